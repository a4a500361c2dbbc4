/*
 * Lets each row of a ListView slide left to show a side panel, which is the row's second child,
 * and slide back again. dispatchTouchEvent records the touched row on a down and locks the gesture
 * as horizontal or vertical once it passes the paging touch slop. A horizontal lock makes
 * onInterceptTouchEvent take the moves, and onTouchEvent then scrolls the row and snaps it open or
 * shut on release. scrollShowSide and turnNormal start a Scroller that computeScroll applies to
 * that same row on each frame. A down on another row while one is open closes the open row and
 * swallows that whole gesture.
 */
package com.pritelor.shop.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Scroller;

import com.pritelor.common.util.DisplayUtil;

/**
 * 侧滑列表
 */

public class SideSlipListView extends ListView {
    /**
     * Row under the current gesture, set on a down over an item row and kept afterwards, so the
     * Scroller, the open state and later closes all act on it.
     */
    private ViewGroup mPointChild;

    //移动最小距离
    private final float mTouchSlop;
    /**
     * Touch coordinates; onTouchEvent moves mDownX to each move's x, so move deltas are per event,
     * not measured from the down.
     */
    private float mDownX, mDownY;
    private int mPointPosition;     //手指处item位置
    /**
     * Side panel width in pixels, read from its layout params; the row's horizontal scroll stays
     * between 0 and this value.
     */
    private int mSideWidth;
    /**
     * The tap test in onInterceptTouchEvent compares against the screen width, not the list's
     * width.
     */
    private int mScreenWidth = DisplayUtil.getScreenWidth();

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return super.onGenericMotionEvent(event);
    }

    private Scroller scroller;

    /**
     * Base animation time in milliseconds for moving half the side width.
     */
    private int animDuration = 200;

    /**
     * True from a down that only closed another row until that gesture's up or cancel; while set,
     * every event is consumed here and none reaches ListView.
     */
    private boolean isCancelTouch = false;

    public SideSlipListView(Context context) {
        this(context, null);
    }

    public SideSlipListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideSlipListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        mTouchSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
        scroller = new Scroller(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        boolean dispatch;
        int action = event.getAction();
        if (isCancelTouch) {
            switch (action) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    isCancelTouch = false;
                default:
                    break;
            }
            dispatch = true;
        } else {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getX();
                    mDownY = event.getY();
                    mPointPosition = pointToPosition((int) event.getX(),
                            (int) event.getY());
                    if (mPointPosition != AdapterView.INVALID_POSITION) {
                        // With a row open, a down on any other row only closes it, because
                        // mPointChild is still the open row here.
                        if (isSideShow) {
                            ViewGroup tmpViewGroup = (ViewGroup) getChildAt(mPointPosition
                                    - getFirstVisiblePosition());
                            if (!mPointChild.equals(tmpViewGroup)) {
                                turnNormal();
                                isCancelTouch = true;
                                return true;
                            }
                        }
                        // Headers and footers never slide; otherwise mPointChild and mSideWidth
                        // keep the previous row's values.
                        if (positionIsItem()) {
                            // An unfinished animation is jumped to its end on the old row before
                            // mPointChild changes, because computeScroll would otherwise move the
                            // new row.
                            if (!scroller.isFinished() && mPointChild != null) {
                                scroller.abortAnimation();
                                mPointChild.scrollTo(scroller.getFinalX(), 0);
                            }
                            mPointChild = (ViewGroup) getChildAt(mPointPosition
                                    - getFirstVisiblePosition());
                            // Index 1 is the side panel, so the row layout must be a ViewGroup
                            // with at least two children and a fixed panel width.
                            View child = mPointChild.getChildAt(1);
                            mSideWidth = child.getLayoutParams().width;
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Direction is decided once per gesture; isLockStatus stays set until up or
                    // cancel.
                    if (positionIsItem() && !isLockStatus) {
                        float dX = Math.abs(event.getX() - mDownX);
                        float dY = Math.abs(event.getY() - mDownY);
                        // Sideways wins only when it both dominates and exceeds the slop, e.g. dX
                        // 30 and dY 10 with a slop of 16 locks sideways.
                        if (dX > dY && dX > mTouchSlop
                                && positionIsItem()) {
                            isSide = true;
                            isLockStatus = true;
                        } else if (dY > dX && dY > mTouchSlop) {
                            isSide = false;
                            isLockStatus = true;
                            if (isSideShow) {
                                turnNormal();
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    isLockStatus = false;
                    break;
                // Cancel and any other action clear both flags.
                default:
                    isSide = false;
                    isLockStatus = false;
                    break;
            }
            dispatch = super.dispatchTouchEvent(event);
        }

        return dispatch;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (isCancelTouch) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (positionIsItem() && isSideShow) {
                    // A tap here means the up x equals the down x exactly.
                    boolean isClick = event.getX() == mDownX;

                    // Taps inside the rightmost mSideWidth pixels of the screen fall on the panel
                    // and are left for it.
                    boolean fromRight = event.getX() > mScreenWidth - mSideWidth;

                    if (isClick && !fromRight) {
                        turnNormal();
                        MotionEvent motionEvent = MotionEvent.obtain(event);
                        int actionIndex = event.getActionIndex();
                        // Builds a cancel action with the pointer index in the index bits, so
                        // ListView drops its pending press and no item click fires.
                        motionEvent.setAction((actionIndex << 8) | 3);
                        onTouchEvent(motionEvent);
                        motionEvent.recycle();
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once locked sideways, moves are taken from the children and handled in
                // onTouchEvent.
                if (isSide) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    private boolean isLockStatus = false;
    private boolean isSide = false;
    /**
     * Whether the current row is open or opening; it is set before the animation starts.
     */
    private boolean isSideShow;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isCancelTouch) {
            return true;
        }
        if (isSide && positionIsItem()) {
            requestDisallowInterceptTouchEvent(true);
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    int scrollX = mPointChild.getScrollX();
                    // Snaps at half the panel: with width 200, a scrollX of 100 opens and 99
                    // closes.
                    if (scrollX >= mSideWidth / 2) {
                        scrollShowSide();
                    } else {
                        turnNormal();
                    }
                    isSide = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    MotionEvent motionEvent = MotionEvent.obtain(event);
                    int actionIndex = event.getActionIndex();
                    // The cancel copy re-enters this method, matches no case and reaches ListView,
                    // which stops its own press and scroll handling.
                    motionEvent.setAction((actionIndex << 8) | 3);
                    onTouchEvent(motionEvent);
                    motionEvent.recycle();

                    int i = (int) (event.getX() - mDownX);
                    mDownX = event.getX();
                    int sX = mPointChild.getScrollX();
                    if (i > 0) {
                        //大于0 手指右移，收起侧边
                        if (sX > 0) {
                            // Clamped so scroll never goes below 0, e.g. sX 20 and i 30 scroll
                            // back only 20.
                            if (i < sX) {
                                mPointChild.scrollBy(-i, 0);
                            } else {
                                mPointChild.scrollBy(-sX, 0);
                            }
                        }
                    } else if (i < 0) {
                        if (sX < mSideWidth) {
                            int d = mSideWidth - sX;
                            // Clamped at mSideWidth: width 200, sX 150 and i -80 give d 50, so the
                            // row scrolls 50 to reach 200.
                            if (-i < d) {
                                mPointChild.scrollBy(-i, 0);
                            } else {
                                mPointChild.scrollBy(d, 0);
                            }
                        }
                    }
                    return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private boolean positionIsItem() {
        if (getAdapter() == null) {
            return false;
        }
        // Adapter count includes headers and footers: with 1 header, 10 items and 1 footer, only
        // positions 1 to 10 are items.
        if (mPointPosition < getHeaderViewsCount()
                || mPointPosition >= getAdapter().getCount()
                - getFooterViewsCount()) {
            return false;
        }

        return true;
    }

    @Override
    public void computeScroll() {
        // Each frame moves mPointChild to the Scroller's position and asks for another frame until
        // the animation ends.
        if (scroller.computeScrollOffset()) {
            mPointChild.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    public void scrollShowSide() {
        if (mPointChild != null) {
            isSideShow = true;
            // Duration scales with the distance left: width 200 and scrollX 50 give 150/100*200 =
            // 300 ms.
            float animTime = (float) Math.abs(mSideWidth
                    - mPointChild.getScrollX())
                    / (float) (mSideWidth / 2) * animDuration;
            int delta = mSideWidth - mPointChild.getScrollX();
            if (delta != 0) {
                scroller.startScroll(mPointChild.getScrollX(), 0,
                        (int)delta, 0, (int)Math.abs(animTime));
                postInvalidate();
            }
        }
    }

    public void turnNormal() {
        if (mPointChild != null) {
            isSideShow = false;
            // Closing from scrollX 50 with width 200 takes 50/100*200 = 100 ms.
            float animTime = (float) mPointChild.getScrollX()
                    / (float) (mSideWidth / 2) * animDuration;
            int delta = -mPointChild.getScrollX();
            if (delta != 0) {
                scroller.startScroll(mPointChild.getScrollX(), 0,
                        (int)delta, 0, (int)Math.abs(animTime));
                postInvalidate();
            }
        }
    }

    /**
     * Public close that does nothing unless a row is open.
     */
    public void changeToNormal() {
        if (isSideShow) {
            turnNormal();
        }
    }

}
