/*
 * Debounces refresh requests for a pull-to-refresh layout: each refresh() call restarts a 500 ms
 * timer, and only when that timer expires does the handler start the layout's auto-refresh.
 */
package com.pritelor.shop.android.util;

import android.os.Handler;
import android.os.Message;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class EventBusHandler extends Handler {
    private PtrClassicFrameLayout ptrFrameLayout;

    public EventBusHandler (PtrClassicFrameLayout frameLayout) {
        this.ptrFrameLayout = frameLayout;
    }

    public void refresh() {
        // Because pending message 0 is removed first, three calls made 100 ms apart fire only
        // once, 500 ms after the last call.
        removeMessages(0);
        sendEmptyMessageDelayed(0, 500);
    }

    @Override
    public void handleMessage(Message msg) {
        if (ptrFrameLayout != null) {
            ptrFrameLayout.post(new Runnable() {
                @Override
                public void run() {
                    ptrFrameLayout.autoRefresh();
                }
            });
        }
    }
}
