/*
 * Callback contract for a swipe-back layout: drag progress as a fraction and an x offset, an edge
 * touch without a drag, and a call just before the screen finishes.
 */
package com.pritelor.common.widget.swipebackhelper;

public interface SwipeListener {

    /**
     * SwipeBackLayout被segging时的Listener
     *
     * @param scrollPercent [0, 1]
     * @param scrollPixel   SwipeBackLayout的x
     */
    void onScroll(float scrollPercent, int scrollPixel);

    /**
     * SwipeBackLayout被segging后setResult()，在finish()前回调该方法
     */
    void onScrollToClose();

    /**
     * SwipeBackLayout未被segging，只是被touch
     */
    void onEdgeTouch();

}
