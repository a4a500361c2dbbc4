/*
 * Gates pull-to-refresh on two tests combined in checkCanDoRefresh. It does nothing when a refresh
 * begins.
 */
package com.pritelor.shop.android.util;

import android.view.View;

import com.pritelor.common.widget.LoadMoreListView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 下拉刷新的处理：列表正在加载更多时不能下拉刷新。
 */
public class PtrLoadMoreHandler extends PtrDefaultHandler {
    private LoadMoreListView listView;

    public PtrLoadMoreHandler(LoadMoreListView listView) {
        this.listView = listView;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A null listView skips the load-more test, leaving only the library's scroll-position
        // check.
        return (listView == null || !listView.isLoadingMore())
                && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    /**
     * Empty: when a refresh begins, this handler starts no work.
     */
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
    }
}
