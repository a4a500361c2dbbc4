/*
 * Does no work in the broadcast itself: each delivery, whatever its intent, is handed to
 * AppUtil.netWorkChanged with the receiver's context.
 */
package com.pritelor.shop.android.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pritelor.shop.android.AppUtil;

/**
 * 网络连接变化时通知 AppUtil（由它更新连接状态并通知即时通讯连接）。
 */
public class NetChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppUtil.getInstance().netWorkChanged(context);
    }
}
