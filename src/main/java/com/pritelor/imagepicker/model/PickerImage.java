/*
 * Immutable pair of the _ID and file path of one MediaStore image row.
 */
package com.pritelor.imagepicker.model;

import android.database.Cursor;
import android.provider.MediaStore;

public class PickerImage {
    private final long mId;
    private final String mPath;

    private PickerImage(long id, String path) {
        mId = id;
        mPath = path;
    }

    /**
     * Reads the cursor's current row, so the cursor must sit on a row whose columns include _ID
     * and DATA.
     */
    public static PickerImage valueOf(Cursor cursor) {
        return new PickerImage(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID)),
                cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)));
    }

    public long getId() {
        return mId;
    }

    public String getPath() {
        return mPath;
    }
}
