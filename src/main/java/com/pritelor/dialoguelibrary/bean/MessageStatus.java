package com.pritelor.dialoguelibrary.bean;

/**
 * Reordering constants changes their ordinal() values; names stay stable across changes.
 */
public enum MessageStatus {
    //成功
    SUCCESS,
    //失败
    FAIL,
    //进行中
    INPROGRESS,
    //创建
    CREATE
}
