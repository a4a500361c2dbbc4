/*
 * Add-service screen whose click handler opens a dialogue with an entry from the official client
 * list, posts an event and closes itself.
 */
package com.pritelor.shop.android.activity;

import android.os.Bundle;
import android.view.View;

import com.pritelor.shop.android.AppPageDispatch;
import com.pritelor.shop.android.Keys;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity;
import com.pritelor.shop.android.model.ClientDataBean;

import org.simple.eventbus.EventBus;

import java.util.List;

// 添加客服
public class AddServiceActivity extends PriteLorBaseActivity {
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_add_service;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionbarTitle("添加客服");
    }

    public void OnServiceClick(View v) {
        List<ClientDataBean> officialList = ClientDataBean.getOfficialList();
        // Takes the second entry, so the official list must hold at least two items or get throws
        // IndexOutOfBoundsException.
        ClientDataBean indexBean = officialList.get(1);
        AppPageDispatch.startDialogue(this, ClientDataBean.createByClientData(indexBean));
        // Posted before finish, so subscribers registered under Event_Start_Service receive true
        // while this screen is closing.
        EventBus.getDefault().post(true, Keys.EVENT_TAG.Event_Start_Service);
        finish();
    }
}
