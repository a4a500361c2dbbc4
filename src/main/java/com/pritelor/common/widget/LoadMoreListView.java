/*
 * Extends a ListView with a footer row that drives paging: reaching the last row either calls the
 * LoadMoreListener or, when auto loading is off, turns the footer into a tap target. The caller
 * then reports the outcome through setLoadSuccess, setLoadFailed or setLoadFinish, which set the
 * three state flags and the footer text. While loading or finished, scroll events only refresh
 * footer visibility. A data set observer on the adapter hides the footer whenever there are no
 * real rows. Scroll state changes also pause or resume Picasso requests tagged with the view's
 * context.
 */
package com.pritelor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pritelor.common.R;
import com.squareup.picasso.Picasso;

/**
 * 封装实现listview加载更多功能
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Defaults. When attributes are given, init replaces each one with its attribute value unless
     * that value is empty.
     */
    private String loadingDataText = "正在加载中……";
    private String loadFaileText = "加载失败，点击重试";
    private String loadFinishText = "没有更多了";
    private String loadClickStartText = "点击开始加载";
    private String loadSuccessText = "加载完成";

    private LinearLayout loadMoreLayout;

    private LinearLayout loadMoreFootView;
    private ProgressBar loadProgressBar;
    private TextView loadMsgTextView;

    private LoadMoreListener loadMoreListener;
    private boolean canLoadMore = true;
    private boolean autoLoadMore = true;

    /**
     * When set, automatic loading from onScroll stops until a footer tap restarts it. isLoadFinish
     * likewise blocks loading until startLoadingMore or another setLoad method clears it.
     */
    private boolean loadMoreFailed = false;
    private boolean isLoadingMore = false;//是否正在加载中 主要用于屏蔽多次加载
    private boolean isLoadFinish = false;

    private LMOnScrollListener onScrollListener;

    /**
     * 设置最后一个Item是否自动加载更多，默认true
     * 如果为false，最后一个Item将显示“点击加载更多”，点击后进行加载更多
     */
    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    /**
     * 设置是否可以加载更多，默认true
     */
    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public boolean isLoadingMore() {
        return isLoadingMore;
    }

    /**
     * Footer click handler used both for manual start and for retry after failure.
     */
    private class onClickStartLoadMoreListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            startLoadingMore();
        }
    }

    /**
     * 设置加载更多的监听器
     */
    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setLMOnScrollListener(LMOnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public LoadMoreListView(Context context) {
        this(context, null);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * 初始化样式资源，添加底部加载更多的布局并设置相应的监听器
     *
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadMoreListView);
            this.canLoadMore = typedArray.getBoolean(R.styleable.LoadMoreListView_canLoadMore, true);
            this.autoLoadMore = typedArray.getBoolean(R.styleable.LoadMoreListView_autoLoadMore, true);
            this.loadingDataText = typedArray.getString(R.styleable.LoadMoreListView_loadingText);
            if (TextUtils.isEmpty(loadingDataText)) {
                loadingDataText = "正在加载中……";
            }
            this.loadFaileText = typedArray.getString(R.styleable.LoadMoreListView_loadFaileText);
            if (TextUtils.isEmpty(loadFaileText)) {
                loadFaileText = "加载失败，点击重试";
            }
            this.loadFinishText = typedArray.getString(R.styleable.LoadMoreListView_loadFinishText);
            if (TextUtils.isEmpty(loadFinishText)) {
                loadFinishText = "没有更多了";
            }
            this.loadSuccessText = typedArray.getString(R.styleable.LoadMoreListView_loadSuccessText);
            if (TextUtils.isEmpty(loadSuccessText)) {
                loadSuccessText = "加载完成";
            }
            this.loadClickStartText = typedArray.getString(R.styleable.LoadMoreListView_loadClickStartText);
            if (TextUtils.isEmpty(loadClickStartText)) {
                loadClickStartText = "点击开始加载";
            }
            typedArray.recycle();
        }
        initFootView(context);
    }

    private void initFootView(Context context) {
        // Inflated against this list without attaching, so the footer's layout params resolve. It
        // is then added once as a non-selectable footer with no data.
        loadMoreLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_loadmorelistview_footview, this, false);
        loadMoreFootView = (LinearLayout) loadMoreLayout.findViewById(R.id.loadmorelistview_footview);
        loadMsgTextView = (TextView) loadMoreLayout.findViewById(R.id.loadmorelistview_msg);
        loadProgressBar = (ProgressBar) loadMoreLayout.findViewById(R.id.loadmorelistview_progressbar);
        loadMsgTextView.setText(loadingDataText);
        loadProgressBar.setVisibility(View.VISIBLE);
        // The footer row stays in the list permanently; only its inner view is shown or hidden by
        // setFootViewShow.
        loadMoreFootView.setVisibility(View.GONE);
        addFooterView(loadMoreLayout, null, false);

        // The list listens to itself. Outside code must use setLMOnScrollListener, because a later
        // setOnScrollListener would replace this listener and stop load-more.
        setOnScrollListener(this);
    }

    /**
     * 根据 scrollState 判断 是否需要取消tag，在listview中使用加入tag！！！
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only Picasso requests tagged with this context are affected: they are paused during a
        // fling or drag and resumed on idle.
        Picasso picasso = Picasso.with(getContext());
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            picasso.resumeTag(getContext());
        } else {
            picasso.pauseTag(getContext());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The external listener sees every scroll callback, before any of the early returns below.
        if (onScrollListener != null) {
            onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        if (!canLoadMore) {
            return;
        }

        // The adapter count includes header and footer rows. For example, 2 headers, 1 footer and
        // a count of 3 leave 0 real rows, so nothing happens.
        if (getAdapter() == null || getAdapter().getCount() - getFooterViewsCount() - getHeaderViewsCount() <= 0) {
            return;
        }

        // onScroll fires many times per gesture, so this check keeps onLoadingMore from being
        // called again while a load is pending or after the end.
        if (isLoadingMore || isLoadFinish) {
            setFootViewShow();
            return;
        }

        setFootViewShow();

        // 判断是否滚到最后一行
        if (getLastVisiblePosition() == totalItemCount - 1 && loadMoreListener != null && !loadMoreFailed) {
            if (autoLoadMore) {
                startLoadingMore();
            } else {//需要点击后开始加载更多
                // Manual mode: no request is made yet. The footer shows the start prompt and waits
                // for a tap.
                loadMsgTextView.setText(loadClickStartText);
                loadProgressBar.setVisibility(View.GONE);
                loadMoreFootView.setOnClickListener(new onClickStartLoadMoreListener());
            }
        }
    }

    private ListAdapter baseAdapter;

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The observer moves from the old adapter to the new one, so only the current adapter's
        // changes update the footer.
        if (baseAdapter != null && dataSetObserver != null) {
            baseAdapter.unregisterDataSetObserver(dataSetObserver);
        }
        baseAdapter = adapter;
        if (baseAdapter != null) {
            baseAdapter.registerDataSetObserver(dataSetObserver);
        }
    }

    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            setFootViewShow();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            setFootViewShow();
        }
    };

    /**
     * 设置底部加载布局文件是否显示
     */
    private void setFootViewShow() {
        // Uses the same real-row count as onScroll, and touches visibility only when it actually
        // changes.
        if (getAdapter() != null && getAdapter().getCount() - getFooterViewsCount() - getHeaderViewsCount() > 0 && canLoadMore) {
            if (loadMoreFootView.getVisibility() != View.VISIBLE) {
                loadMoreFootView.setVisibility(View.VISIBLE);
            }
        } else {
            if (loadMoreFootView.getVisibility() != View.GONE) {
                loadMoreFootView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 加载更多完成，无更多数据
     */
    public void setLoadFinish() {
        isLoadingMore = false;
        loadMoreFailed = false;
        isLoadFinish = true;
        loadMsgTextView.setText(loadFinishText);
        loadProgressBar.setVisibility(View.GONE);
        loadMoreFootView.setOnClickListener(null);
        setFootViewShow();
    }

    private void startLoadingMore() {
        // The flag is set before the listener runs, so scroll events raised during onLoadingMore
        // return early instead of starting a second load.
        isLoadingMore = true;
        loadMoreFailed = false;
        isLoadFinish = false;
        loadMsgTextView.setText(loadingDataText);
        loadProgressBar.setVisibility(View.VISIBLE);
        loadMoreFootView.setOnClickListener(null);
        if (loadMoreListener != null) {
            loadMoreListener.onLoadingMore();
        }
        setFootViewShow();
    }

    /**
     * 当加载更多失败，点击loadMoreLayout重新加载更多
     */
    public void setLoadFailed() {
        isLoadingMore = false;
        loadMoreFailed = true;
        isLoadFinish = false;
        loadMsgTextView.setText(loadFaileText);
        loadProgressBar.setVisibility(View.GONE);
        // A tap on the footer retries through startLoadingMore.
        loadMoreFootView.setOnClickListener(new onClickStartLoadMoreListener());
        setFootViewShow();
    }

    /**
     * 加载更多成功
     */
    public void setLoadSuccess() {
        isLoadingMore = false;
        loadMoreFailed = false;
        isLoadFinish = false;
        loadMsgTextView.setText(loadSuccessText);
        loadProgressBar.setVisibility(View.GONE);
        loadMoreFootView.setOnClickListener(null);
        // After 500 ms the success text becomes the click-start prompt. The flags are read when
        // the Runnable runs, so a load, finish or failure that happens in between keeps its own
        // text.
        postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!isLoadingMore && !isLoadFinish && !loadMoreFailed) {
                    loadMsgTextView.setText(loadClickStartText);
                }
            }
        }, 500);
        setFootViewShow();
    }

    @Override
    public void setSelectionFromTop(int position, int y) {
        super.setSelectionFromTop(position, y);
    }

    /**
     * An implementation should end each request with setLoadSuccess, setLoadFailed or
     * setLoadFinish. Otherwise isLoadingMore stays true and no further load starts.
     */
    public static interface LoadMoreListener {
        /**
         * 请求加载更多数据
         */
        void onLoadingMore();
    }

    /**
     * Receives every onScroll call of the list, because the list keeps its own scroll listener.
     */
    public static interface LMOnScrollListener {
        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    /**
     * 设置加载更多布局背景色
     */
    public void setLoadMoreViewBgColor(int color) {
        // Checked for null because the footer is created in init.
        if (loadMoreLayout != null) {
            loadMoreLayout.setBackgroundColor(color);
        }
    }

}
