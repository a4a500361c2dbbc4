/*
 * Wraps one text string as a message body that can be passed in a Parcel; the field is written and
 * read as a string, so a null message stays null after the round trip.
 */
package com.pritelor.dialoguelibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 文字消息。JSON 键为 message。
 */
public class TextMessageBody extends MessageBody implements Parcelable {

    private String message;

    public TextMessageBody() {
    }

    public TextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.message);
    }

    protected TextMessageBody(Parcel in) {
        this.message = in.readString();
    }

    /**
     * CREATOR rebuilds a body from a Parcel through the protected constructor; newArray returns an
     * array of nulls.
     */
    public static final Parcelable.Creator<TextMessageBody> CREATOR = new Parcelable.Creator<TextMessageBody>() {
        @Override
        public TextMessageBody createFromParcel(Parcel source) {
            return new TextMessageBody(source);
        }

        @Override
        public TextMessageBody[] newArray(int size) {
            return new TextMessageBody[size];
        }
    };
}
