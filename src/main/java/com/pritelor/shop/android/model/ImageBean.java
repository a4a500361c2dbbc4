/*
 * Describes one image by a file id, an optional download URL and a size, and can travel inside a
 * Parcel. getImgUrl falls back to FileHttpUtil.getImgUrl(img) when no URL was set, so a bean built
 * from only the id still yields an address. writeToParcel and the Parcel constructor must keep the
 * same field order: img, imgUrl, width, height. If one side changes alone, values are read back
 * into the wrong fields.
 */
package com.pritelor.shop.android.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pritelor.dialoguelibrary.util.FileHttpUtil;

/**
 * 服务器的图片：img 为文件ID，imgUrl 为下载地址，宽高可为 0。
 */
public class ImageBean implements Parcelable {
    private String img;
    private String imgUrl;
    private int width;
    private int height;

    public ImageBean() {
    }

    public ImageBean(String img) {
        this.img = img;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * Built from the file id when the server sent no URL (and for beans made from a bare id).
     */
    public String getImgUrl() {
        return TextUtils.isEmpty(imgUrl) ? FileHttpUtil.getImgUrl(img) : imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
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
        dest.writeString(this.img);
        // Writes the raw field, not getImgUrl(). An empty URL therefore stays empty after the
        // round trip and is rebuilt from img again when read.
        dest.writeString(this.imgUrl);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    protected ImageBean(Parcel in) {
        this.img = in.readString();
        this.imgUrl = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    public static final Parcelable.Creator<ImageBean> CREATOR = new Parcelable.Creator<ImageBean>() {
        @Override
        public ImageBean createFromParcel(Parcel source) {
            return new ImageBean(source);
        }

        @Override
        public ImageBean[] newArray(int size) {
            return new ImageBean[size];
        }
    };
}
