/*
 * Download callbacks in which only onFinish must be implemented. The progress and file-type
 * reports do nothing by default.
 */
package com.pritelor.dialoguelibrary.interfaces;

import java.io.File;

/**
 * 文件下载回调：onFinish 收到下载好的文件，失败时为 null。
 */
public abstract class EventDownLoadListener {

    public abstract void onFinish(File file);

    public void onLoading(long total, long current) {
    }

    public void onGetFileType(String mimeType, String extFileType) {
    }
}
