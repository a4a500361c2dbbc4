/*
 * Forwards each alias result from the push SDK to the single JPushTagAliasHelper, which matches it
 * to the request sent under the same sequence number.
 */
package com.pritelor.shop.android.receiver;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

/**
 * 接收极光推送别名操作的结果，交给 JPushTagAliasHelper。
 */
public class JPushAliasReceiver extends JPushMessageReceiver {

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage message) {
        JPushTagAliasHelper.getInstance(context).onAliasAction(context, message);
    }
}
