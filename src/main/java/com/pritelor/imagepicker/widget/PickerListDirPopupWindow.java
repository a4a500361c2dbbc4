/*
 * Shows a focusable popup listing folders from a cursor and reports which folder the user picks.
 * The constructor makes outside touches dismiss the window, finds the list inside the given
 * content view, attaches an adapter and wires item clicks. setData swaps the folder cursor into
 * the adapter. A click reads the folder at that row; if it matches the adapter's selected id the
 * popup just closes, otherwise the folder is recorded as selected and the listener is told.
 */
package com.pritelor.imagepicker.widget;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.pritelor.imagepicker.R;
import com.pritelor.imagepicker.adapter.PickerListDirAdapter;
import com.pritelor.imagepicker.model.PickerFolder;

public class PickerListDirPopupWindow extends PopupWindow {

    private View mContentView;
    private Context context;
    private ListView mListDir;

    private OnImageDirSelected mImageDirSelected;
    private PickerListDirAdapter mAdapter;

    public PickerListDirPopupWindow(int w, int h, View contentView) {
        // The final true makes the popup focusable.
        super(contentView, w, h, true);
        mContentView = contentView;
        context = contentView.getContext();
        // 设置可触摸弹出框以外的区域
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // 设置弹出窗体可点击
        setTouchable(true);
        setOutsideTouchable(true);
        // With outside touch enabled, touches beyond the window arrive as ACTION_OUTSIDE; those
        // dismiss and are consumed, all others return false and proceed normally.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean res = false;

                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    res = true;
                }
                return res;
            }
        });
        // initViews must run first, since initEvents attaches its listener to mListDir.
        initViews();
        initEvents();
    }

    public void setData(Cursor cursor) {
        // PickerFolder.valueOf reads rows of this cursor on click, so it needs the columns that
        // method expects.
        mAdapter.swapCursor(cursor);
    }

    private void initViews() {
        mListDir = (ListView) findViewById(R.id.list_dir);
        // The adapter starts with no cursor; the list stays empty until setData.
        mAdapter = new PickerListDirAdapter(context, null, false);
        mListDir.setAdapter(mAdapter);
    }

    /**
     * 回调接口
     *
     */
    public interface OnImageDirSelected {
        void selected(int position, PickerFolder folder);
    }


    public void setOnImageDirSelected(OnImageDirSelected mImageDirSelected) {
        this.mImageDirSelected = mImageDirSelected;
    }

    public void initEvents() {
        mListDir.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                // The shared cursor is moved to the clicked row before valueOf reads from it.
                mAdapter.getCursor().moveToPosition(position);
                PickerFolder folder = PickerFolder.valueOf(mAdapter.getCursor());
                String lastId = mAdapter.getSelectedId();
                // Tapping the folder already selected only closes the popup; the listener is not
                // called.
                if (TextUtils.equals(lastId, folder.getMId())) {
                    dismiss();
                } else {
                    mAdapter.getCursor().moveToPosition(position);
                    folder = PickerFolder.valueOf(mAdapter.getCursor());
                    // The new id is stored before the listener runs, so the adapter already
                    // reflects the choice.
                    mAdapter.setSelectedId(folder.getMId());
                    if (mImageDirSelected != null) {
                        mImageDirSelected.selected(position, folder);
                    }
                }
            }
        });

    }

    /**
     * Lookups go to the content view passed to the constructor.
     */
    public View findViewById(int id) {
        return mContentView.findViewById(id);
    }
}
