/*
 * Robolectric tests that start the app from its launcher and check jobs that span the whole
 * process. These cover the crash handler's error page and restart, and the push alias and the
 * notifications built from push broadcasts. They also cover the offline message and chat after the
 * network returns, the removal of media rows whose files are missing, and the settings version
 * row. loggedInMain posts a merchant's shop information straight to the test server, then goes
 * through the launch, guide and log-in screens. Several tests change global state: the security
 * manager, a singleton field set through reflection, AppUtil's appIsRunning flag, and the network.
 * Each test sets that state explicitly before the checks that depend on it.
 */
package com.pritelor.shop.android.system;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;

import com.alibaba.fastjson.JSONObject;
import com.pritelor.common.util.ContextUtil;
import com.pritelor.dialoguelibrary.util.EncryptUtils;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;
import com.pritelor.shop.android.AppCrashManager;
import com.pritelor.shop.android.AppRun;
import com.pritelor.shop.android.AppUtil;
import com.pritelor.shop.android.Device;
import com.pritelor.shop.android.Keys;
import com.pritelor.shop.android.Merchant;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.TestServers;
import com.pritelor.shop.android.activity.AboutUsActivity;
import com.pritelor.shop.android.activity.ErrorActivity;
import com.pritelor.shop.android.activity.MainActivity;
import com.pritelor.shop.android.activity.WelcomeActivity;
import com.pritelor.shop.android.receiver.JPushTagAliasHelper;
import com.pritelor.shop.android.util.UserInfoUtil;
import com.pritelor.stubs.server.CustomerClient;

import net.openmob.mobileimsdk.android.ClientCoreSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;

import cn.jpush.android.api.JPushInterface;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Crash recovery, push, network state, stale-image clean-up and the update check,
 * each from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemJobsTest {
    /**
     * The same password is used for registration, the direct server log-in and the log-in through
     * the app.
     */
    private static final String PASSWORD = "secret88";

    /** A merchant with a filed shop, logged in from the launcher (guide, then log-in). */
    private static Activity loggedInMain(String phone) {
        // substring(9) of an 11-digit phone keeps its last two digits, so "13900070501" gives the
        // name 老板01 and the shop 小店01.
        Merchant.register(phone, PASSWORD, "老板" + phone.substring(9));
        // A direct server log-in, with its own setup token, yields the merchant id that
        // businessUserInfoCheck needs before the app is started.
        JSONObject me = Merchant.post("api/businessUserLogin.action", "userName", phone,
                "password", EncryptUtils.EncryptPassword(PASSWORD), "token", "set-up");
        Merchant.post("api/businessUserInfoCheck.action", "id", me.getJSONObject("info").getString("id"),
                "shopName", "小店" + phone.substring(9), "shopImg", "1", "addr", "中山路1号", "openTime", "09:00-21:00");
        // The launch idles through the 1.6 s start and leaves the guide. The screen the guide
        // opens is taken off the started list before Merchant.logIn drives the log-in.
        AppRun.launch();
        AppRun.idle(1600);
        AppRun.startFromGuide(AppRun.next());
        AppRun.next();
        Activity main = Merchant.logIn(phone, PASSWORD);
        AppRun.idle(300);
        return main;
    }

    /**
     * Polls for up to 80 × 100 ms and returns the final check, so a caller gets false, not an
     * exception, when the text never shows.
     */
    private static boolean shows(Activity activity, String text) {
        for (int i = 0; i < 80 && !AppRun.texts(activity).contains(text); i++) {
            AppRun.idle(100);
        }
        return AppRun.texts(activity).contains(text);
    }

    @Test
    public void crashShowsErrorPageThenRestartsThroughWelcome() throws Exception {
        AppRun.launch();
        AppRun.idle(1600);
        AppRun.next();
        // Waits up to 100 × 50 ms until AppCrashManager is the default uncaught-exception handler,
        // so the worker's exception reaches it.
        for (int i = 0; i < 100 && Thread.getDefaultUncaughtExceptionHandler() != AppCrashManager.getInstance(); i++) {
            AppRun.idle(50);
        }
        // the process is not killed here: only System.exit is refused
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // The crash handler's System.exit becomes a SecurityException here instead of
                // ending the test JVM.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // The exception is thrown on a separate thread so that it reaches the default handler
            // rather than JUnit. join waits for the handler to run, and the finally block removes
            // the security manager even if the join is interrupted.
            Thread worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    throw new IllegalStateException("崩溃");
                }
            });
            worker.start();
            worker.join();
        } finally {
            System.setSecurityManager(null);
        }
        // Real sleeps, up to 100 × 20 ms, give the handler's toast time to appear.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
        }
        assertEquals("程序异常；正准备重启！", ShadowToast.getTextOfLatestToast());
        Activity error = AppRun.next();
        assertEquals(ErrorActivity.class, error.getClass());
        String texts = AppRun.texts(error);
        assertTrue(texts, texts.contains("发生错误"));
        assertTrue(texts, texts.contains("应用将在3秒后重启……"));
        // One second of main-looper time must move the countdown from 3 to 2. Two more seconds
        // must end it, finish the error page and start WelcomeActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(AppRun.texts(error), AppRun.texts(error).contains("应用将在2秒后重启……"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(error.isFinishing());
        assertEquals(WelcomeActivity.class, AppRun.next().getClass());
    }

    @Test
    public void aliasSetAtStartAndCustomMessageNotifiesAndOpensApp() throws Exception {
        // a fresh process: the helper holds no earlier test's application
        Field helper = JPushTagAliasHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);
        Context app = AppRun.app();
        AppRun.launch();
        AppRun.idle(1600);
        AppRun.next();
        // Polls for up to 5 s for the JPush_HasSet_Alias preference. The alias must then be the
        // device UUID with its dashes removed, so "ab-cd" becomes "abcd".
        for (int i = 0; i < 50 && !ContextUtil.getDefaultSp(app).getBoolean(Keys.SP_KEY.JPush_HasSet_Alias, false); i++) {
            AppRun.idle(100);
        }
        assertTrue(ContextUtil.getDefaultSp(app).getBoolean(Keys.SP_KEY.JPush_HasSet_Alias, false));
        assertEquals(PhoneInfoUtil.getUuid(app).replaceAll("-", ""), JPushInterface.alias);

        // the main screen has not run in this process
        AppUtil.getInstance().appIsRunning = false;
        // The broadcast is limited to the app's package, and its JSON extra carries type 1. After
        // 1.5 s, exactly one notification must carry the message text.
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName());
        push.putExtra(JPushInterface.EXTRA_MESSAGE, "您有新的客户消息");
        push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":1}");
        app.sendBroadcast(push);
        AppRun.idle(1500);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("您有新的客户消息", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Sending the notification's PendingIntent while appIsRunning is false must open
        // WelcomeActivity.
        n.contentIntent.send();
        AppRun.idle(200);
        assertEquals(WelcomeActivity.class, AppRun.next().getClass());
    }

    /** Opened notifications: type 4 URLs with and without the app running, empty URL, unknown type, no extras. */
    @Test
    public void openedNotificationBranches() {
        Context app = AppRun.app();
        AppRun.awaitStartUp();
        String url = TestServers.api().getBaseUrl() + "qr/page.html";
        // With appIsRunning false, a type 4 URL must start two activities, read here in the order
        // they were started: a view of the URL, then MainActivity.
        AppUtil.getInstance().appIsRunning = false;
        opened(app, "{\"type\":4,\"data\":\"" + url + "\"}");
        Intent view = shadowOf(AppRun.app()).getNextStartedActivity();
        Intent under = shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals(url, view.getDataString());
        assertEquals(MainActivity.class.getName(), under.getComponent().getClassName());

        // With the app running, only the URL view starts; the null check proves no MainActivity
        // follows it.
        AppUtil.getInstance().appIsRunning = true;
        opened(app, "{\"type\":4,\"data\":\"" + url + "\"}");
        assertEquals(url, shadowOf(AppRun.app()).getNextStartedActivity().getDataString());
        assertNull(shadowOf(AppRun.app()).getNextStartedActivity());

        // A type 4 message without data falls back to WelcomeActivity.
        opened(app, "{\"type\":4}");
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(AppRun.app()).getNextStartedActivity().getComponent().getClassName());

        // An unknown type 9 and a broadcast with no extras must both start nothing. One null check
        // covers both, because the started list was drained above.
        opened(app, "{\"type\":9}");
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName()));
        AppRun.idle(200);
        assertNull(shadowOf(AppRun.app()).getNextStartedActivity());
    }

    /**
     * Each open is a package-limited NOTIFICATION_OPENED broadcast with the JSON in EXTRA_EXTRA.
     * The 200 ms idle lets the receiver run before the caller reads the started list.
     */
    private static void opened(Context app, String extra) {
        Intent intent = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName());
        intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        app.sendBroadcast(intent);
        AppRun.idle(200);
    }

    @Test
    public void offlineTextThenChatReconnectsWhenNetworkReturns() throws Exception {
        Device.wire();
        loggedInMain("13900070501");
        // the network goes off and the app is opened again: its IM log-in can't go out
        Device.network(false);
        AppRun.launch();
        AppRun.idle(1600);
        // The relaunched main screen must show 网络未连接 (network not connected) within the 8 s that
        // shows allows.
        Activity main = AppRun.next();
        AppRun.idle(300);
        assertTrue(AppRun.texts(main), shows(main, "网络未连接"));

        // Within 1 s of the network returning, AppUtil must report a connection. After that, a
        // customer's chat message to this shop must reach the main screen.
        Device.network(true);
        AppRun.idle(1000);
        assertTrue(AppUtil.getInstance().getNetWorkIsConnect());

        int shopId = UserInfoUtil.Instance.getUserInfo(main, true).getShopId();
        CustomerClient customer = TestServers.customer();
        customer.login("13900070511", "pw123456", "赵顾客");
        customer.chat(shopId, "今天营业吗");
        assertTrue(AppRun.texts(main), shows(main, "今天营业吗"));
        // The customer client is closed only after the message has been seen.
        customer.close();
    }

    /**
     * Inserts only a MediaStore row (path, JPEG type, size 10, modified time 1) and writes no
     * file. The kept row points at a real temp file, while nothing is written at the gone path.
     */
    private static String image(String path) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.SIZE, 10);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, 1);
        AppRun.app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return path;
    }

    /**
     * Counts every row of the external images table.
     */
    private static int images() {
        Cursor c = AppRun.app().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /**
     * Looks through every broadcast the app has sent for a scan-file request whose URI path equals
     * the given path.
     */
    private static boolean scanned(String path) {
        for (Intent i : shadowOf(AppRun.app()).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && i.getData().getPath().equals(path)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void mainScreenDropsStaleImagesAtMostHourly() throws Exception {
        // Device.MediaProvider is registered under the MediaStore authority, so the inserts and
        // queries below reach it.
        Robolectric.setupContentProvider(Device.MediaProvider.class, MediaStore.AUTHORITY);
        File kept = File.createTempFile("kept", ".jpg", AppRun.app().getCacheDir());
        image(kept.getAbsolutePath());
        String gone = image("/sdcard/DCIM/gone.jpg");
        Activity main = loggedInMain("13900070701");
        AppRun.idle(1000);
        // After the first resume of the main screen, the missing file is scanned and its row
        // dropped, while the existing file is left alone: 2 rows become 1.
        assertTrue(scanned(gone));
        assertFalse(scanned(kept.getAbsolutePath()));
        assertEquals(1, images());

        // A second missing image is added; a pause and resume within the hour must not scan it.
        String later = image("/sdcard/DCIM/later.jpg");
        getInstrumentation().callActivityOnPause(main);
        getInstrumentation().callActivityOnResume(main);
        AppRun.idle(1000);
        assertFalse(scanned(later));

        // After 61 minutes of looper time, the next resume runs the clean-up again: later is
        // scanned and the count drops from 2 back to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
        getInstrumentation().callActivityOnPause(main);
        getInstrumentation().callActivityOnResume(main);
        AppRun.idle(1000);
        assertTrue(scanned(later));
        assertEquals(1, images());
    }

    @Test
    public void versionRowChecksForUpdateQuietly() {
        Activity main = loggedInMain("13900070801");
        TabLayout tabs = (TabLayout) main.findViewById(R.id.main_tablayout);
        AppRun.pressTab(tabs, tabs.getTabCount() - 1);
        AppRun.idle(300);
        // The last tab is settings and must show version 2.2.1. Pressing the version row and
        // waiting 2 s must leave the main screen open; then the about row must open
        // AboutUsActivity.
        assertTrue(AppRun.texts(main), AppRun.texts(main).contains("版本：2.2.1"));
        AppRun.press(main.findViewById(R.id.setting_versionlayout));
        AppRun.idle(2000);
        assertFalse(main.isFinishing());
        AppRun.press(main.findViewById(R.id.setting_aboutuslayout));
        assertEquals(AboutUsActivity.class, AppRun.next().getClass());
    }
}
