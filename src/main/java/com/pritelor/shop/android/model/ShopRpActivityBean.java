/*
 * Parcelable wrapper around one ActivityInfoBean named act. It takes one writeParcelable call out
 * and one readParcelable call back, and a null act is preserved.
 */
package com.pritelor.shop.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ShopRpActivityBean implements Parcelable {
    private ActivityInfoBean act;

    public ActivityInfoBean getAct() {
        return act;
    }

    public void setAct(ActivityInfoBean act) {
        this.act = act;
    }

    public ShopRpActivityBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.act, flags);
    }

    protected ShopRpActivityBean(Parcel in) {
        // The loader must see ActivityInfoBean and any subclass that was actually written, because
        // readParcelable instantiates whichever class name is stored.
        this.act = in.readParcelable(ActivityInfoBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<ShopRpActivityBean> CREATOR = new Parcelable.Creator<ShopRpActivityBean>() {
        @Override
        public ShopRpActivityBean createFromParcel(Parcel source) {
            return new ShopRpActivityBean(source);
        }

        @Override
        public ShopRpActivityBean[] newArray(int size) {
            return new ShopRpActivityBean[size];
        }
    };
}
