/*
 * Moves the previous page's layout sideways while the current page is swiped. Once enabled it
 * registers itself as a swipe listener on the current page and shifts the page below by up to
 * offset pixels.
 */
package com.pritelor.common.widget.swipebackhelper;

/**
 * 联动前一个页面：随当前页面的滑动把前一个页面从左侧偏移处移回原位
 */
class RelateSlider implements SwipeListener {
    private SwipeBackPage curPage;
    private int offset = 500;
    private boolean enable;

    RelateSlider(SwipeBackPage curPage) {
        this.curPage = curPage;
    }

    void setOffset(int offset) {
        this.offset = offset;
    }

    void setEnable(boolean enable) {
        // Returning on an unchanged value keeps the listener from being added twice.
        if (enable == this.enable) {
            return;
        }
        this.enable = enable;
        if (enable) {
            curPage.addListener(this);
        } else {
            curPage.removeListener(this);
        }
    }

    private void moveTo(float x) {
        SwipeBackPage page = SwipeBackHelper.getPrePage(curPage);
        if (page != null && page.getSwipeBackLayout() != null) {
            page.getSwipeBackLayout().setX(x);
        }
    }

    @Override
    public void onScroll(float scrollPercent, int scrollPixel) {
        if (scrollPercent <= 0) {
            moveTo(0);
            return;
        }
        // Example with offset 500: at 40% swiped, x = -500 * 0.6 = -300; as the swipe nears 100%,
        // x nears 0.
        moveTo(-offset * Math.max(1 - scrollPercent, 0));
    }

    @Override
    public void onScrollToClose() {
        moveTo(0);
    }

    @Override
    public void onEdgeTouch() {
    }
}
