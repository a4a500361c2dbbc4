/*
 * A single millisecond timestamp that can be passed between components as a Parcelable; only time
 * is written and read back.
 */
package com.pritelor.shop.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 服务器返回的时间，time 为毫秒。
 */
public class DateTimeBean implements Parcelable {
    private long time;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.time);
    }

    /**
     * The public no-argument constructor creates an empty instance with time 0, to be filled
     * through setTime.
     */
    public DateTimeBean() {
    }

    protected DateTimeBean(Parcel in) {
        this.time = in.readLong();
    }

    public static final Parcelable.Creator<DateTimeBean> CREATOR = new Parcelable.Creator<DateTimeBean>() {
        @Override
        public DateTimeBean createFromParcel(Parcel source) {
            return new DateTimeBean(source);
        }

        @Override
        public DateTimeBean[] newArray(int size) {
            return new DateTimeBean[size];
        }
    };
}
