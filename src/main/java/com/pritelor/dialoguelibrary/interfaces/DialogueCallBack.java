/*
 * Callback pair that reports download progress with a status text, then completion.
 */
package com.pritelor.dialoguelibrary.interfaces;

/**
 * 文件消息下载的进度和结果回调。
 */
public interface DialogueCallBack {

    void onProgress(int progress, String status);

    void onSuccess();
}
