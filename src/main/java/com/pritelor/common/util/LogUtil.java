/*
 * Wraps android.util.Log behind the isDebug switch; String.valueOf lets a null message log as
 * "null", and the one-argument forms use the shared default tag.
 */
package com.pritelor.common.util;

import android.util.Log;

/**
 * 日志工具，isDebug 为 false 时不输出
 */
public class LogUtil {
    /**
     * Public and mutable, so setting it false at runtime silences every method here.
     */
    public static boolean isDebug = true;
    private static final String TAG = "PriteLor";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug) Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug) Log.e(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        if (isDebug) Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (isDebug) Log.w(tag, String.valueOf(msg));
    }
}
