/*
 * Runs an Alipay payment without blocking the caller and hands the result back through a Handler.
 * startPay runs PayTask.payV2 on a new thread, then posts the result map to an AliPayHandler. The
 * handler wraps the map in an AliPayResult and passes it to its listener, as long as its Activity
 * still exists. getOutTradeNo pulls the merchant order number out of an encoded order string.
 */
package com.pritelor.shop.android.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alipay.sdk.app.PayTask;
import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.shop.android.model.AliPayResult;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.Map;

public class AliPayUtil {
    /**
     * The message code shared by PayRunnable, which sends it, and AliPayHandler, which filters on
     * it.
     */
    private static final int ALI_PAY_FLAG = 1;

    public static String getOutTradeNo(String payInfo) {
        String tradeNo = "";
        if (!TextUtils.isEmpty(payInfo)) {
            // The whole order string is URL-decoded and then split into key=value pairs. For
            // example "a=1&biz_content={"out_trade_no":"A1"}" yields the pair
            // biz_content={"out_trade_no":"A1"}, whose value after "=" is parsed below and gives
            // "A1".
            String[] infos = URLDecoder.decode(payInfo).split("&");
            for (String info : infos) {
                if (info.contains("biz_content")) {
                    String[] contents = info.split("=");
                    // A null or empty input, no biz_content pair, or a pair without "=" leaves the
                    // result as "".
                    if (contents.length > 1) {
                        Map<String, String> data = JSON.parseObject(contents[1], new TypeReference<Map<String, String>>() {
                        });
                        // If the JSON has no out_trade_no key, the method returns null rather than
                        // "".
                        tradeNo = data.get("out_trade_no");
                        break;
                    }
                }
            }
        }
        return tradeNo;
    }

    public static boolean checkPayResult(AliPayResult payResult, String payOrderNo) {
        return payResult.getResult() != null && payResult.getResult().getAlipay_trade_app_pay_response() != null &&
                !TextUtils.isEmpty(payResult.getResult().getAlipay_trade_app_pay_response().getOut_trade_no()) &&
                !TextUtils.equals(payResult.getResult().getAlipay_trade_app_pay_response().getOut_trade_no(), payOrderNo);
    }

    /**
     * A fresh thread is used per call because payV2 blocks until the payment flow ends. The
     * handler must already exist, and its callback runs on the thread whose Looper it was built
     * on.
     */
    public static void startPay(Activity activity, String payInfo, AliPayHandler handler) {
        Thread payThread = new Thread(new PayRunnable(activity, payInfo, handler));
        payThread.start();
    }

    private static class PayRunnable implements Runnable {
        private Activity activity;
        private String payInfo;
        private AliPayHandler handler;

        public PayRunnable(Activity activity, String payInfo, AliPayHandler handler) {
            this.activity = activity;
            this.payInfo = payInfo;
            this.handler = handler;
        }

        @Override
        public void run() {
            PayTask payTask = new PayTask(activity);
            Map<String, String> result = payTask.payV2(payInfo, false);

            // The raw result map goes through unchanged as msg.obj, and the handler casts it back
            // to a Map.
            Message msg = new Message();
            msg.what = ALI_PAY_FLAG;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

    public static class AliPayHandler extends Handler {
        /**
         * Held weakly so a pending payment result does not keep a closed Activity alive. If it has
         * been collected, the result is dropped and the listener is never called.
         */
        private WeakReference<Activity> activityWeakReference;
        private EventObjectListener listener;

        public AliPayHandler(Activity activity, EventObjectListener listener) {
            activityWeakReference = new WeakReference<>(activity);
            this.listener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = activityWeakReference.get();
            if (activity != null) {
                switch (msg.what) {
                    case ALI_PAY_FLAG://alipay result delivery
                        AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
                        if (listener != null) {
                            listener.onFinish(payResult);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
