/*
 * Shows the shop's red-envelope records as a pull-to-refresh, paged list fetched from the
 * record-list endpoint. A refresh resets pageIndex to 1 and load-more advances it. getList posts
 * the page, and its callbacks replace or append rows and drop replies for pages that are no longer
 * current. An empty first page simply shows an empty list, and tapping a row does nothing. The
 * first load waits until init has run and the page is visible, and the two red-activity bus events
 * reload the list once data exists.
 */
package com.pritelor.shop.android.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;

import com.pritelor.common.widget.LoadMoreListView;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.adapter.RedRecordAdapter;
import com.pritelor.shop.android.base.fragment.PriteLorBaseFragment;
import com.pritelor.shop.android.http.ResponseBean;
import com.pritelor.shop.android.http.UrlHelper;
import com.pritelor.shop.android.http.interfaces.HttpResponse;
import com.pritelor.shop.android.model.ShopRpRecordListBean;
import com.pritelor.shop.android.model.UserBean;
import com.pritelor.shop.android.util.DateFormatUtil;
import com.pritelor.shop.android.util.PtrLoadMoreHandler;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

import org.simple.eventbus.Subscriber;

public class RedRecordFragment extends PriteLorBaseFragment {

    @BindView(R.id.refresh_ptrFrameLayout)
    PtrClassicFrameLayout ptrFrameLayout;
    @BindView(R.id.refresh_listView)
    LoadMoreListView listView;

    private RedRecordAdapter mAdapter;
    /**
     * Becomes true after the first successful reply. From then on, showing the page again does not
     * reload.
     */
    private boolean isGetData = false;
    private boolean isShow = false;
    /**
     * Guards against visibility callbacks that arrive before init has wired the views.
     */
    private boolean isInit = false;

    /**
     * Page of the latest request. Stale replies are detected by comparing against it.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_refresh_listview;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Sets a minimum of 1000 ms for the refresh header.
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

        mAdapter = new RedRecordAdapter(getActivity(), new ArrayList<>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new ActivityItemClick());
        listView.setLoadMoreListener(new ActivityLoadMoreListener());
        // Set before the visibility check so that onPageStart accepts the call. A page that is
        // already visible starts its first load here.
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
            // Fixed for this request so that the reply can be matched with its page.
            final int requestPage = pageIndex;
            params.put("pageNum", requestPage);
            params.put("pageSize", pageSize);

            Post(UrlHelper.BussGetShopRpActRecordList,
                    params,
                    new HttpResponse.Listener() {
                        @Override
                        public void onResponse(ResponseBean response) {
                            // Stale later pages are ignored. If load-more asked for page 2 and a
                            // refresh has since reset pageIndex to 1, the page 2 reply is dropped,
                            // while a page 1 reply still applies.
                            if (!isAlive() || requestPage != 1 && requestPage != pageIndex) {
                                return;
                            }
                            String msg = null;
                            if (response.isSuccess()) {
                                ShopRpRecordListBean listBean = response.parseInfoToObject(ShopRpRecordListBean.class);

                                //设置服务器时间
                                if (listBean != null && listBean.getCurTime() != null) {
                                    DateFormatUtil.Instance.setCurrentTime(listBean.getCurTime());
                                }

                                // A successful reply without a parsed body or list falls through
                                // to the failure message below.
                                if (listBean != null && listBean.getList() != null) {
                                    if (requestPage == 1) {
                                        ptrFrameLayout.refreshComplete();
                                        mAdapter.setDatas(listBean.getList());
                                    } else {
                                        mAdapter.appendDatas(listBean.getList());
                                    }

                                    // With pageSize 10, a full page of 10 rows keeps load-more on,
                                    // and a shorter page, say 4 rows, marks the end.
                                    if (listBean.getList().size() >= pageSize) {
                                        listView.setLoadSuccess();
                                    } else {
                                        listView.setLoadFinish();
                                    }

                                    isGetData = true;

                                    return;
                                }

                                msg = "获取数据失败！";
                            } else {
                                msg = response.getMsg();
                            }

                            // A failed page 1 clears the list and shows the message. A failed
                            // later page decrements pageIndex so a retry fetches it again; for
                            // example, a failed page 2 leaves pageIndex at 1.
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
                            // Network errors get the same staleness check and the same handling as
                            // a failed reply.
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
     * On the build event, reloads the records, but only once a first load has succeeded. The
     * refresh is posted to the frame's message queue.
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
     * Handled with the same reload as the build event.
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
     * Tracks the visibility hint. Becoming hidden after being visible calls onPageEnd, and
     * becoming visible after init calls onPageStart.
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
     * Triggers the automatic first load only while no data has loaded yet.
     */
    @Override
    public void onPageStart() {
        if (this.isInit && this.isShow) {
            if (!this.isGetData) {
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
     * Advances pageIndex before fetching, and a failed reply moves it back.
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
        }
    }
}
