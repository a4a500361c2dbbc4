/*
 * Describes an image message: its file ids, full and thumbnail sizes, extra data and the inherited
 * localUrl. It can be passed in a Parcel: writeToParcel writes eight values and the Parcel
 * constructor reads them in the same order, namely imageId, thumbImageId, width, height,
 * thumbWidth, thumbHeight, extraData, localUrl.
 */
package com.pritelor.dialoguelibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片消息。imageId 为上传后服务器返回的文件id；localUrl 只留在本地，不发送。
 */
public class ImageMessageBody extends FileMessageBody implements Parcelable {

    private String imageId;
    private String thumbImageId;
    private int width;
    private int height;
    private int thumbWidth;
    private int thumbHeight;
    private String extraData;

    public ImageMessageBody() {
    }

    /**
     * Leaves the thumbnail id null, the thumbnail sizes 0 and extraData null until they are set.
     */
    public ImageMessageBody(String imageId, int width, int height) {
        this.imageId = imageId;
        this.width = width;
        this.height = height;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getThumbImageId() {
        return thumbImageId;
    }

    public void setThumbImageId(String thumbImageId) {
        this.thumbImageId = thumbImageId;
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

    public int getThumbWidth() {
        return thumbWidth;
    }

    public void setThumbWidth(int thumbWidth) {
        this.thumbWidth = thumbWidth;
    }

    public int getThumbHeight() {
        return thumbHeight;
    }

    public void setThumbHeight(int thumbHeight) {
        this.thumbHeight = thumbHeight;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imageId);
        dest.writeString(this.thumbImageId);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.thumbWidth);
        dest.writeInt(this.thumbHeight);
        dest.writeString(this.extraData);
        // localUrl is written last, so the local path survives the parcel. A new field must go at
        // the same position in both the writer and the Parcel constructor, or every later value is
        // read into the wrong field.
        dest.writeString(this.localUrl);
    }

    protected ImageMessageBody(Parcel in) {
        this.imageId = in.readString();
        this.thumbImageId = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.thumbWidth = in.readInt();
        this.thumbHeight = in.readInt();
        this.extraData = in.readString();
        this.localUrl = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel; newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<ImageMessageBody> CREATOR = new Parcelable.Creator<ImageMessageBody>() {
        @Override
        public ImageMessageBody createFromParcel(Parcel source) {
            return new ImageMessageBody(source);
        }

        @Override
        public ImageMessageBody[] newArray(int size) {
            return new ImageMessageBody[size];
        }
    };
}
