/*
 * Two dialogue kinds, Chat and GroupChat, with no extra data.
 */
package com.pritelor.dialoguelibrary.bean;

/**
 * 对话类型
 */
public enum DialogueType {

    Chat, GroupChat

}
