/*
 * Counts down the wait before a code can be requested again, writing the remaining seconds into a
 * TextView that stays disabled until the count ends.
 */
package com.pritelor.shop.android.util;

import android.widget.TextView;

import com.pritelor.common.util.CountDownTimerUtil;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * 倒计时工具类
 */

public class CountDownUtil extends CountDownTimerUtil{

    /**
     * Held weakly so a running timer does not keep the view alive; once it is collected, ticks and
     * finish do nothing.
     */
    private WeakReference<TextView> getVerifyCode;

    public CountDownUtil(long countTime, long intervalTime,TextView getVerifyCode) {
        super(countTime, intervalTime);
        this.getVerifyCode = new WeakReference<>(getVerifyCode);
    }

    @Override
    public void onTick(long l) {
        if (getVerifyCode != null) {
            TextView getVerifyCodeTv = getVerifyCode.get();
            if (getVerifyCodeTv != null) {
                getVerifyCodeTv.setEnabled(false);
                // Rounds the remaining milliseconds to whole seconds, e.g. 59,600 ms gives 60.
                getVerifyCodeTv.setText(String.format(Locale.getDefault(),"接收短信大约需要%1$d秒",
                        Math.round(l/1000f)));
            }
        } else cancel();
    }

    @Override
    public void onFinish() {
        if (getVerifyCode != null) {
            TextView getVerifyCodeTv = getVerifyCode.get();
            if (getVerifyCodeTv != null) {
                getVerifyCodeTv.setText("重新发送验证码");
                getVerifyCodeTv.setEnabled(true);
            }
        }
    }
}
