/*
 * Callback that takes the undelivered protocol message and its error code, which is boxed and so
 * may be null.
 */
package com.pritelor.dialoguelibrary.connect.interfaces;

import net.openmob.mobileimsdk.server.protocal.Protocal;

/**
 * 消息未能发出（主线程回调），protocal 带该消息的指纹
 */
public interface MessageSendErrorListener {
    void onMessageSendError(Protocal protocal, Integer errorCode);
}
