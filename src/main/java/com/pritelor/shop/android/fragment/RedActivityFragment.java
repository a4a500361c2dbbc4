/*
 * Shows the shop's red-envelope activities as a pull-to-refresh, paged list. A refresh resets
 * pageIndex to 1 and load-more advances it, and both end in getList, whose callbacks replace or
 * append adapter rows and drop replies for pages that are no longer current. The first load is
 * lazy: isInit, isShow and isGetData together make onPageStart trigger one auto refresh once the
 * views exist and the page is visible. Event-bus messages refresh only after data has loaded. An
 * empty first page sends the user to the create screen and records in MarketUtil whether any
 * activity exists.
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
import com.pritelor.shop.android.activity.RedActivityDetailActivity;
import com.pritelor.shop.android.adapter.RedActivityAdapter;
import com.pritelor.shop.android.base.fragment.PriteLorBaseFragment;
import com.pritelor.shop.android.http.ResponseBean;
import com.pritelor.shop.android.http.UrlHelper;
import com.pritelor.shop.android.http.interfaces.HttpResponse;
import com.pritelor.shop.android.model.ShopRpActivityListBean;
import com.pritelor.shop.android.model.UserBean;
import com.pritelor.shop.android.util.DateFormatUtil;
import com.pritelor.shop.android.util.MarketUtil;
import com.pritelor.shop.android.util.PtrLoadMoreHandler;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

import org.simple.eventbus.Subscriber;

public class RedActivityFragment extends PriteLorBaseFragment {

    @BindView(R.id.refresh_ptrFrameLayout)
    PtrClassicFrameLayout ptrFrameLayout;
    @BindView(R.id.refresh_listView)
    LoadMoreListView listView;

    private RedActivityAdapter mAdapter;
    /**
     * Set after any successful parsed reply and never reset. From then on, showing the page again
     * does not reload, while bus events still do.
     */
    private boolean isGetData = false;
    /**
     * Holds the last visibility hint received, which may arrive before init has run.
     */
    private boolean isShow = false;
    /**
     * Becomes true once init has wired the list, so visibility callbacks that come earlier do not
     * touch the list.
     */
    private boolean isInit = false;

    /**
     * Page of the most recent request, starting at 1; the reply handlers compare against it.
     */
    private int pageIndex = 1;
    /**
     * Rows requested per page. A reply with at least this many rows means more may follow.
     */
    private int pageSize = 10;

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_refresh_listview;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Keeps the refresh header showing for at least 1000 ms, even when the reply comes back
        // faster.
        ptrFrameLayout.setLoadingMinTime(1000);
        ptrFrameLayout.setPtrHandler(new PtrLoadMoreHandler(listView) {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                super.onRefreshBegin(frame);

                //获取活动数据
                pageIndex = 1;
                getList();
            }
        });

        mAdapter = new RedActivityAdapter(getActivity(), new ArrayList<>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new ActivityItemClick());
        listView.setLoadMoreListener(new ActivityLoadMoreListener());
        // isInit is set before the check below because onPageStart tests it. If the fragment was
        // already made visible, the first load starts here.
        isInit = true;

        if (isShow) {
            onPageStart();
        }
    }

    //获取列表数据
    private void getList() {
        final UserBean userBean = getUserInfo();
        if (checkShopInfo(userBean)) {
            //请求数据

            Map<String, Object> params = new WeakHashMap<>();
            params.put("userId", getUserInfoId());
            params.put("token", PhoneInfoUtil.getUuid(getActivity()));
            params.put("shopId", userBean.getShopId());
            // Captured so the callbacks know which page they answer, even if pageIndex changes
            // before the reply arrives.
            final int requestPage = pageIndex;
            params.put("pageNum", requestPage);
            params.put("pageSize", pageSize);

            Post(UrlHelper.BussGetShopRpActList,
                    params,
                    new HttpResponse.Listener() {
                        @Override
                        public void onResponse(ResponseBean response) {
                            // A page 1 reply is applied whenever the fragment is alive, but a
                            // later page only while it is still current. Example: load-more asks
                            // for page 3, then a pull refresh resets pageIndex to 1. The late page
                            // 3 reply has requestPage 3, which is neither 1 nor pageIndex 1, so it
                            // is dropped.
                            if (!isAlive() || requestPage != 1 && requestPage != pageIndex) {
                                return;
                            }
                            String msg = null;
                            if (response.isSuccess()) {
                                ShopRpActivityListBean listBean = response.parseInfoToObject(ShopRpActivityListBean.class);

                                //设置服务器时间
                                if (listBean != null && listBean.getCurTime() != null) {
                                    DateFormatUtil.Instance.setCurrentTime(listBean.getCurTime());
                                }

                                if (listBean != null && listBean.getList() != null) {
                                    // Page 1 replaces the list and later pages append to it. An
                                    // empty page 1 also opens the create screen and leaves the
                                    // list empty.
                                    if (requestPage == 1) {
                                        //没有红包活动 去创建
                                        if (listBean.getList().size() == 0) {
                                            //跳转到创建界面
                                            AppPageDispatch.startRedActivity(getActivity());
                                            MarketUtil.Instance.setHasRedActivity(false);
                                        }else {
                                            MarketUtil.Instance.setHasRedActivity(true);
                                        }
                                        ptrFrameLayout.refreshComplete();
                                        mAdapter.setDatas(listBean.getList());
                                    } else {
                                        mAdapter.appendDatas(listBean.getList());
                                    }

                                    // Example with pageSize 10: 10 rows keep load-more enabled,
                                    // and 7 rows mark the end. A last page of exactly 10 rows
                                    // costs one more request, which returns 0 rows and then marks
                                    // the end.
                                    if (listBean.getList().size() >= pageSize) {
                                        listView.setLoadSuccess();
                                    } else {
                                        listView.setLoadFinish();
                                    }

                                    isGetData = true;

                                    // Returns so that the failure handling below runs only for an
                                    // error reply or a reply without a list.
                                    return;
                                }

                                msg = "获取数据失败！";
                            } else {
                                msg = response.getMsg();
                            }

                            // When page 1 fails, the refresh ends, the list is emptied and the
                            // message is shown. When a later page fails, pageIndex rolls back so
                            // the next load-more asks for the same page again; for example, a
                            // failed page 3 leaves pageIndex at 2.
                            if (requestPage == 1) {
                                ptrFrameLayout.refreshComplete();
                                mAdapter.clearData();
                                snackShow(msg);
                            } else {
                                pageIndex -= 1;
                                listView.setLoadFailed();
                            }
                        }
                    },
                    new HttpResponse.ErrorListener() {
                        @Override
                        public void onErrorResponse(Exception error) {
                            // Applies the same staleness rule and the same failure handling as a
                            // failed reply, with the message taken from the exception.
                            if (isAlive() && (requestPage == 1 || requestPage == pageIndex)) {
                                if (requestPage == 1) {
                                    ptrFrameLayout.refreshComplete();
                                    mAdapter.clearData();
                                    snackShow(getErrorMsg(error));
                                } else {
                                    pageIndex -= 1;
                                    listView.setLoadFailed();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Refreshes only once data has loaded, because before that the lazy first load in onPageStart
     * covers it. autoRefresh is posted to the frame's message queue instead of being called
     * inline.
     */
    @Subscriber(tag = "Event_Build_ShopRedActivity")
    public void OnBuildShopRedActivity(boolean isSuccess) {
        if (isInit) {
            if (isGetData) {
                ptrFrameLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        ptrFrameLayout.autoRefresh();
                    }
                });
            }
        }
    }

    /**
     * Handled exactly like the build event.
     */
    @Subscriber(tag = "Event_Refresh_ShopRedActivity")
    public void OnRefreshShopRedActivity(int actId) {
        if (isInit) {
            if (isGetData) {
                ptrFrameLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        ptrFrameLayout.autoRefresh();
                    }
                });
            }
        }
    }

    /**
     * Receives the fragment's visibility hint. onPageEnd fires only on a change from visible to
     * hidden, and onPageStart fires only once init has run.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (this.isShow && !isVisibleToUser) {
            //改变状态
            onPageEnd();
        }

        this.isShow = isVisibleToUser;
        if (this.isShow && this.isInit) {
            onPageStart();
        }
    }

    @Override
    public void onPageEnd() {
    }

    /**
     * Auto refresh happens only for the first load. Once isGetData is true, showing the page again
     * keeps the current list.
     */
    @Override
    public void onPageStart() {
        if (isInit && isShow) {
            if (!isGetData) {
                ptrFrameLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        ptrFrameLayout.autoRefresh();
                    }
                });
            }
        }
    }

    /**
     * pageIndex is advanced before the request is sent, and a failed reply moves it back.
     */
    private class ActivityLoadMoreListener implements LoadMoreListView.LoadMoreListener {
        @Override
        public void onLoadingMore() {
            pageIndex++;
            getList();
        }
    }

    private class ActivityItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions at or beyond the adapter count are ignored.
            if (position < mAdapter.getCount()) {
                ShopRpActivityListBean.RpActivityBean bean = (ShopRpActivityListBean.RpActivityBean) mAdapter.getItem(position);
                if (bean != null) {
                    // Type 100 opens the detail page in ShopType mode and type 101 in MapType
                    // mode. Any other type only shows an error message.
                    switch (bean.getActType()) {
                        case 100:
                            AppPageDispatch.startRedActivityDetail(getActivity(), bean.getActId(), RedActivityDetailActivity.ShopType);
                            break;
                        case 101:
                            AppPageDispatch.startRedActivityDetail(getActivity(), bean.getActId(), RedActivityDetailActivity.MapType);
                            break;
                        default:
                            snackShow("数据错误！");
                            break;
                    }
                }
            }
        }
    }
}
