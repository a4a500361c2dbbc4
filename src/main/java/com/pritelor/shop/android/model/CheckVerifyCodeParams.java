/*
 * Carries the page type, phone number and password to the verify-code page as a Parcelable. The
 * type is fixed by the constructor because there is no setter for it; phone and password are set
 * afterwards.
 */
package com.pritelor.shop.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 验证码页面的参数：type 1 注册，2 忘记密码，3 修改手机号。
 */
public class CheckVerifyCodeParams implements Parcelable {
    private int type;
    private String phone;
    private String password;

    public CheckVerifyCodeParams(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read the fields in this exact order: the int type, then
        // phone, then password.
        dest.writeInt(this.type);
        dest.writeString(this.phone);
        dest.writeString(this.password);
    }

    protected CheckVerifyCodeParams(Parcel in) {
        this.type = in.readInt();
        this.phone = in.readString();
        this.password = in.readString();
    }

    /**
     * Android uses this to rebuild the object from a Parcel and to create arrays of it.
     */
    public static final Parcelable.Creator<CheckVerifyCodeParams> CREATOR = new Parcelable.Creator<CheckVerifyCodeParams>() {
        @Override
        public CheckVerifyCodeParams createFromParcel(Parcel source) {
            return new CheckVerifyCodeParams(source);
        }

        @Override
        public CheckVerifyCodeParams[] newArray(int size) {
            return new CheckVerifyCodeParams[size];
        }
    };
}
