/*
 * Static helpers that report this install's device uuid through DeviceUuidFactory and query
 * external storage state and free space.
 */
package com.pritelor.dialoguelibrary.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

/**
 * 设备信息：设备uuid、外部存储状态和剩余空间。
 */
public class PhoneInfoUtil {

    /**
     * 本安装的设备uuid，保存在 device_info.xml 中，重启后不变。
     */
    public static String getUuid(Context context) {
        return DeviceUuidFactory.Instance.getDeviceUuid(context).toString();
    }

    public static boolean isExternalStorageWritable() {
        // Only a read-write mount counts as writable.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        // A read-only mount still counts as readable.
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    /**
     * 外部存储剩余空间，单位 MB。
     */
    public static long getSDFreeSize() {
        StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Integer division drops the remainder, so 1,572,864 available bytes report as 1 MB.
        return sf.getAvailableBytes() / (1024 * 1024);
    }
}
