/*
 * Shows a paged list of ticket records with a total price, fetched from the server the first time
 * the fragment is both initialised and visible. Pull-to-refresh resets to page 1, and reaching the
 * list end advances pageIndex and fetches the next page; both go through getList. getList's
 * callbacks replace or append adapter data and tell the list whether more pages remain. isInit,
 * isShow and isGetData together gate the first automatic load and the event-bus refreshes, so init
 * and setUserVisibleHint may arrive in either order. Tapping a row opens the detail page for that
 * entry's id.
 */
package com.pritelor.shop.android.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;

import com.pritelor.common.util.StringUtil;
import com.pritelor.common.widget.LoadMoreListView;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;
import com.pritelor.shop.android.AppPageDispatch;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.adapter.TicketCashAdapter;
import com.pritelor.shop.android.base.fragment.PriteLorBaseFragment;
import com.pritelor.shop.android.http.ResponseBean;
import com.pritelor.shop.android.http.UrlHelper;
import com.pritelor.shop.android.http.interfaces.HttpResponse;
import com.pritelor.shop.android.model.TicketCashListBean;
import com.pritelor.shop.android.model.UserBean;
import com.pritelor.shop.android.util.EventBusHandler;
import com.pritelor.shop.android.util.PtrLoadMoreHandler;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import org.simple.eventbus.Subscriber;

public class TicketCashFragment extends PriteLorBaseFragment {

    @BindView(R.id.ptrFrameLayout)
    PtrClassicFrameLayout ptrFrameLayout;
    @BindView(R.id.listView)
    LoadMoreListView listView;
    @BindView(R.id.count_price)
    TextView countPrice;

    //
    // Fields
    //------------------------------------------------------------------------------------//
    private TicketCashAdapter mAdapter;
    //获取数据状态
    private int pageIndex;
    /**
     * Page size sent to the server. A page that returns fewer items than this marks the list as
     * finished.
     */
    private int pageSize;
    /**
     * Triggers refreshes through the pull-to-refresh layout when ticket events arrive. It is
     * created in init, and the event handlers use it only after isInit is set.
     */
    private EventBusHandler eventBusHandler;
    //标记记录数据是否获取成功
    private boolean isGetData;
    /**
     * isShow mirrors the last visibility hint, and isInit becomes true once the views are bound in
     * init. Both are needed because setUserVisibleHint can be called before the views exist.
     */
    private boolean isShow;
    private boolean isInit;

    /**
     * Starts at page 1 with 10 items per page and nothing loaded yet.
     */
    public TicketCashFragment() {
        isGetData = false;
        isShow = false;
        isInit = false;
        pageIndex = 1;
        pageSize = 10;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_ticket_cash;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Keeps the refresh header visible for at least 1000 ms, even when the response comes back
        // sooner.
        ptrFrameLayout.setLoadingMinTime(1000);
        // onRefreshBegin resets to page 1 before loading, so a refresh, whether pulled by the user
        // or started by autoRefresh, always replaces the list rather than appending to it.
        ptrFrameLayout.setPtrHandler(new PtrLoadMoreHandler(listView) {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                super.onRefreshBegin(frame);
                pageIndex = 1;
                getList();
            }
        });

        // The adapter starts empty; getList fills it.
        mAdapter = new TicketCashAdapter(getActivity(), new ArrayList<TicketCashListBean.TicketCashBean>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new TestItemClick());
        listView.setLoadMoreListener(new TestLoadMoreListener());

        //EventBus注册
        eventBusHandler = new EventBusHandler(ptrFrameLayout);

        //Init标记
        isInit = true;
        // The visibility hint may have arrived before init ran; in that case, start the first load
        // now.
        if (isShow) { //加载数据
            onPageStart();
        }
    }

    /**
     * Posts a request for the current pageIndex for the user's shop. When checkShopInfo rejects
     * the user info, no request is made and none of the callbacks below run.
     */
    private void getList() {
        final UserBean userBean = getUserInfo();
        if (checkShopInfo(userBean)) {

            Map<String, Object> params = new WeakHashMap<>();
            params.put("userId", getUserInfoId());
            params.put("token", PhoneInfoUtil.getUuid(getActivity()));
            params.put("shopId", userBean.getShopId());
            params.put("pageNum", pageIndex);
            params.put("pageSize", pageSize);

            Post(UrlHelper.BdTicketOverdueOrderListByBuss, params, new HttpResponse.Listener() {
                @Override
                public void onResponse(ResponseBean response) {
                    // The response can arrive after the fragment is gone. Touching views then is
                    // not valid, so the response is dropped.
                    if (!isAlive()) {
                        return;
                    }
                    String errorMsg;
                    if (response.isSuccess()) {
                        TicketCashListBean listBean = response.parseInfoToObject(TicketCashListBean.class);
                        if (listBean != null) {
                            // The total is shown whenever parsing yields an object, even if its
                            // list turns out to be null.
                            countPrice.setText(String.format(Locale.getDefault(), "合计：¥%1$s", StringUtil.getDecimalString(listBean.getSumPrice())));
                        }
                        if (listBean != null && listBean.getList() != null) {
                            // Page 1 ends the pull indicator and replaces the adapter data; any
                            // later page is appended.
                            if (pageIndex == 1) {
                                ptrFrameLayout.refreshComplete();
                                mAdapter.setDatas(listBean.getList());
                            } else {
                                mAdapter.appendDatas(listBean.getList());
                            }
                            // With pageSize 10, a page of 10 items keeps load-more enabled, while
                            // a page of 7 marks the end of the list.
                            if (listBean.getList().size() >= pageSize) { //加载成功
                                listView.setLoadSuccess();
                            } else {
                                listView.setLoadFinish();
                            }
                            //记录获取数据
                            isGetData = true;
                            return;
                        }
                        errorMsg = "获取数据失败！";
                    } else {
                        errorMsg = response.getMsg();
                    }
                    // A failure on page 1 clears the list and shows the message. On later pages,
                    // pageIndex steps back, for example from 3 to 2, so the next load-more asks
                    // for page 3 again instead of skipping it.
                    if (pageIndex == 1) {
                        ptrFrameLayout.refreshComplete();
                        mAdapter.clearData();
                        //Show SnackBar
                        snackShow(errorMsg);
                    } else { //获取列表失败
                        pageIndex--;
                        listView.setLoadFailed();
                    }
                }
            }, new HttpResponse.ErrorListener() {
                @Override
                public void onErrorResponse(Exception error) {
                    // Transport errors follow the same page-1 versus later-page rules as a failed
                    // response.
                    if (isAlive()) {
                        if (pageIndex == 1) {
                            ptrFrameLayout.refreshComplete();
                            mAdapter.clearData();
                            //Show SnackBar
                            snackShow(getErrorMsg(error));
                        } else { //获取列表失败
                            pageIndex--;
                            listView.setLoadFailed();
                        }
                    }
                }
            });
        }
    }

    //
    // EventBus注册
    //------------------------------------------------------------------------------------//

    @Subscriber(tag = "Event_Build_ShopTicket")
    public void OnBuildShopTicket(boolean isSuccess) {
        // Events are ignored until a first load has succeeded; before that, onPageStart handles
        // the initial load.
        if (isInit && isGetData) {
            eventBusHandler.refresh();
        }
    }

    @Subscriber(tag = "Event_Refresh_ShopTicket")
    public void OnRefreshShopTicket(int actId) {
        if (isInit && isGetData) {
            eventBusHandler.refresh();
        }
    }

    //
    // 数据加载
    //------------------------------------------------------------------------------------//

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // onPageEnd fires only when the fragment goes from visible to hidden, not on repeated
        // hidden hints.
        if (isShow && !isVisibleToUser) {
            onPageEnd();
        }
        isShow = isVisibleToUser;
        if (isShow && isInit) {
            onPageStart();
        }
    }

    @Override
    public void onPageEnd() {

    }

    @Override
    public void onPageStart() {
        // Loads only until a first load succeeds. The call is posted so autoRefresh runs on a
        // later UI-thread turn, and it then reaches onRefreshBegin and getList.
        if (isInit && isShow && !isGetData) {
            ptrFrameLayout.post(new Runnable() {
                @Override
                public void run() {
                    ptrFrameLayout.autoRefresh();
                }
            });
        }
    }

    //
    // 列表项点击
    //------------------------------------------------------------------------------------//
    private class TestItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions at or past the adapter count are ignored.
            if (position < mAdapter.getCount()) {
                TicketCashListBean.TicketCashBean item = (TicketCashListBean.TicketCashBean) mAdapter.getItem(position);
                if (item != null) {
                    AppPageDispatch.startTicketDetail(getActivity(), item.getTId());
                }
            }
        }
    }

    //
    // 列表加载更多回调
    //------------------------------------------------------------------------------------//
    private class TestLoadMoreListener implements LoadMoreListView.LoadMoreListener {
        @Override
        public void onLoadingMore() {
            // Advance the page before fetching; getList's failure paths step it back.
            pageIndex++;
            getList();
        }
    }
}
