/*
 * Carries the fields of a video message and moves them through Android Parcels. One constructor
 * fills the local side (thumbnail path, length, file size) and another the remote side (video id,
 * thumbnail URL, length); the other fields come from setters. writeToParcel and the Parcel
 * constructor must handle the seven fields in the same order, because a Parcel holds no field
 * names.
 */
package com.pritelor.dialoguelibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoMessageBody extends MessageBody implements Parcelable {


    private int length=0;
    /**
     * videoId is set only by the remote constructor and the Parcel constructor, and extraData only
     * by the Parcel constructor. Neither has an accessor here, yet writeToParcel writes both.
     */
    private String videoId;
    private String thumbnailUrl;
    private String localThumb;
    private String thumbnailSecret=null;
    private long file_length=0;
    private String extraData;

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }



    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getLocalThumb() {
        return localThumb;
    }

    public void setLocalThumb(String localThumb) {
        this.localThumb = localThumb;
    }

    public String getThumbnailSecret() {
        return thumbnailSecret;
    }

    public void setThumbnailSecret(String thumbnailSecret) {
        this.thumbnailSecret = thumbnailSecret;
    }

    public long getFile_length() {
        return file_length;
    }

    public void setFile_length(long file_length) {
        this.file_length = file_length;
    }


    public VideoMessageBody(String localThumb,  int length, long file_length) {
        this.localThumb = localThumb;
        this.length=length;
        this.file_length=file_length;
    }

    public VideoMessageBody(String videoId, String thumbnailUrl, int length) {
        this.videoId = videoId;
        this.thumbnailUrl = thumbnailUrl;
        this.length=length;
    }

    public VideoMessageBody() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is length, videoId, thumbnailUrl, localThumb, thumbnailSecret, file_length,
        // extraData. A new field must sit at the same position here and in the Parcel constructor,
        // or every later read shifts onto the wrong field.
        dest.writeInt(this.length);
        dest.writeString(this.videoId);
        dest.writeString(this.thumbnailUrl);
        dest.writeString(this.localThumb);
        dest.writeString(this.thumbnailSecret);
        dest.writeLong(this.file_length);
        dest.writeString(this.extraData);
    }

    protected VideoMessageBody(Parcel in) {
        this.length = in.readInt();
        this.videoId = in.readString();
        this.thumbnailUrl = in.readString();
        this.localThumb = in.readString();
        this.thumbnailSecret = in.readString();
        this.file_length = in.readLong();
        this.extraData = in.readString();
    }

    /**
     * Android finds this static CREATOR by name to rebuild a VideoMessageBody from a Parcel.
     * newArray only allocates an empty array of the given size.
     */
    public static final Parcelable.Creator<VideoMessageBody> CREATOR = new Parcelable.Creator<VideoMessageBody>() {
        @Override
        public VideoMessageBody createFromParcel(Parcel source) {
            return new VideoMessageBody(source);
        }

        @Override
        public VideoMessageBody[] newArray(int size) {
            return new VideoMessageBody[size];
        }
    };
}
