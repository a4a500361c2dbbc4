/*
 * List adapter for folder rows that shows each folder's name, image count and cover, and marks the
 * row whose id equals selectedId. setSelectedId moves the mark and rebinds the visible rows.
 */
package com.pritelor.imagepicker.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritelor.imagepicker.R;
import com.pritelor.imagepicker.model.PickerFolder;
import com.pritelor.imagepicker.util.ImagePickerUtil;

import java.util.Locale;

/**
 *
 * 图片选择器中显示图片文件夹的listview的适配器
 */
public class PickerListDirAdapter extends CursorAdapter {

    /**
     * Starts at the all-images id, so that row is marked before the user picks a folder.
     */
    private String selectedId = PickerFolder.PickerFolder_Id_All;

    public PickerListDirAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.layout_picker_list_dir_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        PickerFolder item = PickerFolder.valueOf(cursor);
        // The holder is built fresh on each bind, with the views looked up again each time.
        PickerListHolder holder = new PickerListHolder(view);
        convert(context, holder, item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only delegates to CursorAdapter, which calls newView and bindView.
        return super.getView(position, convertView, parent);
    }

    private void convert(Context context, PickerListHolder holder, PickerFolder item) {
        holder.name.setText(item.getMDisplayName());
        ImagePickerUtil.showImage(context, item.getMCoverPath(), holder.image);
        // The count gets a suffix, so 12 is shown as "12张".
        holder.count.setText(String.format(Locale.getDefault(), "%1$d张", item.getMCount()));

        // TextUtils.equals does not throw on null and treats two nulls as equal.
        if (TextUtils.equals(item.getMId(), selectedId)) {
            holder.select.setVisibility(View.VISIBLE);
        } else {
            holder.select.setVisibility(View.GONE);
        }
    }

    /**
     * 设置选择项
     */
    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
        // Forces the visible rows to rebind, so the old mark disappears and the new row shows it.
        notifyDataSetChanged();
    }

    public String getSelectedId() {
        return selectedId;
    }

    private class PickerListHolder {

        TextView name;
        TextView count;
        ImageView image;
        ImageView select;

        public PickerListHolder(View view) {
            name = (TextView) view.findViewById(R.id.item_dir_name);
            count = (TextView) view.findViewById(R.id.item_dir_count);
            image = (ImageView) view.findViewById(R.id.item_dir_image);
            select = (ImageView) view.findViewById(R.id.item_dir_selected);
        }
    }

}
