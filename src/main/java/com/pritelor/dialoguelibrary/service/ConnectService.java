/*
 * Declares an Android service whose onBind returns null, so it offers no binding interface and can
 * only be started.
 */
package com.pritelor.dialoguelibrary.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class ConnectService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
