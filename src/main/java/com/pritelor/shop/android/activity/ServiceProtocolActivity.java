/*
 * Shows a protocol page whose submit view opens the shop-name editor, and it starts loading city
 * info early. When the base class reports a successful shop info upload, this page closes itself.
 */
package com.pritelor.shop.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.pritelor.shop.android.AppPageDispatch;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity;
import com.pritelor.shop.android.util.CityBuildUtil;

public class ServiceProtocolActivity extends PriteLorBaseActivity
{
    @BindView(R.id.protocol_submit) TextView submit;
    
    @Override
    protected int getLayoutResId()
    {
        return R.layout.activity_service_protocol;
    }
    
    @Override
    protected void init(Bundle savedInstanceState)
    {
        submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AppPageDispatch.startEditShopName(ServiceProtocolActivity.this);
            }
        });
        
        //预先加载城市信息
        CityBuildUtil.Instance.getCityInfo(this, null);
    }
    
    @Override
    protected void onUploadShopInfo(boolean isSuccess)
    {
        // A failed upload leaves the page open so the user can try again.
        if (isSuccess)
        {
            finish();
        }
    }
}
