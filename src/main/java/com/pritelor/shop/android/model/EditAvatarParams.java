/*
 * Carries a page type plus phone number, password, nickname and real name as a Parcelable, so the
 * values can be passed between components and read back on the next page. Every field has a
 * setter, and the no-argument constructor leaves type at 0 until setType is called.
 */
package com.pritelor.shop.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设置头像页面的参数：type 1 修改头像，2 注册。
 */
public class EditAvatarParams implements Parcelable {
    private int type;
    private String phone;
    private String password;
    private String nickName;
    private String realName;

    public EditAvatarParams() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the int type first, then four strings in the order phone, password, nickName,
        // realName. The Parcel constructor reads in the same order, so any change to one side must
        // also be made to the other.
        dest.writeInt(this.type);
        dest.writeString(this.phone);
        dest.writeString(this.password);
        dest.writeString(this.nickName);
        dest.writeString(this.realName);
    }

    /**
     * Only CREATOR calls this constructor, to rebuild an instance from a Parcel.
     */
    protected EditAvatarParams(Parcel in) {
        this.type = in.readInt();
        this.phone = in.readString();
        this.password = in.readString();
        this.nickName = in.readString();
        this.realName = in.readString();
    }

    public static final Parcelable.Creator<EditAvatarParams> CREATOR = new Parcelable.Creator<EditAvatarParams>() {
        @Override
        public EditAvatarParams createFromParcel(Parcel source) {
            return new EditAvatarParams(source);
        }

        @Override
        public EditAvatarParams[] newArray(int size) {
            return new EditAvatarParams[size];
        }
    };
}
