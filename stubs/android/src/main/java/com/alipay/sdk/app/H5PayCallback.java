// Stand-in for the AliPay SDK's H5 pay callback (billing service, not rebuilt).
package com.alipay.sdk.app;

import com.alipay.sdk.util.H5PayResultModel;

public interface H5PayCallback {
    void onPayResult(H5PayResultModel result);
}
