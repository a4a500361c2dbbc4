package com.pritelor.dialoguelibrary.bean;

import android.os.Parcelable;

/**
 *物件包，承载文字图片视频语音等消息
 */
public abstract class MessageBody implements Parcelable {

}
