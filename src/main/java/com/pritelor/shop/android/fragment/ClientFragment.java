/*
 * Shows the current user's customers in an expandable list split into a servicing group and a
 * serviced group. The list is filled first from a per-user JSON cache and then from the server on
 * pull-to-refresh. init sets up the adapter, loads the cache, then queues an automatic refresh
 * whose handler calls GetList. A successful fetch regroups the entries by flag, expands every
 * group, posts the serviced entries on the event bus and rewrites the cache. The
 * EVENT_DialogueList_Changed subscriber starts the same refresh, and tapping a customer opens its
 * dialogue.
 */
package com.pritelor.shop.android.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;
import com.pritelor.shop.android.AppPageDispatch;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.adapter.ClientAdapter;
import com.pritelor.shop.android.base.fragment.PriteLorBaseFragment;
import com.pritelor.shop.android.http.ResponseBean;
import com.pritelor.shop.android.http.UrlHelper;
import com.pritelor.shop.android.http.interfaces.HttpResponse;
import com.pritelor.shop.android.model.ClientDataBean;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 顾客
 */
public class ClientFragment extends PriteLorBaseFragment {
    @BindView(R.id.actionbar_title)
    TextView actionbarTitle;
    @BindView(R.id.client_ptrFrameLayout)
    PtrClassicFrameLayout ptrFrameLayout;
    @BindView(R.id.client_listview)
    ExpandableListView mListView;

    private ClientAdapter mAdapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_client;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        actionbarTitle.setText(R.string.client_title);
        // The adapter has to exist before initLocalData runs, because initLocalData fills it from
        // the cache.
        mAdapter = new ClientAdapter(getActivity());
        mListView.setAdapter(mAdapter);

        initLocalData();

        // Group clicks are consumed, so groups cannot be collapsed; together with expandAll this
        // keeps every group open.
        mListView.setOnGroupClickListener(new ClientGroupClick());
        mListView.setOnChildClickListener(new ClientChildClick());
        // The refresh header stays visible for at least 1000 ms, even when the request returns
        // sooner.
        ptrFrameLayout.setLoadingMinTime(1000);
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                GetList();
            }
        });
        // Posted to the layout's queue so the automatic refresh starts after init returns; it is
        // queued even when cached rows were shown, so a server fetch then replaces them.
        ptrFrameLayout.post(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh();
            }
        });

    }

    /***
     * 加载本地数据
     */
    private void initLocalData() {
        // The "[]" default makes a missing cache parse to an empty list, which skips the grouping
        // and leaves only expandAll.
        String clientPageStr = sp.getString(getClientPageDataKey(), "[]");
        List<ClientDataBean> clientPageList = JSON.parseArray(clientPageStr, ClientDataBean.class);
        if (clientPageList != null && clientPageList.size() > 0) {
            List<ClientDataBean> hasData = new ArrayList<>();//已服务
            List<ClientDataBean> currentData = new ArrayList<>();//服务中
            boolean needRefresh = false;
            for (int i = 0; i < clientPageList.size(); i++) {
                // Entries with flag 1 go to the servicing group and every other flag value goes to
                // the serviced group; for example, flags 1, 0 and 2 give one servicing row and two
                // serviced rows.
                if (clientPageList.get(i).getFlag() == 1) {
                    currentData.add(clientPageList.get(i));
                } else {
                    hasData.add(clientPageList.get(i));
                }
                // Any cached entry with an empty im_id triggers an immediate refresh instead of
                // posting the serviced list.
                if (TextUtils.isEmpty(clientPageList.get(i).getIm_id())) {
                    needRefresh = true;
                }
            }
            mAdapter.refreshServicingData(currentData);
            mAdapter.refreshServicedData(hasData);

            if (needRefresh) {
                //立即刷新
                ptrFrameLayout.autoRefresh();
            } else {
                //推送新消息
                EventBus.getDefault().post(hasData, EVENT_News_TimeOut);
            }
        }
        // Runs whether or not a cache was found, so the groups are expanded from the start.
        expandAll();
    }

    /**
     * An EVENT_DialogueList_Changed post restarts the pull-to-refresh, which reloads the list
     * through GetList; the boolean payload is ignored.
     */
    @Subscriber(tag = EVENT_DialogueList_Changed)
    private void onChange(boolean isTrue) {
        ptrFrameLayout.autoRefresh();
    }

    /**
     * Requests the customer list for the current user and sends the device id from PhoneInfoUtil
     * as the token. If the fragment is no longer alive, both callbacks drop the result before
     * touching any views.
     */
    private void GetList() {
        Map<String, Object> params = new WeakHashMap<>();
        params.put("userId", getUserInfoId());
        params.put("token", PhoneInfoUtil.getUuid(getActivity()));
        Post(url_GetList, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                if (!isAlive()) {
                    return;
                }
                ptrFrameLayout.refreshComplete();
                if (response.isSuccess()) {
                    List<ClientDataBean> clientDataLists = response.parseInfoToArray(ClientDataBean.class);
                    // A successful response with no parsable list ends the refresh but leaves the
                    // shown rows and the cache unchanged.
                    if (clientDataLists != null) {
                        List<ClientDataBean> hasData = new ArrayList<>();//已服务
                        List<ClientDataBean> currentData = new ArrayList<>();//服务中
                        for (int i = 0; i < clientDataLists.size(); i++) {
                            if (clientDataLists.get(i).getFlag() == 1) {
                                currentData.add(clientDataLists.get(i));
                            } else {
                                hasData.add(clientDataLists.get(i));
                            }
                        }
                        // The unsplit list is cached below, so initLocalData can regroup it the
                        // same way on the next start.
                        mAdapter.refreshServicingData(currentData);
                        mAdapter.refreshServicedData(hasData);
                        // Replacing the adapter data can change the groups, so each group is
                        // expanded again.
                        expandAll();

                        //推送新消息
                        EventBus.getDefault().post(hasData, EVENT_News_TimeOut);

                        //缓存
                        sp.edit().putString(getClientPageDataKey(), JSON.toJSONString(clientDataLists)).apply();
                    }
                } else {
                    // On a failed response the previous rows stay; only the expansion is restored
                    // and the server message is shown.
                    expandAll();
                    snackShow(response.getMsg());
                }

            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                if (!isAlive()) {
                    return;
                }
                ptrFrameLayout.refreshComplete();
                expandAll();
                // Passes the exception to the base fragment's error handling after the refresh
                // indicator ends.
                ClientFragment.this.onErrorResponse(error);
            }
        });
    }

    /***
     * 分组点击
     */
    private class ClientGroupClick implements ExpandableListView.OnGroupClickListener {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            // Returning true marks the click as handled, so the list does not toggle the group's
            // expansion.
            return true;
        }
    }

    /**
     * 分组项点击
     */
    private class ClientChildClick implements ExpandableListView.OnChildClickListener {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // Children of the group whose name equals the third entry of ClientAdapter.groupNames
            // are view-only; returning true consumes the click without opening a dialogue.
            if (TextUtils.equals(mAdapter.getGroup(groupPosition), ClientAdapter.groupNames.get(2)))
            {
                //该分组的顾客只能查看，不能进入聊天界面
                return true;
            }
            ClientDataBean clientData = mAdapter.getChild(groupPosition, childPosition);
            if (clientData != null) {
                // Other children open a dialogue built from the tapped customer; a null child does
                // nothing.
                AppPageDispatch.startDialogue(getActivity(), ClientDataBean.createByClientData(clientData));
            }
            return false;
        }
    }


    /**
     * 展开
     */
    private void expandAll() {
        // Expands each group the adapter reports, so it must run after the adapter data changes.
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            mListView.expandGroup(i);
        }
    }

    private String getClientPageDataKey() {
        // The key includes the user id, so each account on the device keeps its own cache.
        return "ClientPageData" + getUserInfoId();
    }

    private final String url_GetList = UrlHelper.GetNearBuddies;
    private final static String EVENT_DialogueList_Changed = "Event_DialogueList_Changed";
    /**
     * EVENT_News_TimeOut carries the serviced list on both the cache path and the network path.
     */
    private final static String EVENT_News_TimeOut = "Event_News_TimeOut";
}
