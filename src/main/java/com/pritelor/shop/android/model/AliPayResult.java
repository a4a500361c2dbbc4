/*
 * Wraps the map returned by the payment call. resultStatus is copied as is, and the JSON text
 * under result is parsed with fastjson into PayResultBean, whose trade response carries the order
 * number.
 */
package com.pritelor.shop.android.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.Map;

/**
 * 支付宝 PayTask.payV2 的结果：resultStatus 和 result（JSON 文本）。
 */
public class AliPayResult {
    private String resultStatus;
    private PayResultBean result;

    public AliPayResult(Map<String, String> rawResult) {
        // A null map leaves both fields null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String json = rawResult.get("result");
        // If the result text is empty, missing or fails to parse, result stays null, so callers
        // must check it before reading the order number.
        if (!TextUtils.isEmpty(json)) {
            try {
                result = JSON.parseObject(json, PayResultBean.class);
            } catch (Exception e) {
                result = null;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public PayResultBean getResult() {
        return result;
    }

    /**
     * result 的内容。
     */
    public static class PayResultBean {
        /**
         * The underscore names match the JSON keys; fastjson binds by the setter name, so renaming
         * the setter would leave this field null.
         */
        private TradeResponse alipay_trade_app_pay_response;

        public TradeResponse getAlipay_trade_app_pay_response() {
            return alipay_trade_app_pay_response;
        }

        public void setAlipay_trade_app_pay_response(TradeResponse alipay_trade_app_pay_response) {
            this.alipay_trade_app_pay_response = alipay_trade_app_pay_response;
        }
    }

    /**
     * 支付宝返回的订单信息。
     */
    public static class TradeResponse {
        private String out_trade_no;

        public String getOut_trade_no() {
            return out_trade_no;
        }

        public void setOut_trade_no(String out_trade_no) {
            this.out_trade_no = out_trade_no;
        }
    }
}
