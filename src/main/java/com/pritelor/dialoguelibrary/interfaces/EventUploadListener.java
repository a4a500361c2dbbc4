/*
 * Upload callbacks. onFinish is required, while onLoading progress reports are ignored unless
 * overridden.
 */
package com.pritelor.dialoguelibrary.interfaces;

/**
 * 文件上传回调：onFinish 收到文件id，失败时为 null。
 */
public abstract class EventUploadListener {

    public abstract <T> void onFinish(T result);

    public void onLoading(long total, long current) {
    }
}
