/*
 * Holds one activity's swipe-back settings together with its SwipeBackLayout and RelateSlider.
 * SwipeBackHelper calls onCreate, which makes the window transparent and builds the layout and
 * slider, and then onPostCreate, which attaches or detaches the layout. The public setters pass
 * their values to the layout or slider and return this for chaining, so they need onCreate to have
 * run first.
 */
package com.pritelor.common.widget.swipebackhelper;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

/**
 * 一个 Activity 的侧滑设置
 */
public class SwipeBackPage {

    /**
     * 页面是否将自行结束；返回 true 时侧滑完成后不再 finish
     */
    public interface AutoFinishListener {
        boolean autoFinish();
    }

    boolean mEnable = true;
    private boolean mRelativeEnable = false;
    /**
     * 页面本身是否保持透明；为 false 时滑动开始前需转为透明
     */
    boolean mPageTranslucent = false;
    Activity mActivity;
    SwipeBackLayout mSwipeBackLayout;
    private RelateSlider slider;
    private AutoFinishListener autoFinishListener;

    SwipeBackPage(Activity activity) {
        this.mActivity = activity;
    }

    void onCreate() {
        // The window and decor lose their backgrounds so the activity below can show through
        // during a swipe; attachToActivity gives the content its own background back.
        mActivity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mActivity.getWindow().getDecorView().setBackgroundDrawable(null);
        mSwipeBackLayout = new SwipeBackLayout(mActivity, this);
        mSwipeBackLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        slider = new RelateSlider(this);
    }

    void onPostCreate() {
        handleLayout();
    }

    private void handleLayout() {
        // The layout stays attached while either swiping or linking is on; with both off, the
        // content goes back to the decor.
        if (mEnable || mRelativeEnable) {
            mSwipeBackLayout.attachToActivity(mActivity);
        } else {
            mSwipeBackLayout.removeFromActivity(mActivity);
        }
    }

    public SwipeBackPage setSwipeBackEnable(boolean enable) {
        mEnable = enable;
        mSwipeBackLayout.setEnableGesture(enable);
        // Reattaches or detaches at once, so this call changes the view tree whenever it is made.
        handleLayout();
        return this;
    }

    /**
     * 是否联动前一个页面
     */
    public SwipeBackPage setSwipeRelateEnable(boolean enable) {
        mRelativeEnable = enable;
        // Only the slider changes here; the layout is attached or detached on the next
        // handleLayout.
        slider.setEnable(enable);
        return this;
    }

    /**
     * 前一个页面的偏移量（px）
     */
    public SwipeBackPage setSwipeRelateOffset(int offset) {
        slider.setOffset(offset);
        return this;
    }

    /**
     * 左侧可开始滑动的宽度占屏幕宽度的比例
     */
    public SwipeBackPage setSwipeEdgePercent(float percent) {
        mSwipeBackLayout.setEdgeSizePercent(percent);
        return this;
    }

    /**
     * 松手时超过此比例即关闭页面
     */
    public SwipeBackPage setClosePercent(float percent) {
        mSwipeBackLayout.setScrollThreshold(percent);
        return this;
    }

    /**
     * 对横向滑动手势的敏感程度，0 迟钝 1 敏感
     */
    public SwipeBackPage setSwipeSensitivity(float sensitivity) {
        mSwipeBackLayout.setSensitivity(mActivity, sensitivity);
        return this;
    }

    /**
     * 向右快速滑动松手时，低于此比例则取消关闭
     */
    public SwipeBackPage setCompared(float percent) {
        mSwipeBackLayout.setCompared(percent);
        return this;
    }

    public SwipeBackPage setAutoFinishListener(AutoFinishListener listener) {
        this.autoFinishListener = listener;
        return this;
    }

    public SwipeBackPage setPageTranslucent(boolean translucent) {
        this.mPageTranslucent = translucent;
        return this;
    }

    public SwipeBackPage addListener(SwipeListener listener) {
        mSwipeBackLayout.addSwipeListener(listener);
        return this;
    }

    public SwipeBackPage removeListener(SwipeListener listener) {
        mSwipeBackLayout.removeSwipeListener(listener);
        return this;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }

    /**
     * 侧滑完成：页面未声明会自行结束时由此 finish
     */
    void finishByScroll() {
        // This is null once SwipeBackHelper.onDestroy has run for the activity.
        if (mActivity == null) {
            return;
        }
        if (autoFinishListener != null && autoFinishListener.autoFinish()) {
            return;
        }
        if (!mActivity.isFinishing()) {
            mActivity.finish();
            // No exit animation is played, because the content has already slid off screen.
            mActivity.overridePendingTransition(0, 0);
        }
    }
}
