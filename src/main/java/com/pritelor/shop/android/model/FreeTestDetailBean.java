/*
 * Wraps a FreeTestListBean.FreeTestBean together with the signAble int and parcels both for
 * passing between Android components. The int is written before the nested object and read back in
 * that same order. The nested object is read with its own class loader so readParcelable can
 * locate its CREATOR.
 */
package com.pritelor.shop.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FreeTestDetailBean implements Parcelable {

    private int signAble;
    private FreeTestListBean.FreeTestBean act;

    public int getSignAble() {
        return signAble;
    }

    public void setSignAble(int signAble) {
        this.signAble = signAble;
    }

    public FreeTestListBean.FreeTestBean getAct() {
        return act;
    }

    public void setAct(FreeTestListBean.FreeTestBean act) {
        this.act = act;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.signAble);
        // The nested bean may be null; writeParcelable records the null and the reader gets null
        // back.
        dest.writeParcelable(this.act, flags);
    }

    public FreeTestDetailBean() {
    }

    protected FreeTestDetailBean(Parcel in) {
        this.signAble = in.readInt();
        this.act = in.readParcelable(FreeTestListBean.FreeTestBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<FreeTestDetailBean> CREATOR = new Parcelable.Creator<FreeTestDetailBean>() {
        @Override
        public FreeTestDetailBean createFromParcel(Parcel source) {
            return new FreeTestDetailBean(source);
        }

        @Override
        public FreeTestDetailBean[] newArray(int size) {
            return new FreeTestDetailBean[size];
        }
    };
}
