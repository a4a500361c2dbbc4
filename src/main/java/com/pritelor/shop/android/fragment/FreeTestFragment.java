/*
 * Shows a paged list of free-trial items for one curState, ten per request. The first page loads
 * through pull-to-refresh and later pages through the list's load-more footer. Both paths set
 * pageIndex and call getList. Its callbacks replace or append adapter data, choose whether more
 * pages may follow, and step pageIndex back when a later page fails. The automatic first refresh
 * waits until init has run and the page is visible, and it stops once data has loaded. Two
 * event-bus subscribers refresh an already-loaded list, and tapping a row opens that item's detail
 * page.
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
import com.pritelor.shop.android.adapter.FreeTestAdapter;
import com.pritelor.shop.android.base.fragment.PriteLorBaseFragment;
import com.pritelor.shop.android.http.ResponseBean;
import com.pritelor.shop.android.http.UrlHelper;
import com.pritelor.shop.android.http.interfaces.HttpResponse;
import com.pritelor.shop.android.model.FreeTestListBean;
import com.pritelor.shop.android.model.UserBean;
import com.pritelor.shop.android.util.EventBusHandler;
import com.pritelor.shop.android.util.PtrLoadMoreHandler;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

import org.simple.eventbus.Subscriber;

/**
 * 免费试用
 */
public class FreeTestFragment extends PriteLorBaseFragment {
    @BindView(R.id.listView)
    LoadMoreListView listView;
    @BindView(R.id.ptrFrameLayout)
    PtrClassicFrameLayout ptrFrameLayout;
    private FreeTestAdapter mAdapter;
    /**
     * Read from the "Type_Params" argument, defaulting to 11 when the key is absent; it is sent to
     * the server as curState.
     */
    private int curState;
    private EventBusHandler eventBusHandler;

    /**
     * isGetData, isShow and isInit gate the automatic refresh and the event-bus refreshes; only
     * init sets isInit, and only a successful load sets isGetData.
     */
    private boolean isGetData = false;
    private boolean isShow = false;
    private boolean isInit = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_ptrlist;
    }

    /**
     * Puts curState into the arguments, where init reads it back.
     */
    public static FreeTestFragment getInstance(int curState) {
        FreeTestFragment fragment = new FreeTestFragment();
        Bundle mBundle = new Bundle();
        mBundle.putInt("Type_Params", curState);
        fragment.setArguments(mBundle);
        return fragment;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        if (getArguments() != null) {
            curState = getArguments().getInt("Type_Params", 11);
        }

        ptrFrameLayout.setLoadingMinTime(1000);
        // The base onRefreshBegin runs before page 1 is requested.
        ptrFrameLayout.setPtrHandler(new PtrLoadMoreHandler(listView) {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                super.onRefreshBegin(frame);
                pageIndex = 1;
                getList();
            }
        });
        // The adapter starts with an empty list until the first page arrives.
        mAdapter = new FreeTestAdapter(getActivity(), new ArrayList<>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new TestItemClick());

        listView.setLoadMoreListener(new TestLoadMoreListener());
        eventBusHandler = new EventBusHandler(ptrFrameLayout);

        // Covers the case where setUserVisibleHint marked the page visible before the views were
        // ready.
        isInit = true;
        if (isShow) {
            onPageStart();
        }
    }

    private void getList() {
        UserBean userBean = getUserInfo();
        // The request is made only when checkShopInfo accepts the user.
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
                        FreeTestListBean freeTestList = response.parseInfoToObject(FreeTestListBean.class);
                        if (freeTestList != null && freeTestList.getList() != null) {
                            // Page 1 ends the pull refresh and replaces the rows; later pages are
                            // added after the existing ones.
                            if (pageIndex == 1) {
                                ptrFrameLayout.refreshComplete();
                                mAdapter.setDatas(freeTestList.getList());
                            } else {
                                mAdapter.appendDatas(freeTestList.getList());
                            }
                            // Fewer than pageSize items means the last page; for example, a list
                            // of 10 items returns one full page, and the next request returns 0
                            // items and calls setLoadFinish.
                            if (freeTestList.getList().size() >= pageSize) {
                                listView.setLoadSuccess();
                            } else {
                                listView.setLoadFinish();
                            }
                            // From here on, onPageStart no longer refreshes automatically and the
                            // event subscribers may refresh.
                            isGetData = true;
                            return;
                        } else {
                            errorMsg = "获取数据失败！";
                        }
                    } else {
                        errorMsg = response.getMsg();
                    }

                    // On failure, page 1 empties the list and shows the message, while a later
                    // page rolls pageIndex back so the next load retries it.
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
                    // The isAlive check has no braces and guards the whole if/else.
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
            // Positions outside the adapter's items are ignored.
            if (position < mAdapter.getCount()) {
                FreeTestListBean.FreeTestBean item = (FreeTestListBean.FreeTestBean) mAdapter.getItem(position);
                if (item != null) {
                    AppPageDispatch.startFreeTestDetail(getActivity(), item.getId());
                }
            }
        }
    }

    private class TestLoadMoreListener implements LoadMoreListView.LoadMoreListener {
        @Override
        public void onLoadingMore() {
            // Advances the page first; getList undoes this on failure.
            pageIndex++;
            getList();
        }
    }

    @Subscriber(tag = EVENT_Build_ShopFreeTest)
    public void OnBuildShopFreeTest(boolean isSuccess) {
        // Refreshes only after init and one successful load; eventBusHandler wraps the pull
        // layout.
        if (isInit && isGetData) {
            eventBusHandler.refresh();
        }
    }

    @Subscriber(tag = EVENT_Refresh_ShopFreeTest)
    public void OnRefreshShopFreeTest(int actId) {
        // Same guard as OnBuildShopFreeTest; actId is not used.
        if (isInit && isGetData) {
            eventBusHandler.refresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Notifies onPageEnd when the page is hidden after being shown, then records the new
        // visibility.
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
        // The automatic refresh happens only until the first successful load; after that, becoming
        // visible again keeps the existing rows.
        if (isInit && isShow && !isGetData) {
            ptrFrameLayout.post(new Runnable() {
                @Override
                public void run() {
                    ptrFrameLayout.autoRefresh();
                }
            });
        }
    }

    /**
     * Page size sent to the server and used to tell a full page from the last one.
     */
    private final static int pageSize = 10;
    private int pageIndex = 1;

    private final static String url_GetList = UrlHelper.FreeTryListByBuss;
    private final static String EVENT_Refresh_ShopFreeTest = "Event_Refresh_ShopFreeTest";
    private final static String EVENT_Build_ShopFreeTest = "Event_Build_ShopFreeTest";
}
