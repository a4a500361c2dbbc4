/*
 * Callbacks for one image compression run: start, then either success or an error carrying the
 * cause.
 */
package com.pritelor.dialoguelibrary.interfaces;

/**
 * 图片压缩的开始、成功和失败回调。
 */
public abstract class DialogueCompressListener {

    public abstract void onStart();

    public abstract void onSuccess();

    public abstract void onError(Throwable e);
}
