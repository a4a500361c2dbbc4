/*
 * Holds the app's custom permission name as a string constant.
 */
package com.pritelor.shop.android;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.pritelor.shop.android.permission.JPUSH_MESSAGE";
    }
}
