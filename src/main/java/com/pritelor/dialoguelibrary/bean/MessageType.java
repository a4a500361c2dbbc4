package com.pritelor.dialoguelibrary.bean;

/**
 * Reordering constants changes their ordinal() values; the trailing comma is legal Java.
 */
public enum MessageType {

    TEXT,
    //图片
    IMAGE,
    //视频
    VIDEO,
    //位置
    LOCATION,
    //语音
    VOICE,
    //其它文件
    FILE,
    //透传消息
    CMD,
    //活动
    ACTIVITY,

}
