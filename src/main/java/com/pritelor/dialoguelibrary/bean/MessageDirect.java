/*
 * Two direction values; VoicePlayClickListener plays SEND voices straight from the local file.
 */
package com.pritelor.dialoguelibrary.bean;

/**
 * 消息是发送的还是接收的
 */
public enum MessageDirect {
    SEND, RECEIVE
}
