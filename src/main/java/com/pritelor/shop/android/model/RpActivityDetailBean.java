/*
 * Wraps a single ActivityInfoBean so it can be passed as one Parcelable. writeToParcel writes the
 * inner object with its class name, and the Parcel constructor reads it back, returning null if
 * null was written.
 */
package com.pritelor.shop.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RpActivityDetailBean implements Parcelable {

    private ActivityInfoBean actInfo;

    public ActivityInfoBean getActInfo() {
        return actInfo;
    }

    public void setActInfo(ActivityInfoBean actInfo) {
        this.actInfo = actInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.actInfo, flags);
    }

    public RpActivityDetailBean() {
    }

    protected RpActivityDetailBean(Parcel in) {
        // The ActivityInfoBean class loader is needed to resolve the class name that
        // writeParcelable stored.
        this.actInfo = in.readParcelable(ActivityInfoBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<RpActivityDetailBean> CREATOR = new Parcelable.Creator<RpActivityDetailBean>() {
        @Override
        public RpActivityDetailBean createFromParcel(Parcel source) {
            return new RpActivityDetailBean(source);
        }

        @Override
        public RpActivityDetailBean[] newArray(int size) {
            return new RpActivityDetailBean[size];
        }
    };
}
