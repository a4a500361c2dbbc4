/*
 * Asks the server for the payment status of an order and reports it to the listener as an int. The
 * value is payStatus from the response info. A failed response, a parse error, or a network error
 * reports 1 instead.
 */
package com.pritelor.shop.android.util;

import com.alibaba.fastjson.JSONObject;
import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity;
import com.pritelor.shop.android.http.ResponseBean;
import com.pritelor.shop.android.http.UrlHelper;
import com.pritelor.shop.android.http.interfaces.HttpResponse;

import java.util.HashMap;
import java.util.Map;

public class CheckPayUtil {

    public static <T extends PriteLorBaseActivity> void checkAliPay(T activity, String tradeNo, EventObjectListener listener) {
        Map<String, Object> params = new HashMap<>();
        // Sends the user's ID, the device UUID as the token, and the order number.
        params.put("userId", activity.getUserInfoId());
        params.put("token", PhoneInfoUtil.getUuid(activity));
        params.put("orderNo", tradeNo);
        activity.Post(UrlHelper.CheckCashOrderPayStatus, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                if (response.isSuccess()) {
                    JSONObject object = response.parseInfoToObject();
                    // A null info object makes getIntValue throw, which is caught and leaves 1. A
                    // missing payStatus key makes getIntValue return 0 instead.
                    int result = 1;
                    try {
                        result = object.getIntValue("payStatus");
                    } catch (Exception e) {
                        result = 1;
                    }
                    if (listener != null) {
                        listener.onFinish(result);
                    }
                } else {
                    if (listener != null) {
                        listener.onFinish(1);
                    }
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                if (listener != null) {
                    listener.onFinish(1);
                }
            }
        });
    }
}
