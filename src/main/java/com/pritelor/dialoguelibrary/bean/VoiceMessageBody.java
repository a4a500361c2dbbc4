/*
 * Describes a voice message: its file id, length, extra data and the inherited localUrl. It can be
 * passed in a Parcel with the same field order on writing and reading.
 */
package com.pritelor.dialoguelibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 语音消息。length 为秒数，voiceId 为上传后服务器返回的文件id。
 */
public class VoiceMessageBody extends FileMessageBody implements Parcelable {

    private String voiceId;
    private int length;
    private String extraData;

    public VoiceMessageBody() {
    }

    /**
     * extraData stays null until it is set.
     */
    public VoiceMessageBody(String voiceId, int length) {
        this.voiceId = voiceId;
        this.length = length;
    }

    public String getVoiceId() {
        return voiceId;
    }

    public void setVoiceId(String voiceId) {
        this.voiceId = voiceId;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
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
        // The order is voiceId, length, extraData, localUrl, and the Parcel constructor reads in
        // exactly this order; the two must change together, or values shift into the wrong fields.
        dest.writeString(this.voiceId);
        dest.writeInt(this.length);
        dest.writeString(this.extraData);
        dest.writeString(this.localUrl);
    }

    protected VoiceMessageBody(Parcel in) {
        this.voiceId = in.readString();
        this.length = in.readInt();
        this.extraData = in.readString();
        this.localUrl = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel; newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<VoiceMessageBody> CREATOR = new Parcelable.Creator<VoiceMessageBody>() {
        @Override
        public VoiceMessageBody createFromParcel(Parcel source) {
            return new VoiceMessageBody(source);
        }

        @Override
        public VoiceMessageBody[] newArray(int size) {
            return new VoiceMessageBody[size];
        }
    };
}
