package com.pritelor.common.http.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 把回调切换到主线程执行
 */
public class Platform {

    private static final Platform PLATFORM = new Platform();

    public static Platform get() {
        return PLATFORM;
    }

    /**
     * Posts the runnable to the main Looper.
     */
    public void execute(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
