/*
 * CursorLoader that builds the folder list. It groups JPEG, PNG and BMP images of non-zero size by
 * bucket, with a COUNT(*) per folder, ordered by modification time, newest first. loadInBackground
 * puts a made-up all-images row in front of the folder rows, with the summed count and a cover.
 */
package com.pritelor.imagepicker.util;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;

import com.pritelor.imagepicker.model.PickerFolder;

public class PickerFolderLoader extends CursorLoader {

    public static final String Column_Count = "count";

    /**
     * COUNT(*) is aliased to count, so it can be read through Column_Count.
     */
    private final static String[] Projection =
            {MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.DATA,
                    "COUNT(*) AS " + Column_Count};

    /**
     * 实际查询数据SELECT
     */
    private final static String Selection =
            "(" + MediaStore.Images.Media.MIME_TYPE + "=? or "
                    + MediaStore.Images.Media.MIME_TYPE + "=? or "
                    + MediaStore.Images.Media.MIME_TYPE + "=?) and " + MediaStore.Images.Media.SIZE + ">0) "
                    + "group by " + "(" + MediaStore.Images.Media.BUCKET_ID;

    /**
     * 在Cursor已有的查询结果集之上追加的数据所包含的字段
     */
    private static final String[] Columns = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            Column_Count
    };

    private PickerFolderLoader(Context context, String selection, String[] selectionArgs) {
        // Sorted by modification time, newest first.
        super(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Projection, selection, selectionArgs,
                MediaStore.Images.Media.DATE_MODIFIED + " desc");
    }

    public static CursorLoader newInstance(Context context) {
        // The three MIME types fill the three ? placeholders, in order.
        return new PickerFolderLoader(context, Selection, new String[]{"image/jpeg", "image/png", "image/bmp"});
    }


    /**
     * 忽略内容变化，不自动重新加载
     */
    @Override
    public void onContentChanged() {
    }

    @Override
    public Cursor loadInBackground() {
        // The loop leaves the cursor after its last row, so moveToFirst is needed before reading
        // the cover path.
        Cursor c = super.loadInBackground();
        int count = 0;
        String coverPath = "";

        MatrixCursor allImagesCursor = new MatrixCursor(Columns);
        if (c != null) {
            while (c.moveToNext()) {
                // Sums the per-folder counts: folders of 3 and 5 images give 8 for the all-images
                // row.
                count += c.getInt(c.getColumnIndex(Column_Count));
            }

            if (c.moveToFirst()) {
                coverPath = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));
            }
        }
        // The all-images row reuses the all id for both _ID and BUCKET_ID. Its cover is the DATA
        // of the first folder row, or empty when there are no folders.
        allImagesCursor.addRow(new String[]{PickerFolder.PickerFolder_Id_All, PickerFolder.PickerFolder_Id_All
                , "所有图片", coverPath, String.valueOf(count)});

        // MergeCursor skips a null entry, so a failed query still yields the single all-images
        // row.
        return new MergeCursor(new Cursor[]{allImagesCursor, c});
    }
}
