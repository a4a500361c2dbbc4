/*
 * Loads older messages when the user scrolls to the top of the list. A header holding a hidden
 * loading row is added at construction. The scroll listener starts a load through
 * LoadingMsgListener when the first row is visible and real items exist. The caller must then call
 * setLoadSuccess or setLoadFinish to end it. While a load runs, touches are swallowed; Picasso
 * requests tagged with the context pause during scrolling.
 */
package com.pritelor.dialoguelibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pritelor.common.util.DisplayUtil;
import com.pritelor.dialoguelibrary.R;
import com.pritelor.dialoguelibrary.util.PicassoImageUtil;
import com.squareup.picasso.Picasso;

public class LoadMsgListView extends ListView {
	/**
	 * Set from startLoadingMore until setLoadSuccess or setLoadFinish; while it is true, no new
	 * load starts and touches are consumed.
	 */
	private boolean isLoadingMsg = false;
	/**
	 * After setLoadFinish this stays true until setLoadSuccess, so scrolling to the top no longer
	 * starts loads.
	 */
	private boolean isLoadFinish = false;
    // 下拉刷新界面布局
    private LinearLayout loadMsgLayout;
    private LinearLayout loadMsgHeaderView;

    private LoadingMsgListener loadingMsgListener;
    private LoadingMsgOnScrollListener onScrollListener;

	public boolean isLoadingMsg() {
		return isLoadingMsg;
	}

	public void setLoadingMsgListener(LoadingMsgListener loadingMsgListener) {
        this.loadingMsgListener = loadingMsgListener;
    }

	public void setLoadingMsgOnScrollListener(LoadingMsgOnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

    public LoadMsgListView(Context context) {
        this(context, null);
    }

    public LoadMsgListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
    }

    public LoadMsgListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	    initHeaderView(context);
    }

    // 初始化header布局
    private void initHeaderView(Context context) {
		// 获得下拉刷新界面布局对象
	    loadMsgLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_loadmsg_header, this, false);
	    // Only this inner row is shown or hidden; the outer header stays attached, so the header
	    // count never changes.
	    loadMsgHeaderView = (LinearLayout) loadMsgLayout.findViewById(R.id.listview_header_layout);
	    loadMsgHeaderView.setVisibility(View.GONE);
		setOverScrollMode(OVER_SCROLL_NEVER);
		// Passing false keeps the header row from being selectable.
		addHeaderView(loadMsgLayout, null, false);

		// 点中加载消息中的列表的话，会屏蔽所有事件
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes the event, so the list cannot be scrolled or tapped
				// during a load.
				return isLoadingMsg;
			}
		});
        setOnScrollListener(new MsgScroll());
    }

	private void setHeaderViewShow() {
		if(getAdapter() != null &&
				getAdapter().getCount() - getFooterViewsCount() - getHeaderViewsCount() > 0){
			if(loadMsgHeaderView.getVisibility() != View.VISIBLE){
				loadMsgHeaderView.setVisibility(View.VISIBLE);
			}
		}
	}

	private void setHeaderViewHide(){
		if(loadMsgHeaderView.getVisibility() != View.GONE){
			loadMsgHeaderView.setVisibility(View.GONE);
		}
	}

	public void setLoadFinish(){
		isLoadFinish = true;
		isLoadingMsg = false;
		setHeaderViewHide();
	}

	/**
	 * The listener is called before the loading row is shown.
	 */
	private void startLoadingMore(){
		isLoadFinish = false;
		isLoadingMsg = true;
		if(loadingMsgListener != null){
			loadingMsgListener.onLoadingMsg();
		}
		setHeaderViewShow();
	}

	public void setLoadSuccess(){
		isLoadFinish = false;
		isLoadingMsg = false;
		setHeaderViewHide();
	}

	@Override
	public void setSelectionFromTop(int position, int y) {
		super.setSelectionFromTop(position, y);
	}

	/**
	 * A fixed 50 dp converted to pixels.
	 */
	public int getHeaderHeight() {
		return DisplayUtil.dp2px(50.0F);
	}

	private class MsgScroll implements OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The external listener sees every event before this class acts on it.
			if (onScrollListener != null) {
				onScrollListener.onScrollStateChanged(view, scrollState);
			}

			Picasso picasso = PicassoImageUtil.init(getContext());
			// Image loads pause while the list moves and resume once it is idle.
			if (scrollState == SCROLL_STATE_IDLE) {
				picasso.resumeTag(getContext());
			} else {
				picasso.pauseTag(getContext());
			}
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if(onScrollListener != null){
				onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
			if(getAdapter() != null &&
                    (getAdapter().getCount() - getFooterViewsCount() - getHeaderViewsCount() > 0 && !isLoadingMsg)){
				// Example: with one header and three messages, totalItemCount is 4; once the
				// header at position 0 is visible and no load is running, a load starts.
				if (isLoadFinish) {
					setHeaderViewHide();
				}else if (firstVisibleItem == 0 &&
						visibleItemCount != 0 && totalItemCount > 1) {
					startLoadingMore();
				} else {
					setHeaderViewHide();
				}
			}
        }
	}

    public interface LoadingMsgListener {
         void onLoadingMsg();
    }

	public interface LoadingMsgOnScrollListener{
		void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

		void onScrollStateChanged(AbsListView view, int scrollState);
	}
}
