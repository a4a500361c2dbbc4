/*
 * A popup window shows the strings from Builder.data as a list anchored below a view. Tapping a
 * row reports its position to the builder's listener and dismisses the popup. Tapping the popup's
 * root view also dismisses it. Both show methods act as a toggle: they drop down when hidden and
 * dismiss when already showing. Nothing is shown for a null anchor or an empty list.
 */
package com.pritelor.shop.android.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.pritelor.common.util.DisplayUtil;
import com.pritelor.shop.android.R;

import java.util.List;

public class ItemPopupWindow extends PopupWindow {
    /**
     * The builder is kept after construction because item clicks read its listener.
     */
    private Builder builder;
    private ArrayAdapter<String> mAdapter;

    public ItemPopupWindow(Builder builder) {
        this(R.style.popupWindowScaleAnimation, builder);
    }

    public ItemPopupWindow(int anim, Builder builder) {
        super(builder.context);
        this.builder = builder;
        // 设置布局的参数
        init(anim);
    }

    private void init(int resId) {
        View view = View.inflate(builder.context, R.layout.popupwindow_item, null);
        ListView lvGroup = (ListView) view.findViewById(R.id.listView);
        if (mAdapter == null) {
            // ArrayAdapter keeps the given list itself, so later changes to builder.data appear
            // once notifyDataSetChanged runs in the show methods.
            mAdapter = new ArrayAdapter<>(builder.context, R.layout.listitem_item_popup, R.id.text, builder.data);
        }
        lvGroup.setAdapter(mAdapter);
        lvGroup.setOnItemClickListener(new ItemClickListener());

        // 设置弹出窗体的View
        this.setContentView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // 设置弹出窗体的宽
        this.setWidth(DisplayUtil.getScreenWidth());
        // 设置弹出窗体的高
        this.setHeight(builder.height);
        // This width replaces the screen width set just above, and it defaults to WRAP_CONTENT.
        this.setWidth(builder.width);
        // Focusable plus outside-touchable lets a touch outside the popup, or the back key, close
        // it.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // 刷新状态
        this.update();
        // 实例化背景ColorDrawable
        ColorDrawable dw = new ColorDrawable(ContextCompat.getColor(builder.context, R.color.transparent));
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(resId);
    }

    // 显示
    public void showPopupWindow(View anchor) {
        // Returns silently for a null anchor or a list with zero items.
        if (anchor == null || mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }
        if (!this.isShowing()) {
            // Refreshes the list from the backing data before each show.
            mAdapter.notifyDataSetChanged();
            // 以下拉的方式显示
            this.showAsDropDown(anchor);
        } else {
            this.dismiss();
        }
    }

    // 显示
    public void showPopupWindow(View anchor, int offX, int offY) {
        if (anchor == null || mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }
        if (!this.isShowing()) {
            mAdapter.notifyDataSetChanged();
            // 以下拉的方式显示，并且可以设置显示的位置
            this.showAsDropDown(anchor, offX, offY);
        } else {
            this.dismiss();
        }
    }


    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            if (builder.listener != null) {
                builder.listener.onOnItemClick(position);
            }
            dismiss();
        }
    }

    /**
     * Height and width default to WRAP_CONTENT unless set.
     */
    public static class Builder {
        private Context context;
        private OnItemClickListener listener;
        private List<String> data;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int gravity = Gravity.END;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setData(List<String> data) {
            this.data = data;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * Builds the popup with the default scale animation style.
         */
        public ItemPopupWindow builder() {
            return new ItemPopupWindow(this);
        }
    }

    public interface OnItemClickListener {
        void onOnItemClick(int position);
    }
}
