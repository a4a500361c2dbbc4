/*
 * CursorLoader for the _ID and DATA of JPEG, PNG and BMP images of non-zero size, newest first. It
 * covers either every folder or just one bucket, chosen by the PickerFolder given.
 */
package com.pritelor.imagepicker.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;

import com.pritelor.imagepicker.model.PickerFolder;

public class PickerImageLoader extends CursorLoader {

    /**
     * Just the two columns that PickerImage.valueOf reads.
     */
    private final static String[] Projection =
            {MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA};

    /**
     * The fourth placeholder takes the bucket id of the chosen folder.
     */
    private final static String Selection =
            "(" + MediaStore.Images.Media.MIME_TYPE + "=? or "
                    + MediaStore.Images.Media.MIME_TYPE + "=? or "
                    + MediaStore.Images.Media.MIME_TYPE + "=?) "
                    + "and " + MediaStore.Images.Media.SIZE + ">0 "
                    + "and " + MediaStore.Images.Media.BUCKET_ID + "=?";

    private final static String SelectionAll =
            "(" + MediaStore.Images.Media.MIME_TYPE + "=? or "
                    + MediaStore.Images.Media.MIME_TYPE + "=? or "
                    + MediaStore.Images.Media.MIME_TYPE + "=?) "
                    + "and " + MediaStore.Images.Media.SIZE + ">0";

    private PickerImageLoader(Context context, String selection, String[] args) {
        super(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Projection, selection, args,
                MediaStore.Images.Media.DATE_MODIFIED + " desc");
    }

    public static CursorLoader newInstance(Context context, PickerFolder pickerFolder) {
        // The all-images folder uses the query without a bucket filter. Any other folder adds its
        // id as the fourth argument.
        if(pickerFolder.isAll()) {
            return new PickerImageLoader(context, SelectionAll, new
                    String[]{"image/jpeg", "image/png", "image/bmp"});
        } else {
            return new PickerImageLoader(context, Selection, new
                    String[]{"image/jpeg", "image/png", "image/bmp", pickerFolder.getMId()});
        }
    }

    /**
     * Same query as newInstance with the all-images folder.
     */
    public static CursorLoader allInstance(Context context) {
        return new PickerImageLoader(context, SelectionAll, new
                String[]{"image/jpeg", "image/png", "image/bmp"});
    }

    @Override
    public Cursor loadInBackground() {
        // Only delegates to CursorLoader.
        return super.loadInBackground();
    }

    /**
     * 忽略内容变化，不自动重新加载
     */
    @Override
    public void onContentChanged() {

    }
}
