/*
 * Carries an activity message's text, type and data, and can be passed in a Parcel. writeToParcel
 * writes message, type and data in that order, and the Parcel constructor reads them back in the
 * same order, so the two must change together.
 */
package com.pritelor.dialoguelibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 活动消息。type: 1 我的红包, 2 红包活动(data 为活动id), 3 本地券, 4 免费试用, 其它不显示入口。
 */
public class ActivityMessageBody extends MessageBody implements Parcelable {

    private String message;
    private int type;
    private String data;

    public ActivityMessageBody() {
    }

    public ActivityMessageBody(String message, int type, String data) {
        this.message = message;
        this.type = type;
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.message);
        dest.writeInt(this.type);
        dest.writeString(this.data);
    }

    protected ActivityMessageBody(Parcel in) {
        this.message = in.readString();
        this.type = in.readInt();
        this.data = in.readString();
    }

    /**
     * CREATOR is the static field Android looks up to rebuild instances from a Parcel through the
     * protected constructor; newArray returns an array of nulls of the given size.
     */
    public static final Parcelable.Creator<ActivityMessageBody> CREATOR = new Parcelable.Creator<ActivityMessageBody>() {
        @Override
        public ActivityMessageBody createFromParcel(Parcel source) {
            return new ActivityMessageBody(source);
        }

        @Override
        public ActivityMessageBody[] newArray(int size) {
            return new ActivityMessageBody[size];
        }
    };
}
