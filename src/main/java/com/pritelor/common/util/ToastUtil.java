/*
 * Shows a toast, short by default; a null context is ignored, and the toast is built on the
 * application context rather than the caller's.
 */
package com.pritelor.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具，在调用线程上显示
 */
public class ToastUtil {

    public static void show(Context context, CharSequence msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, CharSequence msg, int duration) {
        if (context == null) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), msg, duration).show();
    }
}
