/*
 * Loads image rows through support-library cursor loaders and hands each finished cursor to a
 * callback. For the all-images request, it also walks a copy of the result on a pool thread and
 * passes each path whose file no longer exists to FileUtil.scanMediaFile. onCreate must run first
 * to set the context, loader manager and callback. loadImages and checkAllImages then restart one
 * of two loader ids, and onCreateLoader builds the matching loader. The context is held weakly,
 * and the callbacks and the background loop do nothing further once it is gone.
 */
package com.pritelor.imagepicker.util;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;

import com.pritelor.common.util.FileUtil;
import com.pritelor.common.util.ThreadPoolAsyncTask;
import com.pritelor.imagepicker.model.PickerFolder;
import com.pritelor.imagepicker.model.PickerImage;

import java.io.File;
import java.lang.ref.WeakReference;

public class ScanImageUtil
    implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * The id picks which loader onCreateLoader builds; onDestroy destroys only this one, not
     * LOADER_ALL_ID.
     */
    private static final int LOADER_ID = 2;
    private static final String Args_PickerFolder = "args_pickerFolder";
    private static final int LOADER_ALL_ID = 3;

    private PickerImageCallback mCallback;
    /**
     * Every callback and the background loop read this first and stop when the activity has been
     * collected.
     */
    private WeakReference<Context> mContext;
    private LoaderManager mLoaderManager;

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader = null;
        Context context = mContext.get();
        // Returning null here, or from an unknown id, or from a per-folder bundle whose folder is
        // null (loadImages(null)), gives the loader manager no loader.
        if (context == null) {
            return null;
        }
        switch (id) {
            case LOADER_ID:
                // loadImages always passes a bundle, so args is non-null for this id;
                // checkAllImages passes null but uses the other id.
                PickerFolder folder = args.getParcelable(Args_PickerFolder);
                if (folder != null) {
                    cursorLoader = PickerImageLoader.newInstance(context, folder);
                }
                break;
            case LOADER_ALL_ID:
                cursorLoader = PickerImageLoader.allInstance(context);
                break;
        }
        return cursorLoader;
    }

    private boolean isCheckAll = false;

    // A new task for each run: an AsyncTask can be executed only once.
    private ThreadPoolAsyncTask<Cursor, Object, Object> newCheckImage() { return new ThreadPoolAsyncTask<Cursor, Object, Object>() {
        @Override
        protected Object doInBackground(Cursor... params) {
            if (params != null && params.length > 0) {
                Cursor cursor = params[0];
                // The loop re-reads the context on each row and breaks as soon as it is collected,
                // but the cursor is still closed below.
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        PickerImage image = PickerImage.valueOf(cursor);
                        File file = new File(image.getPath());
                        Context context = mContext.get();
                        if (context != null) {
                            // Existing files are skipped.
                            if (!file.exists()) {
                                FileUtil.scanMediaFile(context, file);
                            }
                        } else {
                            break;
                        }
                    }
                }
                if (cursor != null) {
                    // The cursor here is the copy made in onLoadFinished, so closing it leaves the
                    // loader's own cursor open for the callback.
                    cursor.close();
                }
            }
            return null;
        }
    }; }

    /**
     * Reads every row into a MatrixCursor sized to the source count, mapping each column by its
     * reported type, then puts the source back where it was. For example, a five-row cursor
     * sitting at position 2 yields a five-row copy and is left at position 2.
     */
    private static Cursor copyCursor(Cursor source) {
        MatrixCursor copy = new MatrixCursor(source.getColumnNames(), source.getCount());
        int position = source.getPosition();
        // Moving to -1 makes the first moveToNext land on row 0 wherever the cursor sat.
        source.moveToPosition(-1);
        while (source.moveToNext()) {
            Object[] row = new Object[source.getColumnCount()];
            for (int i = 0; i < row.length; i++) {
                switch (source.getType(i)) {
                    case Cursor.FIELD_TYPE_INTEGER: row[i] = source.getLong(i); break;
                    case Cursor.FIELD_TYPE_FLOAT: row[i] = source.getDouble(i); break;
                    case Cursor.FIELD_TYPE_BLOB: row[i] = source.getBlob(i); break;
                    case Cursor.FIELD_TYPE_NULL: row[i] = null; break;
                    // Covers FIELD_TYPE_STRING.
                    default: row[i] = source.getString(i);
                }
            }
            copy.addRow(row);
        }
        source.moveToPosition(position);
        return copy;
    }

    @Override public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        Context context = mContext.get();
        if (context != null) {
            // Only checkAllImages sets this flag and loadImages clears it, so the media scan runs
            // just for the all-images request. The scan runs on a copy taken before the callback
            // receives the cursor.
            if (isCheckAll) {
                // When data is null, the task receives null and does nothing.
                newCheckImage().executeThreadPool(data != null ? copyCursor(data) : null);
            }
            if (mCallback != null) {
                mCallback.onPickerImageLoad(data);
            }
        }
    }

    @Override public void onLoaderReset(Loader<Cursor> loader) {
        Context context = mContext.get();
        if (context != null) {
            if (mCallback != null) {
                mCallback.onPickerImageReset();
            }
        }
    }

    /**
     * Must be called before loadImages or checkAllImages, which use mLoaderManager.
     */
    public void onCreate(AppCompatActivity activity, PickerImageCallback callback) {
        mContext = new WeakReference<Context>(activity);
        mLoaderManager = activity.getSupportLoaderManager();
        mCallback = callback;
    }

    public void onDestroy() {
        mLoaderManager.destroyLoader(LOADER_ID);
        // With the callback cleared, later load or reset events reach no one.
        mCallback = null;
    }

    public void loadImages(@Nullable PickerFolder folder) {
        isCheckAll = false;
        Bundle args = new Bundle();
        args.putParcelable(Args_PickerFolder, folder);
        // restartLoader drops any load running under this id and starts a new one with these args.
        mLoaderManager.restartLoader(LOADER_ID, args, this);
    }

    public void checkAllImages(){
        isCheckAll = true;
        mLoaderManager.restartLoader(LOADER_ALL_ID, null, this);
    }

    public interface PickerImageCallback {
        void onPickerImageLoad(Cursor cursor);

        void onPickerImageReset();
    }
}
