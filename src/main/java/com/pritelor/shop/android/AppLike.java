/*
 * Tinker application delegate that sets up the app's libraries and activity tracking.
 * onBaseContextAttached runs first and installs MultiDex, then Tinker through Bugly. In onCreate,
 * the process check runs before anything else. After that, image loading, encryption, AppUtil, the
 * lifecycle callbacks, the database, JPush and the crash handler are set up on a background
 * thread, while ShareSDK, Bugly and EmojiCompat are set up on the main thread at the same time.
 * The LifeCycle callbacks feed ActivityCollector and tell AppUtil which activity is current.
 */
package com.pritelor.shop.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.text.emoji.EmojiCompat;
import android.support.text.emoji.bundled.BundledEmojiCompatConfig;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.pritelor.common.http.utils.Platform;
import com.pritelor.common.util.ContextUtil;
import com.pritelor.dialoguelibrary.util.EncryptUtils;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;
import com.pritelor.dialoguelibrary.util.PicassoImageUtil;
import com.pritelor.shop.android.activity.LoginActivity;
import com.pritelor.shop.android.activity.MainActivity;
import com.pritelor.shop.android.receiver.JPushTagAliasHelper;
import com.mob.MobSDK;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.tinker.loader.app.ApplicationLike;

/**
 * 应用入口
 */

public class AppLike extends ApplicationLike {

    private static final String BugLy_DebugKey = "YOUR_BUGLY_DEBUG_APP_ID";
    //发版时的正式证书key
    private static final String BugLy_ReleaseKey = "YOUR_BUGLY_RELEASE_APP_ID";
    private SharedPreferences sp;
    private AppUtil appUtil;
    /**
     * Written by initProcess before the background thread starts and read by AppUtil.init and the
     * Bugly upload strategy.
     */
    private boolean isMainProcess = false;

    public AppLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime,
                   long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sp = ContextUtil.getDefaultSp(getApplication());
        // Must come before the worker thread and initBugLy, because both read isMainProcess.
        initProcess();
        //异步初始化
        new Thread(new Runnable() {
            @Override
            public void run() {
                PicassoImageUtil.init(getApplication());
                EncryptUtils.initContext(getApplication());
                appUtil = AppUtil.getInstance();
                // appUtil is assigned before the callbacks are registered, because
                // onActivityResumed dereferences it; activities created before registration are
                // not tracked.
                appUtil.init(getApplication(), isMainProcess);
                registerActivityLifecycleCallback(new LifeCycle());
                appUtil.initDataBase();
                initJPush();
                // The crash handler is installed last, so a failure earlier on this thread is not
                // routed through it.
                AppCrashManager.getInstance().init(getApplication());
            }
        }).start();
        initShareSdk();
        initBugLy();
        //EMOJI初始化
        EmojiCompat.init(new BundledEmojiCompatConfig(getApplication()));
    }

    private void initProcess() {
        String packageName = getApplication().getPackageName();
        String processName = ContextUtil.getProcessName(android.os.Process.myPid());
        // A process name that cannot be read counts as the main process.
        isMainProcess = processName == null || processName.equals(packageName);
    }

    private void initJPush() {
        JPushInterface.setDebugMode(false);
        JPushInterface.init(getApplication());
        Platform.get().execute(new Runnable() {
            @Override
            public void run() {
                // The alias is requested only while the stored flag is unset; this method never
                // writes that flag.
                if (!sp.getBoolean("JPush_HasSet_Alias", false)) {
                    setAlias();
                }
            }
        });
    }

    private void setAlias() {
        JPushTagAliasHelper.TagAliasBean tagAliasBean = new JPushTagAliasHelper.TagAliasBean();
        // The device UUID with hyphens removed becomes the alias, so "123e4567-e89b-12d3" becomes
        // "123e4567e89b12d3".
        tagAliasBean.setAlias(PhoneInfoUtil.getUuid(getApplication())
                .replaceAll("-", ""));
        tagAliasBean.setAliasAction(true);
        tagAliasBean.setAction(1);
        // The shared sequence is bumped before it is passed, so each request carries a new number
        // for matching its result.
        JPushTagAliasHelper.sequence++;
        JPushTagAliasHelper.getInstance(getApplication()).handleAction(JPushTagAliasHelper.sequence,
                tagAliasBean);
    }

    /**
     * 初始化BugLy
     */
    private void initBugLy() {
        /**
         * true代表App启动时自动检查更新
         */
        Beta.autoCheckUpgrade = true;
        //设置Beta对话框中可以显示的各种图标资源Id
        Beta.largeIconId = R.mipmap.ic_launcher;// 设置顶部的大图标
        Beta.smallIconId = R.mipmap.ic_launcher; // 设置Notification的小图标
        Beta.defaultBannerId = R.mipmap.ic_launcher; // 设置更新弹窗默认展示的banner
        /**
         * 限定只有以下几个Activity才会出现更新弹对话框出现
         */
        Beta.canShowUpgradeActs.add(MainActivity.class);
        Beta.canShowUpgradeActs.add(LoginActivity.class);
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplication());
        // Crash reports are uploaded only from the main process.
        strategy.setUploadProcess(isMainProcess);
        // Bugly is initialized with the release key and its debug flag set to false.
        Bugly.init(getApplication(), BugLy_ReleaseKey, false, strategy);
    }

    private void initShareSdk() {
        MobSDK.init(getApplication());
        ShareSDK.closeDebug();
    }


    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        //解决65535方法数限制
        MultiDex.install(base);
        Beta.installTinker(this);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks callbacks) {
        getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

    private class LifeCycle implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            // Registers the activity under its runtime class, which replaces any earlier instance
            // of the same class.
            ActivityCollector.Instance.addActivity(activity, activity.getClass());
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // The most recently resumed activity becomes AppUtil's current one.
            appUtil.setCurrentActivity(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Removal happens only when the map still points to this same instance.
            ActivityCollector.Instance.removeActivity(activity);
        }
    }
}
