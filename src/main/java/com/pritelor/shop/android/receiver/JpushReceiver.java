/*
 * Handles JPush broadcasts by switching on the intent action. Registration IDs, rich-push
 * callbacks, connection changes and unknown actions are only logged. A custom message may become a
 * local notification when the app is not running. An opened notification starts the app or a URL.
 * Each broadcast reloads the appUtil field from AppUtil.getInstance(), and the helpers read its
 * appIsRunning flag, so they rely on onReceive having set it first. In both flows the integer
 * "type" in the extras JSON picks the behaviour, and values without a case do nothing.
 */
package com.pritelor.shop.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.util.LogUtil;
import com.pritelor.shop.android.AppUtil;
import com.pritelor.shop.android.activity.MainActivity;

public class JpushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";
    /**
     * Reloaded on every onReceive before any dispatch, so the helpers below see the current
     * instance, which may be null.
     */
    private AppUtil appUtil;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast with no extras is dropped before the action is even checked, so it is not
        // logged as unhandled either.
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            appUtil = AppUtil.getInstance();
            LogUtil.d(TAG, "appUtil: " + ((appUtil != null) ? (appUtil + ",appIsRunning:" + appUtil.appIsRunning) : "null"));
            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                LogUtil.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                LogUtil.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
                processCustomMessage(context, bundle);

            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                LogUtil.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                // Bundle.getInt gives 0 when the key is absent, so a missing ID is logged as 0.
                int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                LogUtil.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

                receiveNotification(intent);
            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                LogUtil.d(TAG, "[MyReceiver] 用户点击打开了通知");
                openNotification(context, intent);
            } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
                LogUtil.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
            } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
                // Defaults to false when the extra is missing, so such a broadcast is logged as a
                // disconnect.
                boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
                LogUtil.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                LogUtil.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        }
    }

    //Notification接收
    private void receiveNotification(Intent intent) {
        if (intent.getExtras() != null) {
            String extra = intent.getExtras().getString(JPushInterface.EXTRA_EXTRA);
            if (extra != null) {

            }
        }
    }

    //Notification打开
    private void openNotification(Context context, Intent intent) {
        if (intent.getExtras() != null) {
            String extra = intent.getExtras().getString(JPushInterface.EXTRA_EXTRA);
            if (extra != null) {
                // Parses the same extras string that was just null-checked; only notifications
                // whose extras are present go on to the type switch.
                JSONObject extraJson = JSON.parseObject(intent.getExtras().getString(JPushInterface.EXTRA_EXTRA));
                int pushType = -1;
                // getIntValue yields 0 for a missing "type", which matches no case. A value that
                // can't be read as an int is caught and turned into -1, which also matches no
                // case, so the tap then does nothing.
                try {
                    pushType = extraJson.getIntValue("type");
                } catch (Exception e) {
                    pushType = -1;
                }
                switch (pushType) {
                    case 1://open existing application and do not do any operation
                    {
                        // Type 1 brings up the package's launch activity. FLAG_ACTIVITY_NEW_TASK
                        // is set because a receiver's context is not an Activity.
                        Intent LaunchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                        LaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(LaunchIntent);
                    }
                    break;
                    // Type 4 treats "data" as a URL. An empty or missing value just starts the
                    // app. Otherwise an ACTION_VIEW intent for it is started in one of two ways,
                    // depending on whether the app is running.
                    case 4: {
                        String url = "";
                        try {
                            url = extraJson.getString("data");
                        } catch (Exception e) {
                            url = "";
                        }
                        if (TextUtils.isEmpty(url)) {
                            ContextUtil.startApp(context);
                        } else {
                            if (appUtil != null && appUtil.appIsRunning) {
                                startActivityByRunning(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            } else {
                                startActivityByNoRunning(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            }
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * The app is already running, so only the view intent is started in a new task, on top of what
     * the user already has.
     */
    private void startActivityByRunning(Context context, Intent openIntent) {
        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(openIntent);
    }

    /**
     * The app is not running. startActivities places MainActivity under the URL's view activity,
     * so pressing back from the viewer lands in the app's main screen. Both intents need NEW_TASK
     * because the context is not an Activity.
     */
    private void startActivityByNoRunning(Context context, Intent openIntent) {
        Intent[] startIntent = new Intent[2];
        Intent mainIntent = new Intent(context, MainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startIntent[0] = mainIntent;
        startIntent[1] = openIntent;
        context.startActivities(startIntent);
    }

    private void processCustomMessage(Context context, Bundle bundle) {
        // Only acts when the app is not running or AppUtil has no instance. Otherwise the custom
        // message is ignored here.
        if (appUtil == null || !appUtil.appIsRunning) {
            String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
            // Messages with no extras, or with an empty JSON object, produce no notification.
            if (!TextUtils.isEmpty(extra)) {
                try {
                    JSONObject extraJson = JSON.parseObject(extra);
                    if (extraJson != null && extraJson.size() > 0) {
                        int pushType = extraJson.getIntValue("type");
                        // Only type 1 is handled, so any other type is parsed and then dropped.
                        switch (pushType) {
                            case 1://open existing application and do not do any operation
                            {
                                JPushLocalNotification notification = new JPushLocalNotification();
                                notification.setContent(message);
                                notification.setExtras(extra);
                                // Scheduled 1000 ms from now, with the message as its text and the
                                // raw extras JSON kept as the notification's extras.
                                notification.setBroadcastTime(System.currentTimeMillis() + 1 * 1000);
                                JPushInterface.addLocalNotification(context, notification);
                            }
                            break;
                        }
                    }
                } catch (Exception e) {
                    // Parse errors or SDK failures are only logged, and no notification is shown.
                    LogUtil.e("processCustomMessage:" + e.getMessage());
                }
            }
        }
    }
}
