/*
 * Builds an AlertDialog with a negative and a positive button. The three shorter overloads pass
 * null for the title or for the negative listener, and all of them end in the five-argument
 * version, which uses fixed default text when the title or message is empty.
 */
package com.pritelor.shop.android.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

public class DialogUtil {

    public static Dialog createPermissionDialog(Context context, CharSequence message, DialogInterface.OnClickListener lOnClickListener) {
        return createPermissionDialog(context, null, message, null, lOnClickListener);
    }

    public static Dialog createPermissionDialog(Context context, CharSequence message, DialogInterface.OnClickListener nOnClickListener, DialogInterface.OnClickListener lOnClickListener) {
        return createPermissionDialog(context, null, message, nOnClickListener, lOnClickListener);
    }

    public static Dialog createPermissionDialog(Context context, CharSequence title, CharSequence message, DialogInterface.OnClickListener lOnClickListener) {
        return createPermissionDialog(context, title, message, null, lOnClickListener);
    }

    /**
     * A null listener still adds its button, and tapping any AlertDialog button dismisses the
     * dialog. TextUtils.isEmpty treats both null and "" as empty, so either one gets the default
     * text.
     */
    public static Dialog createPermissionDialog(Context context, CharSequence title, CharSequence message, DialogInterface.OnClickListener nOnClickListener, DialogInterface.OnClickListener lOnClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(TextUtils.isEmpty(title) ? "提示" : title);
        builder.setMessage(TextUtils.isEmpty(message) ? "需要权限" : message);
        builder.setNegativeButton("取消", nOnClickListener);
        builder.setPositiveButton("确定", lOnClickListener);
        return builder.create();
    }
}
