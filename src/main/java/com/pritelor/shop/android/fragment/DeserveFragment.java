/*
 * Shows a paged list of items for one curState, fetched from the server ten at a time.
 * Pull-to-refresh loads the first page and a load-more footer loads later ones. Pull-to-refresh
 * sets pageIndex to 1 and load more raises it; both then call getList, whose callbacks replace or
 * append adapter data and step pageIndex back after a failed later page. setUserVisibleHint and
 * init together start a refresh once the views exist and the page is visible. Three event-bus
 * subscribers refresh again after data has loaded once, and tapping a row opens its detail page by
 * id.
 */
package com.pritelor.shop.android.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;

import com.pritelor.common.widget.LoadMoreListView;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;
import com.pritelor.shop.android.AppPageDispatch;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.adapter.DeserveDataAdapter;
import com.pritelor.shop.android.base.fragment.PriteLorBaseFragment;
import com.pritelor.shop.android.http.ResponseBean;
import com.pritelor.shop.android.http.UrlHelper;
import com.pritelor.shop.android.http.interfaces.HttpResponse;
import com.pritelor.shop.android.model.DeserveDataBean;
import com.pritelor.shop.android.model.DeserveDataListBean;
import com.pritelor.shop.android.model.UserBean;
import com.pritelor.shop.android.util.EventBusHandler;
import com.pritelor.shop.android.util.PtrLoadMoreHandler;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.Map;
import java.util.WeakHashMap;

import org.simple.eventbus.Subscriber;

public class DeserveFragment extends PriteLorBaseFragment {
    @BindView(R.id.listView)
    LoadMoreListView listView;
    @BindView(R.id.ptrFrameLayout)
    PtrClassicFrameLayout ptrFrameLayout;
    private DeserveDataAdapter mAdapter;
    /**
     * Sent to the server and the adapter as curState; it is read from the "Type_Params" argument.
     */
    private int curState;

    private EventBusHandler eventBusHandler;
    /**
     * isGetData becomes true after the first successful load, isShow tracks page visibility, and
     * isInit marks that the views and adapter are ready; event refreshes and onPageStart check
     * these flags.
     */
    private boolean isGetData = false;
    private boolean isShow = false;
    private boolean isInit = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_ptrlist;
    }

    /**
     * Stores curState in the fragment arguments so that init can read it back.
     */
    public static DeserveFragment getInstance(int curState) {
        DeserveFragment fragment = new DeserveFragment();
        Bundle mBundle = new Bundle();
        mBundle.putInt("Type_Params", curState);
        fragment.setArguments(mBundle);
        return fragment;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        if (getArguments() != null) {
            // The default of 1 applies only when the arguments lack the key; with no arguments at
            // all, curState stays 0.
            curState = getArguments().getInt("Type_Params", 1);
        }

        ptrFrameLayout.setLoadingMinTime(1000);
        ptrFrameLayout.setPtrHandler(new PtrLoadMoreHandler(listView) {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The base handler's onRefreshBegin runs first, then the list restarts at page 1.
                super.onRefreshBegin(frame);
                pageIndex = 1;
                getList();
            }
        });
        mAdapter = new DeserveDataAdapter(getActivity(), curState);
        // A transparent drawable hides the divider between rows.
        listView.setDivider(ContextCompat.getDrawable(getActivity(), R.color.transparent));
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new TestItemClick());

        listView.setLoadMoreListener(new TestLoadMoreListener());
        eventBusHandler = new EventBusHandler(ptrFrameLayout);

        // setUserVisibleHint may run before init, so the first refresh starts here if the page is
        // already visible.
        isInit = true;
        if (isShow) {
            onPageStart();
        }
    }

    private void getList() {
        UserBean userBean = getUserInfo();
        // No request is sent when checkShopInfo rejects the user.
        if (checkShopInfo(userBean)) {
            Map<String, Object> params = new WeakHashMap<>();
            params.put("userId", getUserInfoId());
            params.put("token", PhoneInfoUtil.getUuid(getActivity()));
            params.put("shopId", userBean.getShopId());
            params.put("curState", curState);
            params.put("pageNum", pageIndex);
            params.put("pageSize", pageSize);
            Post(url_GetList, params, new HttpResponse.Listener() {
                @Override
                public void onResponse(ResponseBean response) {
                    if (!isAlive()) {
                        return;
                    }
                    String errorMsg;
                    if (response.isSuccess()) {
                        DeserveDataListBean deserveDataList = response.parseInfoToObject(DeserveDataListBean.class);
                        if (deserveDataList != null && deserveDataList.getList() != null) {
                            // Page 1 replaces the adapter data and ends the pull refresh; later
                            // pages are appended.
                            if (pageIndex == 1) {
                                ptrFrameLayout.refreshComplete();
                                mAdapter.setDatas(deserveDataList.getList());
                            } else {
                                mAdapter.appendDatas(deserveDataList.getList());
                            }
                            // A full page means more may follow, and a short page ends paging; for
                            // example, 23 items load as 10, 10 and 3, and the third page calls
                            // setLoadFinish.
                            if (deserveDataList.getList().size() >= pageSize) {
                                listView.setLoadSuccess();
                            } else {
                                listView.setLoadFinish();
                            }
                            // Records the first successful load, which enables the event-bus
                            // refreshes.
                            isGetData = true;
                            return;
                        } else {
                            errorMsg = "获取数据失败！";
                        }
                    } else {
                        errorMsg = response.getMsg();
                    }

                    // A failed first page clears the list and shows the message. A failed later
                    // page undoes the increment from onLoadingMore, so the next load asks for the
                    // same page again.
                    if (pageIndex == 1) {
                        ptrFrameLayout.refreshComplete();
                        mAdapter.clearData();
                        snackShow(errorMsg);
                    } else {
                        pageIndex--;
                        listView.setLoadFailed();
                    }
                }
            }, new HttpResponse.ErrorListener() {
                @Override
                public void onErrorResponse(Exception error) {
                    // There are no braces, so the isAlive check covers the whole if/else below.
                    if (isAlive())
                    if (pageIndex == 1) {
                        ptrFrameLayout.refreshComplete();
                        mAdapter.clearData();
                        snackShow(getErrorMsg(error));
                    } else {
                        pageIndex--;
                        listView.setLoadFailed();
                    }
                }
            });
        }
    }

    private class TestItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Click positions at or beyond the adapter's item count are ignored.
            if (position < mAdapter.getCount()) {
                DeserveDataBean item = (DeserveDataBean) mAdapter.getItem(position);
                if (item != null) {
                    AppPageDispatch.startDeserveDetail(getActivity(), item.getId());
                }
            }
        }
    }

    private class TestLoadMoreListener implements LoadMoreListView.LoadMoreListener {
        @Override
        public void onLoadingMore() {
            // Moves to the next page before the request; getList steps back if that page fails.
            pageIndex++;
            getList();
        }
    }

    @Subscriber(tag = EVENT_Build_ShopDeserve)
    public void OnBuildShopDeserve(boolean isSuccess) {
        // Event refreshes are skipped until the views exist and one load has succeeded; the
        // refresh is handed to eventBusHandler, which was built over the pull layout.
        if (isInit && isGetData) {
            eventBusHandler.refresh();
        }
    }

    @Subscriber(tag = EVENT_Refresh_ShopDeserve)
    public void OnRefreshShopDeserve(int actId) {
        // Same guard as OnBuildShopDeserve; the actId payload is not used.
        if (isInit && isGetData) {
            eventBusHandler.refresh();
        }
    }

    @Subscriber(tag = EVENT_Finish_ShopDeserve)
    public void OnFinishShopDeserve(int actId) {
        // Same guard and refresh as the other two subscribers; actId is not used.
        if (isInit && isGetData) {
            eventBusHandler.refresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Calls onPageEnd when the page changes from shown to hidden, and onPageStart when it is
        // shown after init.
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
        // Refreshes each time the page becomes visible after init, not only before the first load.
        if (isInit && isShow) {
            ptrFrameLayout.post(new Runnable() {
                @Override
                public void run() {
                    ptrFrameLayout.autoRefresh();
                }
            });
        }
    }

    /**
     * Sent to the server and compared with each page's size to detect the last page.
     */
    private final static int pageSize = 10;
    private int pageIndex = 1;

    private final static String url_GetList = UrlHelper.GetZDYTopicList;
    private final static String EVENT_Finish_ShopDeserve = "Event_Finish_ShopDeserve";
    private final static String EVENT_Refresh_ShopDeserve = "Event_Refresh_ShopDeserve";
    private final static String EVENT_Build_ShopDeserve = "Event_Build_ShopDeserve";
}
