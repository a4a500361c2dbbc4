/*
 * Shows a titled page whose spread button opens a dialogue with the second official client and
 * posts true under the "Event_Start_Service" tag on the default EventBus.
 */
package com.pritelor.shop.android.activity;

import android.os.Bundle;
import android.view.View;

import com.pritelor.shop.android.AppPageDispatch;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity;
import com.pritelor.shop.android.model.ClientDataBean;

import org.simple.eventbus.EventBus;

public class RedSpreadActivity extends PriteLorBaseActivity {
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_red_spread;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionbarTitle("地图推广红包");
    }

    public void OnSpreadClick(View view){
        // get(1) needs the official client list to hold at least two entries.
        ClientDataBean serviceClientData = ClientDataBean.getOfficialList().get(1);
        AppPageDispatch.startDialogue(this, ClientDataBean.createByClientData(serviceClientData));
        // The event is posted after the dialogue page is started, so subscribers to this tag run
        // after that navigation call.
        EventBus.getDefault().post(true, "Event_Start_Service");
    }
}
