/*
 * Sends a push alias request and tracks it until the result arrives. handleAction caches the
 * request under its sequence number and calls JPushInterface.setAlias. onAliasAction later removes
 * the entry by that number and, on error code 0, writes a flag to the default shared preferences.
 * A result whose sequence is not in the cache is dropped. Reusing a sequence overwrites the
 * earlier pending entry.
 */
package com.pritelor.shop.android.receiver;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.util.LogUtil;
import com.pritelor.shop.android.Keys;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

/**
 * 设置极光推送的别名。结果由 JPushAliasReceiver 交回 onAliasAction，设置成功后记下
 * JPush_HasSet_Alias，以后启动不再设置。
 */
public class JPushTagAliasHelper {
    private static final String TAG = "JPush";
    /**
     * 设置别名
     */
    public static final int ACTION_SET_ALIAS = 1;
    /**
     * 每次请求前由调用者加一。
     */
    public static int sequence = 1;

    /**
     * One instance per process, created lazily under the class lock. It keeps the application
     * context, so no Activity is held.
     */
    private static JPushTagAliasHelper instance;
    private Context context;
    private final SparseArray<TagAliasBean> actionCache = new SparseArray<>();

    private JPushTagAliasHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized JPushTagAliasHelper getInstance(Context context) {
        if (instance == null) {
            instance = new JPushTagAliasHelper(context);
        }
        return instance;
    }

    public void handleAction(int sequence, TagAliasBean tagAliasBean) {
        // Only a set-alias request with a non-empty alias is sent. Anything else, including null,
        // is logged and ignored.
        if (tagAliasBean == null || !tagAliasBean.isAliasAction || tagAliasBean.action != ACTION_SET_ALIAS
                || TextUtils.isEmpty(tagAliasBean.alias)) {
            LogUtil.w(TAG, "unsupported tag/alias action");
            return;
        }
        synchronized (actionCache) {
            actionCache.put(sequence, tagAliasBean);
        }
        JPushInterface.setAlias(context, sequence, tagAliasBean.alias);
    }

    /**
     * 别名操作的结果：成功时记下 JPush_HasSet_Alias。
     */
    public void onAliasAction(Context context, JPushMessage message) {
        TagAliasBean tagAliasBean;
        synchronized (actionCache) {
            // The get and the remove happen under one lock, so a sequence is matched at most once
            // even if two results arrive for it.
            tagAliasBean = actionCache.get(message.getSequence());
            actionCache.remove(message.getSequence());
        }
        if (tagAliasBean == null) {
            return;
        }
        if (message.getErrorCode() == 0) {
            ContextUtil.getDefaultSp(context).edit().putBoolean(Keys.SP_KEY.JPush_HasSet_Alias, true).apply();
        } else {
            LogUtil.w(TAG, "set alias failed, errorCode: " + message.getErrorCode());
        }
    }

    public static class TagAliasBean {
        private int action;
        private String alias;
        private boolean isAliasAction;

        public void setAction(int action) {
            this.action = action;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public void setAliasAction(boolean aliasAction) {
            isAliasAction = aliasAction;
        }
    }
}
