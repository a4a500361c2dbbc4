/*
 * Drives a support LoaderManager that queries image folders through PickerFolderLoader and hands
 * the resulting cursor, or a reset, to a PickerFolderCallback. Calls must follow the activity
 * lifecycle: onCreate first to bind the activity and callback, then loadFolders, and onDestroy at
 * the end to drop the loader and the callback. The selected folder position is plain state that
 * the caller sets and reads, and onSaveInstanceState writes it into the outgoing bundle.
 */
package com.pritelor.imagepicker.util;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;

import java.lang.ref.WeakReference;

/**
 * 从媒体库读取图片文件夹列表，并记住当前选中的文件夹位置。
 */
public class ScanFolderUtil implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Using the same id in initLoader and destroyLoader ties both calls to the one loader.
     */
    private static final int LOADER_ID = 1;
    private static final String State_Current_Selection = "state_current_selection";

    private WeakReference<Context> mContext;
    private LoaderManager mLoaderManager;
    private PickerFolderCallback mCallback;
    private int mCurrentSelection;

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Context context = mContext.get();
        // Only a weak reference is held, so the activity may already be collected. In that case no
        // loader is created.
        if (context == null) {
            return null;
        }
        return PickerFolderLoader.newInstance(context);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Results are dropped once the activity is gone or after onDestroy has cleared the
        // callback.
        if (mContext.get() != null && mCallback != null) {
            mCallback.onPickerFolderLoad(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (mContext.get() != null && mCallback != null) {
            mCallback.onPickerFolderReset();
        }
    }

    /**
     * 须先于其它方法调用；activity 以弱引用持有。
     */
    public void onCreate(AppCompatActivity activity, PickerFolderCallback callback) {
        mContext = new WeakReference<Context>(activity);
        mLoaderManager = activity.getSupportLoaderManager();
        mCallback = callback;
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(State_Current_Selection, mCurrentSelection);
    }

    public void onDestroy() {
        // Uses mLoaderManager, so onCreate must have run first. Clearing the callback stops late
        // results from reaching the activity.
        mLoaderManager.destroyLoader(LOADER_ID);
        mCallback = null;
    }

    public void loadFolders() {
        // initLoader reuses an existing loader with this id, so calling again does not restart the
        // query. The cursor arrives through onLoadFinished.
        mLoaderManager.initLoader(LOADER_ID, null, this);
    }

    public int getCurrentSelection() {
        return mCurrentSelection;
    }

    public void setStateCurrentSelection(int currentSelection) {
        mCurrentSelection = currentSelection;
    }

    public interface PickerFolderCallback {
        void onPickerFolderLoad(Cursor cursor);

        void onPickerFolderReset();
    }
}
