/*
 * Produces a device UUID that is stored in a private SharedPreferences file so it stays the same
 * across calls. getSerialId builds an identifier string once and stores it. getDeviceUuid turns
 * that string into a name-based UUID, stores it and keeps it in memory. On Android O and later,
 * the hardware serial is tried only after setCanGetSerialId(true). canInit reports whether a
 * serial id is already stored on those versions and returns true on older ones.
 */
package com.pritelor.dialoguelibrary.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.pritelor.common.util.LogUtil;

import java.util.UUID;

public enum DeviceUuidFactory {
    Instance;
    private static final String Device_File = "device_info.xml";
    private static final String Device_Id = "device_id";
    private static final String SerialId = "serialId";
    /**
     * Once computed, this is kept for the process and the prefs file is not read again.
     */
    protected UUID uuid;
    /**
     * Defaults to false, so on Android O and later Build.getSerial is not called until a caller
     * enables it.
     */
    private boolean canGetSerialId = false;

    public boolean canInit(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final SharedPreferences prefs = context.getSharedPreferences(Device_File, Context.MODE_PRIVATE);
            String serialId = prefs.getString(SerialId, null);
            return !TextUtils.isEmpty(serialId);
        }
        return true;
    }

    public void setCanGetSerialId(boolean canGetSerialId) {
        this.canGetSerialId = canGetSerialId;
    }

    public UUID getDeviceUuid(Context context) {
        if (uuid == null) {
            final SharedPreferences prefs = context.getSharedPreferences(Device_File, Context.MODE_PRIVATE);
            // A stored UUID takes precedence, so later changes to the stored serial id do not
            // alter it.
            final String id = prefs.getString(Device_Id, null);
            if (!TextUtils.isEmpty(id)) {
                // Use the ids previously computed and stored in the prefs file
                uuid = UUID.fromString(id);
            } else {
                final String androidId = getSerialId(context);
                // Derive the id from the serial id, or fall back on a random number
                // which is stored to the prefs file
                if (TextUtils.isEmpty(androidId)) {
                    uuid = UUID.randomUUID();
                } else {
                    // Name-based UUIDs are deterministic: the same serial id string always yields
                    // the same UUID.
                    uuid = UUID.nameUUIDFromBytes(androidId.getBytes());
                }
                // Write the value out to the prefs file
                prefs.edit().putString(Device_Id, uuid.toString()).apply();
            }
        }
        return uuid;
    }

    @SuppressLint("HardwareIds")
    public String getSerialId(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(Device_File, Context.MODE_PRIVATE);
        String serialId = prefs.getString(SerialId, null);
        if (TextUtils.isEmpty(serialId)) {
            // ANDROID_ID may come back empty; in that case a random UUID takes its place below,
            // and storing the result keeps it stable.
            final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (canGetSerialId) {
                    try {
                        // getSerial can throw, e.g. without the phone-state permission; the error
                        // is logged and the ANDROID_ID fallback below is used.
                        serialId = Build.getSerial() + "-" + (TextUtils.isEmpty(androidId) ? UUID.randomUUID().toString() : androidId);
                    } catch (Exception ex) {
                        LogUtil.e("ex:" + ex.getMessage());
                    }
                }
                if (TextUtils.isEmpty(serialId))
                    serialId = TextUtils.isEmpty(androidId) ? UUID.randomUUID().toString() : androidId;
            } else {
                // Before Android O the stored value has the form "<serial>-<ANDROID_ID or random
                // UUID>".
                serialId = Build.SERIAL + "-" + (TextUtils.isEmpty(androidId) ? UUID.randomUUID() : androidId);
            }
            // Persisted so every later call returns the same string, including any random part.
            prefs.edit().putString(SerialId, serialId).apply();
        }
        return serialId;
    }
}
