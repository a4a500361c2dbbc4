/*
 * Wraps an activity's content in a frame whose child can be dragged right from the left edge with
 * a ViewDragHelper. attachToActivity moves the decor's first child inside, and touch events go to
 * the drag helper. The callback tracks the left offset and scroll fraction, draws a fading scrim
 * and notifies listeners. On release the content settles either off screen, which finishes the
 * page, or back at 0, which undoes any translucent conversion.
 */
package com.pritelor.common.widget.swipebackhelper;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 包裹 Activity 内容的侧滑布局：从左侧边缘向右拖动内容，超过阈值后关闭页面
 */
public class SwipeBackLayout extends FrameLayout {

    private static final int SCRIM_COLOR = 0x99000000;

    private SwipeBackPage page;
    private ViewDragHelper mDragHelper;
    private View mContentView;
    private boolean mEnable = true;
    /**
     * This is the fraction of the width where a down may start a drag: at 0.1 on a 1080 px layout,
     * only downs at x <= 108 count.
     */
    private float mEdgePercent = 0.1f;
    /**
     * A release past this fraction closes the page; mCompared is the lower fraction that is enough
     * when the finger moves right (see onViewReleased).
     */
    private float mScrollThreshold = 0.3f;
    private float mCompared = 0f;
    /**
     * Left offset divided by width, from 0 at rest to 1 when fully off screen; mContentLeft keeps
     * the raw offset so onLayout can hold it.
     */
    private float mScrollPercent;
    private int mContentLeft;
    private boolean mDownInEdge;
    /**
     * True while this layout has made the window translucent, so the conversion is done at most
     * once and undone only if it was done.
     */
    private boolean mConverted;
    private List<SwipeListener> mListeners = new ArrayList<>();

    public SwipeBackLayout(Context context, SwipeBackPage page) {
        super(context);
        this.page = page;
        mDragHelper = ViewDragHelper.create(this, new ViewDragCallback());
    }

    void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    void setEdgeSizePercent(float percent) {
        mEdgePercent = percent;
    }

    void setScrollThreshold(float threshold) {
        mScrollThreshold = threshold;
    }

    void setCompared(float compared) {
        mCompared = compared;
    }

    void setSensitivity(Context context, float sensitivity) {
        // A new drag helper replaces the old one, because the sensitivity is fixed when a helper
        // is created.
        mDragHelper = ViewDragHelper.create(this, sensitivity, new ViewDragCallback());
    }

    void addSwipeListener(SwipeListener listener) {
        mListeners.add(listener);
    }

    void removeSwipeListener(SwipeListener listener) {
        mListeners.remove(listener);
    }

    /**
     * 把 DecorView 的第一个子 View 移入本布局
     */
    void attachToActivity(Activity activity) {
        if (getParent() != null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();
        // The page makes the window background transparent, so the content takes the theme's
        // windowBackground, or white if the theme has none, to stay opaque; a background it
        // already has is kept.
        if (decorChild.getBackground() == null) {
            if (background != 0) {
                decorChild.setBackgroundResource(background);
            } else {
                decorChild.setBackgroundColor(Color.WHITE);
            }
        }
        // The child must leave the decor before it is added here, because a view can have only one
        // parent.
        decor.removeView(decorChild);
        addView(decorChild);
        mContentView = decorChild;
        decor.addView(this);
    }

    void removeFromActivity(Activity activity) {
        // Reverses attachToActivity by putting the content back as a direct child of the decor;
        // does nothing when not attached.
        if (getParent() == null || mContentView == null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.removeView(this);
        removeView(mContentView);
        decor.addView(mContentView);
        mContentView = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mEnable || mContentView == null) {
            return false;
        }
        // The edge test is made only on the down event, so a gesture that starts elsewhere cannot
        // be captured later.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownInEdge = event.getX() <= getWidth() * mEdgePercent;
        }
        try {
            return mDragHelper.shouldInterceptTouchEvent(event);
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnable || mContentView == null) {
            return false;
        }
        mDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mContentView != null) {
            // Laying out at mContentLeft keeps a dragged or settling offset across a relayout.
            mContentView.layout(mContentLeft, 0, mContentLeft + mContentView.getMeasuredWidth(),
                    mContentView.getMeasuredHeight());
        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean ret = super.drawChild(canvas, child, drawingTime);
        // Draws only over the content, and only during a drag or settle. Example: alpha byte 0x99
        // is 153, so at 50% swiped alpha is (int) 76.5 = 76, darkening the strip from 0 to
        // child.getLeft().
        if (child == mContentView && mScrollPercent > 0 && mDragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE) {
            // 页面左侧的遮罩随滑动变淡
            int alpha = (int) (((SCRIM_COLOR & 0xff000000) >>> 24) * (1 - mScrollPercent));
            canvas.save();
            canvas.clipRect(0, 0, child.getLeft(), getHeight());
            canvas.drawColor(alpha << 24);
            canvas.restore();
        }
        return ret;
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class ViewDragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return mEnable && mDownInEdge && child == mContentView;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the content between 0 and the width: for width 1080, a left of -20 becomes 0
            // and 1200 becomes 1080.
            return Math.min(Math.max(left, 0), getWidth());
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            // The window turns translucent on capture so the activity below shows in the gap; a
            // page marked translucent skips this.
            if (!page.mPageTranslucent && !mConverted) {
                Utils.convertActivityToTranslucent((Activity) getContext());
                mConverted = true;
            }
            // Listeners are called on a copy, so a listener may add or remove listeners while
            // being notified.
            for (SwipeListener listener : new ArrayList<>(mListeners)) {
                listener.onEdgeTouch();
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mContentLeft = left;
            // Example: left 540 on width 1080 gives 0.5; a zero width gives 0 rather than a
            // division by zero.
            mScrollPercent = getWidth() == 0 ? 0 : Math.abs((float) left / getWidth());
            invalidate();
            for (SwipeListener listener : new ArrayList<>(mListeners)) {
                listener.onScroll(mScrollPercent, left);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // With threshold 0.3 and compared 0, a release at 0.2 while moving right closes, since
            // 0.2 > 0; the same release while still or moving left settles back to 0.
            boolean close = mScrollPercent > mScrollThreshold || (xvel > 0 && mScrollPercent > mCompared);
            mDragHelper.settleCapturedViewAt(close ? getWidth() : 0, 0);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state != ViewDragHelper.STATE_IDLE) {
                return;
            }
            // At rest fully off screen, listeners are told and then the page finishes; at rest at
            // 0, the translucent conversion is undone.
            if (mScrollPercent >= 1) {
                for (SwipeListener listener : new ArrayList<>(mListeners)) {
                    listener.onScrollToClose();
                }
                page.finishByScroll();
            } else if (mScrollPercent == 0 && mConverted) {
                Utils.convertActivityFromTranslucent((Activity) getContext());
                mConverted = false;
            }
        }
    }
}
