/*
 * Callback pair for the result of an IM login and for a closed link, each with its code.
 */
package com.pritelor.dialoguelibrary.connect.interfaces;

/**
 * 即时通讯登录结果与连接断开（主线程回调）
 */
public interface ConnectionLoginListener {
    void onLoginMessage(String userId, int code);

    void onLinkCloseMessage(int errorCode);
}
