// Stand-in for the AliPay SDK's H5 pay result (billing service, not rebuilt).
package com.alipay.sdk.util;

public class H5PayResultModel {
    private String returnUrl;

    public String getReturnUrl() {
        return returnUrl;
    }
}
