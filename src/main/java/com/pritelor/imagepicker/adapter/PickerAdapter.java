/*
 * Grid adapter that shows each image row of a cursor in a square cell and keeps an ordered list of
 * picked file paths. bindView reads the path from the current row, and convert draws the
 * thumbnail, the mark and the overlay, then attaches an ImageClick for that path. Taps toggle the
 * path in the shared list, capped at maxNum, report missing or damaged files, and then forward the
 * tap to OnImageClick so the host can refresh its own controls.
 */
package com.pritelor.imagepicker.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.util.FileUtil;
import com.pritelor.imagepicker.R;
import com.pritelor.imagepicker.interfaces.ImageFileErrorListener;
import com.pritelor.imagepicker.model.PickerImage;
import com.pritelor.imagepicker.util.ImagePickerUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 *
 * 图片选择器中的gridview适配器
 *
 */
public class PickerAdapter extends CursorAdapter {

    private int maxNum = 1;

    /**
     * Paths in the order they were picked. Whether a path is in this list decides each cell's
     * selected look.
     */
    private ArrayList<String> mSelectedImage = new ArrayList<>();
    private Activity activity;

    private int imageWh;
    private OnImageClick onImageClick;
    private ImageFileErrorListener errorListener;

    /**
     * Starts with no cursor and with auto-requery off, so rows only appear once a cursor is
     * swapped in. The cell side is a third of the screen width after 6dp of gaps, using integer
     * division: on a 1080px screen at density 3 the gaps take 18px, so each side is (1080-18)/3 =
     * 354px.
     */
    public PickerAdapter(Activity context, int maxNum, OnImageClick onImageClick, ImageFileErrorListener errorListener) {
        super(context, null, false);
        this.activity = context;
        this.maxNum = maxNum;
        this.onImageClick = onImageClick;
        this.imageWh = (DisplayUtil.getScreenWidth() - DisplayUtil.dp2px(6.0F)) / 3;
        this.errorListener = errorListener;
    }

    /**
     * Returns the adapter's own list, not a copy, so the caller sees later taps and any change it
     * makes alters the selection.
     */
    public ArrayList<String> getSelectedImage() {
        return mSelectedImage;
    }

    /**
     * Replaces the whole selection with data, and null data only clears it. The entries are not
     * checked against maxNum or against the files.
     */
    public void setDefaultSelectImage(List<String> data) {
        if (mSelectedImage == null) {
            mSelectedImage = new ArrayList<>();
        }
        mSelectedImage.clear();
        if (data != null) {
            mSelectedImage.addAll(data);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.layout_picker_grid_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The holder is built fresh on each bind by looking the views up again, so nothing is
        // cached on the recycled view.
        PickerHolder holder = new PickerHolder(view);
        PickerImage item = PickerImage.valueOf(cursor);

        //convert view
        convert(holder, item.getPath());
    }

    /**
     * The image and the overlay share one LayoutParams object, so both stay imageWh square. The
     * click listener is replaced on every bind so that a recycled cell acts for its current path,
     * not the path of an earlier row.
     */
    public void convert(PickerHolder holder, final String path) {
        ViewGroup.LayoutParams lp = holder.mImageView.getLayoutParams();
        lp.width = imageWh;
        lp.height = imageWh;
        holder.mImageView.setLayoutParams(lp);
        holder.filter.setLayoutParams(lp);

        ImagePickerUtil.showImage(activity, path, holder.mImageView);
        // contains compares paths with equals, so a path picked in one folder also shows as
        // selected in any other listing that contains it.
        if (mSelectedImage.contains(path)) {
            holder.mSelect.setImageResource(R.drawable.picker_image_selected);
            holder.filter.setVisibility(View.VISIBLE);
        } else {
            holder.mSelect.setImageResource(R.drawable.picker_image_unselected);
            holder.filter.setVisibility(View.GONE);
        }
        holder.mImageView.setOnClickListener(new ImageClick(holder.filter, holder.mSelect, path));
    }

    /**
     * Shown when a tap would go past maxNum, and the message names that limit.
     */
    private void showMaxDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage(String.format(Locale.getDefault(), "最多可选择%1$d张图片", maxNum));
        builder.setPositiveButton("确定", null);
        final Dialog dialog = builder.create();
        ContextUtil.safeShowDialog(dialog, activity);
    }

    private class PickerHolder {
        ImageView mImageView;
        ImageView mSelect;

        View filter;

        public PickerHolder(View view) {
            mImageView = (ImageView) view.findViewById(R.id.id_item_image);
            mSelect = (ImageView) view.findViewById(R.id.id_item_select);
            filter = view.findViewById(R.id.id_item_image_filter);
        }
    }

    /**
     * 图片点击
     */
    private class ImageClick implements View.OnClickListener {

        private View filter;
        private ImageView mSelect;
        private String imagePath;//点击的图片

        public ImageClick(View filter, ImageView mSelect, String imagePath) {
            this.filter = filter;
            this.mSelect = mSelect;
            this.imagePath = imagePath;
        }

        @Override
        public void onClick(View v) {
            // Deselecting is always allowed, even when the list is full.
            if (mSelectedImage.contains(imagePath)) {
                mSelectedImage.remove(imagePath);
                mSelect.setImageResource(R.drawable.picker_image_unselected);
                filter.setVisibility(View.GONE);
            } else {
                // Example: with maxNum 3 and three paths already picked, 3 > 3 is false, so the
                // dialog appears and no fourth path is added.
                if (maxNum > mSelectedImage.size()) {

                    //检查文件是否存在
                    if (FileUtil.isImageFile(new File(imagePath))) {
                        // Appends at the end, which keeps pick order.
                        mSelectedImage.add(mSelectedImage.size(), imagePath);
                        mSelect.setImageResource(R.drawable.picker_image_selected);

                        filter.setVisibility(View.VISIBLE);
                    } else {
                        if (errorListener != null) {
                            // A missing file gets the does-not-exist message, while a file that
                            // exists but fails the image check is reported as damaged. With no
                            // error listener the tap changes nothing.
                            if (!new File(imagePath).exists()) {
                                errorListener.onImageFileError("该图片不存在！");
                            } else {
                                errorListener.onImageFileError("该图片已损坏！");
                            }
                        }
                    }

                } else {
                    showMaxDialog();
                }
            }

            // Runs after every tap, including taps that changed nothing, so the host rechecks its
            // state each time.
            if (onImageClick != null) {
                onImageClick.onClick(v);
            }
        }
    }

    /**
     * Host hook, called after a tap has updated the selection.
     */
    public interface OnImageClick {
        void onClick(View v);
    }
}
