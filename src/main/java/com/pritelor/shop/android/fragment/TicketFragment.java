/*
 * Shows a paged list of tickets for the user's shop, filtered by a state code stored in the
 * fragment arguments. The list is fetched the first time the fragment is both initialised and
 * visible. Pull-to-refresh resets to page 1, and reaching the list end advances pageIndex; both
 * call getList, whose callbacks replace or append adapter data and report whether more pages
 * remain. isInit, isShow and isGetData gate the first automatic load and the event-bus refreshes,
 * so init and the visibility hint may come in either order. Tapping a row opens that ticket's
 * detail page.
 */
package com.pritelor.shop.android.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;

import com.pritelor.common.widget.LoadMoreListView;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;
import com.pritelor.shop.android.AppPageDispatch;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.adapter.TicketAdapter;
import com.pritelor.shop.android.base.fragment.PriteLorBaseFragment;
import com.pritelor.shop.android.http.ResponseBean;
import com.pritelor.shop.android.http.UrlHelper;
import com.pritelor.shop.android.http.interfaces.HttpResponse;
import com.pritelor.shop.android.model.TicketListBean;
import com.pritelor.shop.android.model.UserBean;
import com.pritelor.shop.android.util.EventBusHandler;
import com.pritelor.shop.android.util.PtrLoadMoreHandler;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

import org.simple.eventbus.Subscriber;

public class TicketFragment extends PriteLorBaseFragment {

    @BindView(R.id.ptrFrameLayout)
    PtrClassicFrameLayout ptrFrameLayout;
    @BindView(R.id.listView)
    LoadMoreListView listView;

    // Params
    //------------------------------------------------------------------------------------//
    private static final String Type_Params = "Type_Params";
    //查询状态，默认11
    private int curState;

    //
    // Fields
    //------------------------------------------------------------------------------------//
    private TicketAdapter mAdapter;
    //获取数据状态
    private int pageIndex;
    /**
     * Page size sent to the server. A page shorter than this marks the list as finished.
     */
    private int pageSize;
    /**
     * Triggers refreshes through the pull-to-refresh layout on ticket events; it is created in
     * init.
     */
    private EventBusHandler eventBusHandler;
    //标记记录数据是否获取成功
    private boolean isGetData;
    /**
     * isShow holds the last visibility hint, and isInit becomes true once init has bound the
     * views. Both must be true before any load starts.
     */
    private boolean isShow;
    private boolean isInit;

    /**
     * Starts at page 1, with 10 items per page and no data loaded.
     */
    public TicketFragment() {
        isGetData = false;
        isShow = false;
        isInit = false;
        pageIndex = 1;
        pageSize = 10;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_ptrlist;
    }

    /**
     * Stores the state code in the arguments so it survives re-creation of the fragment; init
     * reads it back.
     */
    public static TicketFragment getInstance(int curState) {
        TicketFragment fragment = new TicketFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TicketFragment.Type_Params, curState);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The default of 11 applies only when the arguments exist but lack the key. With no
        // arguments at all, curState keeps the int default of 0.
        if (getArguments() != null) {
            curState = getArguments().getInt(Type_Params, 11);
        }

        // Keeps the refresh header visible for at least 1000 ms.
        ptrFrameLayout.setLoadingMinTime(1000);
        // Resetting to page 1 here means every refresh, whether pulled or started by autoRefresh,
        // replaces the list instead of appending.
        ptrFrameLayout.setPtrHandler(new PtrLoadMoreHandler(listView) {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                super.onRefreshBegin(frame);
                pageIndex = 1;
                getList();
            }
        });

        mAdapter = new TicketAdapter(getActivity(), new ArrayList<TicketListBean.TicketBean>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new TestItemClick());
        listView.setLoadMoreListener(new TestLoadMoreListener());

        //EventBus注册
        eventBusHandler = new EventBusHandler(ptrFrameLayout);

        //Init标记
        isInit = true;
        // Covers the case where the fragment became visible before init ran.
        if (isShow) { //加载数据
            onPageStart();
        }
    }

    /**
     * Requests page pageIndex for the user's shop and state. If checkShopInfo rejects the user
     * info, nothing is sent and no callback runs.
     */
    private void getList() {
        final UserBean userBean = getUserInfo();
        if (checkShopInfo(userBean)) {

            Map<String, Object> params = new WeakHashMap<>();
            params.put("userId", getUserInfoId());
            params.put("token", PhoneInfoUtil.getUuid(getActivity()));
            params.put("shopId", userBean.getShopId());
            // The state code read in init is sent with every page request, so one instance lists a
            // single state.
            params.put("curState", curState);
            params.put("pageNum", pageIndex);
            params.put("pageSize", pageSize);

            Post(UrlHelper.BdTicketListByBuss, params, new HttpResponse.Listener() {
                @Override
                public void onResponse(ResponseBean response) {
                    // Drops responses that arrive after the fragment is gone, before any view is
                    // touched.
                    if (!isAlive()) {
                        return;
                    }
                    String errorMsg;
                    if (response.isSuccess()) {
                        TicketListBean listBean = response.parseInfoToObject(TicketListBean.class);
                        // A null object or a null list falls through to the failure handling
                        // below.
                        if (listBean != null && listBean.getList() != null) {
                            // Page 1 ends the pull indicator and replaces the data; later pages
                            // are appended.
                            if (pageIndex == 1) {
                                ptrFrameLayout.refreshComplete();
                                mAdapter.setDatas(listBean.getList());
                            } else {
                                mAdapter.appendDatas(listBean.getList());
                            }
                            // With pageSize 10, a full page of 10 keeps load-more on, while 4
                            // items ends the list.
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
                    // On page 1 the list is cleared and the message shown. On later pages,
                    // pageIndex steps back, for example from 2 to 1, so a retry asks for the same
                    // page again.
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
                    // Network errors use the same page-1 versus later-page handling as a failed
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
        // Ignored until a first load has succeeded; onPageStart covers the initial load.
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
        if (isShow && !isVisibleToUser) {
            onPageEnd();
        }
        isShow = isVisibleToUser;
        // Every time the fragment becomes visible after init, onPageStart is called, but it loads
        // only while no load has succeeded yet.
        if (isShow && isInit) {
            onPageStart();
        }
    }

    @Override
    public void onPageEnd() {

    }

    @Override
    public void onPageStart() {
        // Posting defers autoRefresh to a later UI-thread turn; it then runs onRefreshBegin and
        // getList.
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
                TicketListBean.TicketBean item = (TicketListBean.TicketBean) mAdapter.getItem(position);
                if (item != null) {
                    AppPageDispatch.startTicketDetail(getActivity(), item.getId());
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
            // Advance first; the failure paths in getList undo the increment.
            pageIndex++;
            getList();
        }
    }


}
