/*
 * Process-wide singleton holding the Application, the current Activity and a few app flags. init
 * must run first: it stores the Application weakly and obtains the ConnectionManager, but only in
 * the main process, and both getApplication and initDataBase depend on it. netWorkChanged
 * refreshes the cached connection state and forwards it to the ConnectionManager when one exists,
 * so other processes only keep the flag. initDataBase sets up DBFlow for the DataBaseBean database
 * with an SQLCipher open helper.
 */
package com.pritelor.shop.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pritelor.dialoguelibrary.bean.DataBaseBean;
import com.pritelor.dialoguelibrary.connect.manager.ConnectionManager;
import com.pritelor.dialoguelibrary.database.SQLCipherHelperImpl;
import com.pritelor.dialoguelibrary.util.DeviceUuidFactory;
import com.pritelor.dialoguelibrary.util.EncryptUtils;
import com.pritelor.dialoguelibrary.util.NetworkUtil;
import com.raizlabs.android.dbflow.config.DatabaseConfig;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseHelperListener;
import com.raizlabs.android.dbflow.structure.database.OpenHelper;

import java.lang.ref.WeakReference;

public class AppUtil {
    private static AppUtil appUtil;

    /**
     * Held weakly so this singleton does not itself keep the Application reachable.
     */
    private WeakReference<Application> application;
    private boolean netWorkIsConnect = false;   //网络是否连接
    private WeakReference<Activity> currentActivity;
    public boolean appIsRunning = false;
    /**
     * Stays null unless init ran with isMainProcess true, so callers other than netWorkChanged
     * must check it for null.
     */
    public ConnectionManager connectionManager;
    private boolean hasStoragePermission = false;

    /**
     * Creates the instance lazily and repeats the check inside a class lock, so concurrent first
     * calls produce only one instance.
     */
    public static AppUtil getInstance() {
        if (appUtil == null) {
            synchronized (AppUtil.class) {
                if (appUtil == null) {
                    appUtil = new AppUtil();
                }
            }
        }
        return appUtil;
    }

    public void init(@NonNull Application application, boolean isMainProcess) {
        this.application = new WeakReference<Application>(application);
        if (isMainProcess) {
            connectionManager = ConnectionManager.getInstance(application);

        }
    }

    /**
     * application is null before init runs, so a call at that point throws NullPointerException;
     * after init it can still return null if the weak reference has been cleared.
     */
    public Application getApplication() {
        return application.get();
    }

    /**
     * Runs only when DeviceUuidFactory reports that it can initialise; otherwise FlowManager is
     * not set up here. DBFlow calls the creator when it needs an open helper, and at that moment
     * SQLCipherHelperImpl receives the secret from EncryptUtils.
     */
    public void initDataBase() {
        if (DeviceUuidFactory.Instance.canInit(getApplication())) {
            FlowManager.init(new FlowConfig.Builder(getApplication())
                    .addDatabaseConfig(new DatabaseConfig.Builder(DataBaseBean.class)
                            .openHelper(new DatabaseConfig.OpenHelperCreator() {
                                @Override
                                public OpenHelper createHelper(DatabaseDefinition databaseDefinition,
                                                               DatabaseHelperListener helperListener) {
                                    return new SQLCipherHelperImpl(databaseDefinition, helperListener, EncryptUtils.getSecret(getApplication()));
                                }

                            })
                            .build())
                    .build());
        }
    }


    /**
     * Updates the cached flag before forwarding it, so getNetWorkIsConnect matches what the
     * ConnectionManager was told; the connection type is read separately from NetworkUtil.
     */
    public void netWorkChanged(Context context) {
        netWorkIsConnect = NetworkUtil.isConnected(context);
        if (connectionManager != null) {
            connectionManager.netWorkChanged(netWorkIsConnect, NetworkUtil.getConnectedType(context));
        }
    }

    public boolean getNetWorkIsConnect() {
        return netWorkIsConnect;
    }

    /**
     * Returns null when no activity was ever set or when the last one set has been garbage
     * collected.
     */
    @Nullable
    public Activity getCurrentActivity() {
        if (currentActivity != null && currentActivity.get() != null) {
            return currentActivity.get();
        } else {
            return null;
        }
    }

    /**
     * Replaces the reference on each call; passing null stores a reference that getCurrentActivity
     * then reports as null.
     */
    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = new WeakReference<>(currentActivity);
    }

    public boolean isHasStoragePermission() {
        return hasStoragePermission;
    }

    public void setHasStoragePermission(boolean hasStoragePermission) {
        this.hasStoragePermission = hasStoragePermission;
    }
}
