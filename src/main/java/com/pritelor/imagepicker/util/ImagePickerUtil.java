/*
 * Drives a picker screen built from the host activity's views. The constructor builds the grid
 * adapter and both scan helpers and wires the clicks. startScanImage starts the folder load.
 * onPickerFolderLoad then applies the default selection, builds the folder popup and calls
 * setPickerFolder, which starts the image load. onPickerImageLoad ends the loading state and swaps
 * the image cursor into the grid. The finish button returns the selected paths under one intent
 * key, and getChooseFile reads them back.
 */
package com.pritelor.imagepicker.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pritelor.common.util.ImageLoaderUtil;
import com.pritelor.imagepicker.R;
import com.pritelor.imagepicker.adapter.PickerAdapter;
import com.pritelor.imagepicker.interfaces.ImageFileErrorListener;
import com.pritelor.imagepicker.interfaces.ScanImageListener;
import com.pritelor.imagepicker.model.PickerFolder;
import com.pritelor.imagepicker.widget.PickerListDirPopupWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 图片选择帮助类
 *
 */
public class ImagePickerUtil implements ScanFolderUtil.PickerFolderCallback, ScanImageUtil.PickerImageCallback {

    /**
     * Intent extra key shared by the finish click and getChooseFile.
     */
    private final static String ImagePickerFigure = "ImagePickerFigure";

    private int maxNum = 1;

    private int mScreenHeight;

    private GridView mGirdView;

    private TextView mPickerDirText;
    private TextView mImageCount;

    private LinearLayout mPickerDir;

    private PickerListDirPopupWindow popupWindow;
    private AppCompatActivity activity;
    private PickerAdapter mAdapter;
    private ScanFolderUtil scanFolderUtil;
    private ScanImageUtil scanImageUtil;
    private ScanImageListener listener;
    private TextView pickerFinish;
    private List<String> defaultSelectImage;

    /**
     * The host must have set a layout that contains the picker ids before calling this, because
     * initView looks them up on the activity. pickerFinish may be null, and then no finish button
     * is managed.
     */
    public ImagePickerUtil(AppCompatActivity activity, TextView pickerFinish, List<String> defaultSelectImage, int maxNum,
                           ScanImageListener listener, ImageFileErrorListener errorListener) {
        this.activity = activity;
        this.pickerFinish = pickerFinish;
        // Limits below 1 are raised to 1: 0 becomes 1, while 9 stays 9.
        this.maxNum = Math.max(this.maxNum, maxNum);
        this.listener = listener;
        // Uses the full display height in pixels, which sizes the popup in initListDirPopupWindow.
        this.mScreenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        this.defaultSelectImage = defaultSelectImage;

        mAdapter = new PickerAdapter(activity, this.maxNum, new SimpleOnImgClick(), errorListener);
        scanFolderUtil = new ScanFolderUtil();
        scanFolderUtil.onCreate(activity, this);
        scanImageUtil = new ScanImageUtil();
        scanImageUtil.onCreate(activity, this);

        initView();
        initData();
    }

    @Override
    public void onPickerFolderLoad(Cursor cursor) {
        // Runs on each folder load, so the default selection and the finish button state are
        // applied again every time.
        data2View();
        initListDirPopupWindow(cursor);
    }

    @Override
    public void onPickerFolderReset() {
        // Drops the folder cursor from the popup list when the folder data is reset.
        popupWindow.setData(null);
    }

    /**
     * 開始讀取本地圖片
     */
    public void startScanImage() {
        //开始扫描图片，请显示LOADING
        if (listener != null) {
            listener.onStart();
        }
        //开始loading
        scanFolderUtil.loadFolders();
    }

    @Override
    public void onPickerImageLoad(Cursor cursor) {
        //结束loading
        if (listener != null) {
            // Reports true only when the cursor is non-null and has at least one row.
            listener.onFinish(!(cursor == null || cursor.getCount() <= 0));
        }
        // swapCursor does not close the old cursor, unlike changeCursor, so the loader that
        // produced it keeps that job.
        mAdapter.swapCursor(cursor);
    }

    @Override
    public void onPickerImageReset() {
        // Detaches the grid from the cursor being reset so it no longer reads from it.
        mAdapter.swapCursor(null);
    }

    /**
     * 获取选择好的图片文件
     */
    public static ArrayList<String> getChooseFile(Intent data) {
        // Returns null when data is null or has no list under the key.
        return data != null ? data.getStringArrayListExtra(ImagePickerFigure) : null;
    }

    private void initView() {
        mGirdView = (GridView) activity.findViewById(R.id.picker_gridView);
        mPickerDir = (LinearLayout) activity.findViewById(R.id.picker_dir);
        mPickerDirText = (TextView) activity.findViewById(R.id.picker_dir_text);
        mImageCount = (TextView) activity.findViewById(R.id.bottom_total_count);
    }

    /**
     * The finish button starts disabled until a tap selects something. The folder button and the
     * finish button share one listener that dispatches on view id.
     */
    private void initData() {
        mGirdView.setAdapter(mAdapter);
        if (pickerFinish != null) {
            pickerFinish.setEnabled(false);
            pickerFinish.setOnClickListener(new SimpleOnClickListener());
        }
        mPickerDir.setOnClickListener(new SimpleOnClickListener());
    }

    public void setPickerBackground(@DrawableRes int id) {
        mPickerDir.setBackgroundResource(id);
    }

    private void data2View() {
        mAdapter.setDefaultSelectImage(defaultSelectImage);
        if (pickerFinish != null) {
            // Enabled only for 1 to maxNum defaults: with maxNum 3, two defaults enable it, while
            // zero or four leave it disabled.
            if(defaultSelectImage != null && defaultSelectImage.size() != 0 && defaultSelectImage.size() <= maxNum) {
                pickerFinish.setEnabled(true);
            } else {
                pickerFinish.setEnabled(false);
            }
            pickerFinish.setText("完成");
        }
    }

    private void initListDirPopupWindow(Cursor cursor) {
        // A new popup is made on each folder load, 70% of screen height high: 1920px gives 1344.
        popupWindow = new PickerListDirPopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, (int) (mScreenHeight * 0.7),
                LayoutInflater.from(activity).inflate(R.layout.layout_picker_list_dir, null));

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Undoes the 0.5 dimming that chooseBottom applies.
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1.0f;
                activity.getWindow().setAttributes(lp);
            }
        });
        popupWindow.setOnImageDirSelected(onImageDirSelected);
        popupWindow.setData(cursor);

        // Moves to the folder position the helper remembered, so the last chosen folder is loaded
        // again rather than always the first row.
        cursor.moveToPosition(scanFolderUtil.getCurrentSelection());
        setPickerFolder(PickerFolder.valueOf(cursor));
    }


    private void chooseBottom() {
        popupWindow.setAnimationStyle(R.style.anim_popup_dir);
        popupWindow.showAsDropDown(mPickerDir, 0, 0);

        // dim background
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Restored to 1 when the popup is dismissed.
        lp.alpha = 0.5f;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Records the chosen position with the folder helper, where initListDirPopupWindow reads it
     * back on the next folder load.
     */
    private PickerListDirPopupWindow.OnImageDirSelected onImageDirSelected = new PickerListDirPopupWindow.OnImageDirSelected() {
        @Override
        public void selected(int position, PickerFolder folder) {
            scanFolderUtil.setStateCurrentSelection(position);
            setPickerFolder(folder);
        }
    };

    private void setPickerFolder(PickerFolder holder) {
        //开始扫描图片，请显示LOADING
        if (listener != null) {
            listener.onStart();
        }
        scanImageUtil.loadImages(holder);

        if (mAdapter.getCount() > 0) {
            mGirdView.setSelection(0);
        }
        // The count and the title come from the folder row, not from the loaded images.
        mImageCount.setText(String.format(Locale.getDefault(), "%1$d张", holder.getMCount()));
        mPickerDirText.setText(holder.getMDisplayName());
        if (popupWindow != null) {
            // Also runs on the first load, when the popup exists but is not showing.
            popupWindow.dismiss();
        }
    }

    /**
     * 加载图片，并展示
     */
    public static void showImage(Context context, String path, ImageView imageView) {
        // Static, so both adapters can load thumbnails without a helper instance.
        ImageLoaderUtil.getInstance(context,
                3, ImageLoaderUtil.Type.FIFO).
                loadImage(path, imageView);
    }


    /**
     * 清理内存缓存
     */
    public void clearCache(Context context) {
        // System.gc only asks the VM to collect and does not guarantee that memory is freed.
        ImageLoaderUtil.getInstance(context).clearAll();
        //执行GC操作
        System.gc();
    }

    /**
     * The host must forward its own onSaveInstanceState and onDestroy calls here.
     */
    public void onSaveInstanceState(Bundle outState) {
        if (scanFolderUtil != null) {
            scanFolderUtil.onSaveInstanceState(outState);
        }
    }

    public void onDestroy() {
        if (scanFolderUtil != null) {
            scanFolderUtil.onDestroy();
        }
        if (scanImageUtil != null) {
            scanImageUtil.onDestroy();
        }
    }

    /**
     * 适配默认view点击事件
     */
    private class SimpleOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.picker_dir) {
                chooseBottom();
            } else if (pickerFinish != null && v.getId() == pickerFinish.getId()) {
                Intent intent = new Intent();
                // Passes the adapter's live selection list, in pick order.
                intent.putStringArrayListExtra(ImagePickerFigure, mAdapter.getSelectedImage());
                // RESULT_OK is a static constant, read here through the activity instance.
                activity.setResult(activity.RESULT_OK, intent);
                activity.finish();
            }
        }
    }

    private class SimpleOnImgClick implements PickerAdapter.OnImageClick {

        @Override
        public void onClick(View v) {

            if (pickerFinish != null) {
                // Checked again after every tap: with maxNum 3, deselecting the last path gives
                // size 0 and disables the button.
                if (mAdapter.getSelectedImage().size() > 0 && mAdapter.getSelectedImage().size() <= maxNum) {
                    pickerFinish.setEnabled(true);
                } else {
                    pickerFinish.setEnabled(false);
                }
                pickerFinish.setText("完成");
            }
        }
    }

}
