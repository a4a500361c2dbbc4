/*
 * Shows a pull-to-refresh list of UserBean rows and lets a switch in each row send a change to the
 * server. init sets up the refresh handler and the adapter, then posts an autoRefresh so the first
 * load runs through the same getList path as a manual pull. A row's switch goes through
 * StateChanged to switchKf. On success, switchKf updates the adapter and refreshes again. On
 * failure, it redraws rows from the data it already has. The action bar's right button opens the
 * add page, and an event tagged Event_Start_Service closes this screen.
 */
package com.pritelor.shop.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;
import com.pritelor.shop.android.AppPageDispatch;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.adapter.ServiceListAdapter;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity;
import com.pritelor.shop.android.http.ResponseBean;
import com.pritelor.shop.android.http.UrlHelper;
import com.pritelor.shop.android.http.interfaces.HttpResponse;
import com.pritelor.shop.android.model.UserBean;
import com.pritelor.shop.android.util.GetKfListUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.simple.eventbus.Subscriber;

public class ServiceListActivity extends PriteLorBaseActivity
{
    /**
     * These three views are assigned by ServiceListActivity_ViewBinding and set back to null when
     * it unbinds, so they are only usable between binding and unbind.
     */
    @BindView(R.id.actionbar_right) TextView actionBarRight;
    @BindView(R.id.service_ptrFrameLayout) PtrClassicFrameLayout ptrFrameLayout;
    @BindView(R.id.service_listview) ListView mListView;
    
    
    /**
     * The adapter starts with an empty list and only gets rows through setDatas after a load
     * returns a non-null result.
     */
    private ServiceListAdapter mAdapter;
    
    @Override
    protected int getLayoutResId()
    {
        return R.layout.activity_service_list;
    }
    
    @Override
    protected void init(Bundle savedInstanceState)
    {
        setActionbarTitle("客服管理");
        actionBarRight.setVisibility(View.VISIBLE);
        actionBarRight.setText("添加客服");
        
        // The refresh header stays visible for at least 1000 ms even when the list request returns
        // sooner.
        ptrFrameLayout.setLoadingMinTime(1000);
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler()
        {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame)
            {
                // Every load, whether from a user's pull or from autoRefresh, goes through
                // getList.
                getList();
            }
        });
        
        mAdapter = new ServiceListAdapter(this, new ArrayList<UserBean>());
        mAdapter.setSwitchListener(new StateChanged());
        mListView.setAdapter(mAdapter);
        // Posting defers autoRefresh to the view's message queue, so it runs after init returns
        // rather than during setup.
        ptrFrameLayout.post(new Runnable()
        {
            @Override
            public void run()
            {
                ptrFrameLayout.autoRefresh();
            }
        });
    }
    
    @OnClick(R.id.actionbar_right)
    public void OnClick(View view)
    {
        // Only actionbar_right is bound to this method, so the switch has a single case.
        switch (view.getId())
        {
            case R.id.actionbar_right:
                AppPageDispatch.startAddService(this);
                break;
        }
    }
    
    private void getList()
    {
        GetKfListUtil.Instance.questKfList(this, new EventObjectListener()
        {
            @Override
            public <T> void onFinish(T object)
            {
                // refreshComplete runs before the null check, so the refresh header closes even
                // when no list comes back.
                ptrFrameLayout.refreshComplete();
                if (object != null)
                {
                    // The result is cast unchecked to a list of UserBean. A null result leaves the
                    // rows already shown in place.
                    mAdapter.setDatas((List<UserBean>) object);
                }
            }
        });
    }
    
    private void switchKf(final UserBean bean)
    {
        // The request sends three values: the user's id, a token taken from PhoneInfoUtil.getUuid,
        // and the id of the bean whose switch changed.
        Map<String, Object> params = new WeakHashMap<>();
        params.put("userId", getUserInfoId());
        params.put("token", PhoneInfoUtil.getUuid(this));
        params.put("kfId", bean.getId());
        showProgressDialog();
        Post(UrlHelper.SwitchKf, params, new HttpResponse.Listener()
        {
            @Override
            public void onResponse(ResponseBean response)
            {
                hideProgressDialog();
                // On success, the adapter's state for this bean changes and the list is reloaded,
                // so rows come from fresh server data.
                if (response.isSuccess())
                {
                    mAdapter.changeState(bean);
                    ptrFrameLayout.autoRefresh();
                }
                else
                {
                    // The server's message is shown, and the rows are redrawn from the unchanged
                    // data so each switch shows the state the adapter still holds.
                    snackShow(response.getMsg());
                    mAdapter.notifyDataSetChanged();
                }
            }
        }, new HttpResponse.ErrorListener()
        {
            @Override
            public void onErrorResponse(Exception error)
            {
                // Rows are redrawn before the error goes to the activity's shared error handling.
                mAdapter.notifyDataSetChanged();
                ServiceListActivity.this.onErrorResponse(error);
            }
        });
    }
    
    /**
     * The new isOn value is ignored, and only the bean is passed on, so the request sent does not
     * depend on which way the switch moved.
     */
    private class StateChanged implements ServiceListAdapter.SwitchChangedListener
    {
        
        @Override
        public void onStateChanged(UserBean bean, boolean isOn)
        {
            switchKf(bean);
        }
    }
    
    /**
     * Any event with this tag closes the list, whatever boolean it carries.
     */
    @Subscriber(tag = "Event_Start_Service")
    public void onStartService(boolean isTrue)
    {
        finish();
    }
}
