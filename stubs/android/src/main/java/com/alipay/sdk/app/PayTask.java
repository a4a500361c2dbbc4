// Stand-in for the AliPay SDK's PayTask (billing service, not rebuilt).
// It never pays: every payment comes back as cancelled by the user (resultStatus 6001),
// and no H5 pay URL is intercepted. Only test code may assign PayTask.cashier to answer otherwise.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** Answers a payment in place of the user. Main code has no implementation of it. */
    public interface Cashier {
        Map<String, String> payV2(String orderInfo);
    }

    /** Only tests set this. Null: the user cancels every payment. */
    public static volatile Cashier cashier;

    public PayTask(Activity activity) {
    }

    /** Blocking like the real call; answers unpaid. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Cashier c = cashier;
        if (c != null) {
            return c.payV2(orderInfo);
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }

    /** No H5 payment is taken over: the web view loads the URL itself. */
    public boolean payInterceptorWithUrl(String url, boolean showLoading, H5PayCallback callback) {
        return false;
    }
}
