/*
 * Switches an activity's window between translucent and opaque by calling hidden Activity methods
 * through reflection; each call fails quietly.
 */
package com.pritelor.common.widget.swipebackhelper;

import android.app.Activity;

import java.lang.reflect.Method;

/**
 * 通过反射在透明与不透明窗口之间切换 Activity
 */
public class Utils {

    /**
     * 把透明主题的 Activity 转为不透明
     *
     * @return 转换成功为 true
     */
    public static boolean convertActivityFromTranslucent(Activity activity) {
        try {
            // Any failure, such as the method being absent, returns false.
            Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
            method.setAccessible(true);
            method.invoke(activity);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * 把 Activity 转为透明，使下面的页面可见
     */
    public static void convertActivityToTranslucent(Activity activity) {
        try {
            // Uses the first declared method with that name, whatever its parameters, and passes
            // null for each one; if none is found or the call throws, nothing changes.
            for (Method method : Activity.class.getDeclaredMethods()) {
                if ("convertToTranslucent".equals(method.getName())) {
                    method.setAccessible(true);
                    Object[] args = new Object[method.getParameterTypes().length];
                    method.invoke(activity, args);
                    return;
                }
            }
        } catch (Throwable ignored) {
            // 转换失败时保持不透明
        }
    }
}
