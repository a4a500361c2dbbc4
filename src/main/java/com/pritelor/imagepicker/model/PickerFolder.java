/*
 * Immutable value for one image folder from the media store. It is built either from the current
 * cursor row by valueOf or from a Parcel when passed between components. The id identifies the
 * bucket, except that the special id "-1" marks the all-images entry, which isAll detects.
 * writeToParcel and the Parcel constructor must write and read the four fields in the same order.
 */
package com.pritelor.imagepicker.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.pritelor.imagepicker.util.PickerFolderLoader;

/**
 * 一个图片文件夹(媒体库的 bucket)：id、封面路径、名称和图片数。
 */
public class PickerFolder implements Parcelable {

    /**
     * "所有图片"这一行的 id
     */
    public static final String PickerFolder_Id_All = "-1";

    private final String mId;
    private final String mCoverPath;
    private final String mDisplayName;
    private final int mCount;

    /**
     * Private, so instances come only from a cursor row or a Parcel.
     */
    private PickerFolder(String id, String coverPath, String displayName, int count) {
        mId = id;
        mCoverPath = coverPath;
        mDisplayName = displayName;
        mCount = count;
    }

    /**
     * 游标须停在一行上，且含 PickerFolderLoader 的各列。
     */
    public static PickerFolder valueOf(Cursor cursor) {
        // Columns are looked up by name on each call, so their position in the query does not
        // matter. The count comes from PickerFolderLoader's own column rather than from a media
        // store column.
        return new PickerFolder(
                cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID)),
                cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)),
                cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)),
                cursor.getInt(cursor.getColumnIndex(PickerFolderLoader.Column_Count)));
    }

    public String getMId() {
        return mId;
    }

    public String getMCoverPath() {
        return mCoverPath;
    }

    public String getMDisplayName() {
        return mDisplayName;
    }

    public int getMCount() {
        return mCount;
    }

    public boolean isAll() {
        // Calling equals on the constant rather than on the id also returns false for a null id.
        return PickerFolder_Id_All.equals(mId);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents are flagged.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is id, cover path, name, count, and the Parcel constructor reads them
        // back in exactly this order.
        dest.writeString(mId);
        dest.writeString(mCoverPath);
        dest.writeString(mDisplayName);
        dest.writeInt(mCount);
    }

    protected PickerFolder(Parcel in) {
        mId = in.readString();
        mCoverPath = in.readString();
        mDisplayName = in.readString();
        mCount = in.readInt();
    }

    /**
     * Required by Parcelable. It rebuilds instances through the Parcel constructor.
     */
    public static final Creator<PickerFolder> CREATOR = new Creator<PickerFolder>() {
        @Override
        public PickerFolder createFromParcel(Parcel source) {
            return new PickerFolder(source);
        }

        @Override
        public PickerFolder[] newArray(int size) {
            return new PickerFolder[size];
        }
    };
}
