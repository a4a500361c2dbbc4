/*
 * Static about screen: it gives the base activity its layout and sets the action bar title in
 * init, with no other behaviour.
 */
package com.pritelor.shop.android.activity;

import android.os.Bundle;

import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity;

public class AboutUsActivity extends PriteLorBaseActivity {
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_aboutus;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionbarTitle("关于我们");
    }
}
