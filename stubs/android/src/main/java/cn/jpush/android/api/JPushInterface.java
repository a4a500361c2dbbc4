// Stand-in for JPush's API (push service, not rebuilt): no push server is reached.
// init, alias and local notifications are recorded in the public static fields below.
// Setting the alias succeeds at once (error code 0): the result is broadcast to the app's
// JPushMessageReceiver subclass (action JPushMessageReceiver.ACTION_RECEIVE_MESSAGE).
// A local notification is posted through Android's NotificationManager at its broadcast time;
// tapping it broadcasts ACTION_NOTIFICATION_OPENED with EXTRA_EXTRA to the app's receiver.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.jpush.android.data.JPushLocalNotification;
import cn.jpush.android.service.JPushMessageReceiver;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static final String CHANNEL_ID = "jpush_local";

    /** Recorded for a run to read. */
    public static volatile boolean initialised;
    public static volatile boolean debugMode;
    public static volatile String alias;
    public static final List<JPushLocalNotification> localNotifications =
            Collections.synchronizedList(new ArrayList<JPushLocalNotification>());

    private static int nextNotificationId = 1;

    /**
     * Only stored in debugMode: the stub writes no log, whereas the real SDK turns its own debug
     * logging on or off.
     */
    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Only sets the initialised flag. The real SDK starts its push service and registers the
     * device, then broadcasts a registration ID with ACTION_REGISTRATION_ID. Nothing is started or
     * broadcast here, so no registration ID ever arrives.
     */
    public static void init(Context context) {
        initialised = true;
    }

    /**
     * The real SDK sends the alias to the push server and may report a nonzero error code, for
     * example on timeout. Here the alias is only stored, and the result broadcast always carries
     * error code 0.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
        sendAliasResult(context, sequence, alias);
    }

    /** Sent from the main thread, as the real service's results arrive. */
    private static void sendAliasResult(Context context, int sequence, String alias) {
        final Intent intent = new Intent(JPushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(JPushMessageReceiver.EXTRA_SEQUENCE, sequence);
        intent.putExtra(JPushMessageReceiver.EXTRA_ERROR_CODE, 0);
        intent.putExtra(JPushMessageReceiver.EXTRA_ALIAS, alias);
        final Context app = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                app.sendBroadcast(intent);
            }
        });
    }

    public static void addLocalNotification(Context context, final JPushLocalNotification notification) {
        localNotifications.add(notification);
        final Context app = context.getApplicationContext();
        final int id;
        synchronized (JPushInterface.class) {
            id = nextNotificationId++;
        }
        long delay = Math.max(0, notification.getBroadcastTime() - System.currentTimeMillis());
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                postNotification(app, id, notification);
            }
        }, delay);
    }

    private static void postNotification(Context context, int id, JPushLocalNotification notification) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Intent open = new Intent(ACTION_NOTIFICATION_OPENED);
        open.setPackage(context.getPackageName());
        open.putExtra(EXTRA_NOTIFICATION_ID, id);
        open.putExtra(EXTRA_EXTRA, notification.getExtras());
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent tap = PendingIntent.getBroadcast(context, id, open, flags);
        int icon = context.getApplicationInfo().icon;
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "通知",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(notification.getContent())
                .setContentIntent(tap)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }
}
