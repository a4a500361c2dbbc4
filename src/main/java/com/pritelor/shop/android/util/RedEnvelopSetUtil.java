/*
 * Keeps an app-wide cached minimum starting amount for shop red-envelope activities, defaulting to
 * 100, and refreshes it from the server's setting list. Both fields are static, so one successful
 * load serves every activity. Until then, each getMinStartMoney call posts another request.
 */
package com.pritelor.shop.android.util;

import android.text.TextUtils;

import com.pritelor.shop.android.base.activity.PriteLorBaseActivity;
import com.pritelor.shop.android.http.ResponseBean;
import com.pritelor.shop.android.http.UrlHelper;
import com.pritelor.shop.android.http.interfaces.HttpResponse;
import com.pritelor.shop.android.model.RedEnvelopSetBean;

import java.util.List;

public class RedEnvelopSetUtil {
    private static double shopRpActMinStartMoney = 100;
    private static boolean minStartMoneyLoaded = false;

    public static <T extends PriteLorBaseActivity> void requestInfo(T activity) {
        activity.Post(UrlHelper.GetRpSet, null, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                if (response.isSuccess()) {
                    List<RedEnvelopSetBean> list = response.parseInfoToArray(RedEnvelopSetBean.class);
                    // A failed response, an empty list or a list without this key leaves both the
                    // cached value and the loaded flag unchanged.
                    if (list != null && list.size() > 0) {

                        for (RedEnvelopSetBean bean : list) {
                            if (TextUtils.equals(bean.getRKey(), "shopRpActMinStartMoney")) {
                                // The server value is divided by 100, so 500 becomes 5.0; zero or
                                // negative results are raised to 0.01 so the minimum stays
                                // positive.
                                shopRpActMinStartMoney = bean.getRValue() / 100.0d;
                                if (shopRpActMinStartMoney <= 0) {
                                    shopRpActMinStartMoney = 0.01;
                                }
                                minStartMoneyLoaded = true;

                            }
                        }
                    }
                }

            }
        });
    }

    /**
     * A fetch is started only until a server value has been loaded. The fetch is asynchronous, so this call still
     * returns the value held before it; only later calls see the update.
     */
    public static <T extends PriteLorBaseActivity> double getMinStartMoney(T activity) {
        if (!minStartMoneyLoaded) {
            requestInfo(activity);
        }
        return shopRpActMinStartMoney;
    }
}
