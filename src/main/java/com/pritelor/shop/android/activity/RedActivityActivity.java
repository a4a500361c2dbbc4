/*
 * Entry screen for sending red packets: each of two views opens its own creation screen through
 * AppPageDispatch. Its subscriber for the build event tag finishes the screen when the event
 * arrives, whatever the boolean says.
 */
package com.pritelor.shop.android.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.pritelor.shop.android.AppPageDispatch;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity;

import org.simple.eventbus.Subscriber;

public class RedActivityActivity extends PriteLorBaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_redactivity;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionbarTitle("发红包");
    }

    @OnClick({R.id.redActivity_spread, R.id.redActivity_exact})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.redActivity_spread:
                AppPageDispatch.startRedSpread(this);
                break;

            case R.id.redActivity_exact:
                AppPageDispatch.startRedExact(this);
                break;
        }
    }

    @Subscriber(tag = "Event_Build_ShopRedActivity")
    public void OnBuildShopRedActivity(boolean isSuccess) {
        finish();
    }
}
