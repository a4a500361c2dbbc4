/*
 * Sets a view's background through an implementation chosen once, in the static initializer, by
 * SDK level. Jelly Bean and later use View.setBackground, and older versions use the deprecated
 * setBackgroundDrawable. Callers only use the static setBackground, which delegates to that chosen
 * IMPL.
 */
package com.pritelor.common.util;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public class BackgroundCompat {

    interface BackgroundCompatImpl {
        void setBackground(View v, Drawable drawable);
    }

    private static class BaseBackgroundCompatImpl implements BackgroundCompatImpl {

        @SuppressWarnings("deprecation")
        public void setBackground(View v, Drawable drawable) {
            v.setBackgroundDrawable(drawable);
        }
    }

    private static class JBBackgroundCompatImpl implements BackgroundCompatImpl {

        @TargetApi(16)
        public void setBackground(View v, Drawable drawable) {
            // Repeats the selection test, which already holds wherever this implementation is
            // chosen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                v.setBackground(drawable);
            }
        }
    }

    /**
     * Is assigned once when the class loads and never changes afterwards.
     */
    private static BackgroundCompatImpl IMPL;

    static {
        int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.JELLY_BEAN) {
            IMPL = new JBBackgroundCompatImpl();
        } else {
            IMPL = new BaseBackgroundCompatImpl();
        }
    }

    public static void setBackground(View v, Drawable drawable) {
        IMPL.setBackground(v, drawable);
    }
}
