/*
 * Holds an image URL that is fixed at construction, plus a width and height that stay 0 until set.
 * The object can be written to a Parcel and rebuilt from it.
 */
package com.pritelor.shop.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 大图浏览用的图片地址和宽高。
 */
public class ImageInfoBean implements Parcelable {
    private String imgUrl;
    private int width;
    private int height;

    /**
     * imgUrl has no setter, so this constructor is the only place it is assigned outside the
     * Parcel constructor.
     */
    public ImageInfoBean(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor exactly: string, int, int. If only one
        // side is changed, the ints are read into the wrong fields.
        dest.writeString(this.imgUrl);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    protected ImageInfoBean(Parcel in) {
        this.imgUrl = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    public static final Parcelable.Creator<ImageInfoBean> CREATOR = new Parcelable.Creator<ImageInfoBean>() {
        @Override
        public ImageInfoBean createFromParcel(Parcel source) {
            return new ImageInfoBean(source);
        }

        @Override
        public ImageInfoBean[] newArray(int size) {
            return new ImageInfoBean[size];
        }
    };
}
