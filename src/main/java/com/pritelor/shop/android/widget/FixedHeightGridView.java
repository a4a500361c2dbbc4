/*
 * A GridView, when auto-fix is on, measures itself once with an almost unbounded height so every
 * row fits. It then writes that measured height into its own layout params. Later passes measure
 * normally with the pinned height until the adapter's data changes. A DataSetObserver registered
 * on the current adapter sets the dirty flag, and so does setAdapter. Over-scroll glow is turned
 * off in every constructor.
 */
package com.pritelor.shop.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.pritelor.common.util.LogUtil;

import java.lang.reflect.Method;

/**
 * 固定item高度，默认适配内容高度
 */
public class FixedHeightGridView extends GridView {

    private ListAdapter fixedAdapter;

    /**
     * 是否自动适配高度
     */
    private boolean isAutoFixed = true;
    /**
     * Dirty flag starting true, so the first measure pass runs the expanding branch.
     */
    private boolean hasLayoutChanged = true;

    public FixedHeightGridView(Context context) {
        super(context);
        this.setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public FixedHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public FixedHeightGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public boolean isAutoFixed() {
        return isAutoFixed;
    }

    public void setIsAutoFixed(boolean isAutoFixed) {
        this.isAutoFixed = isAutoFixed;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (hasLayoutChanged && isAutoFixed) {
            // Layout params must already exist, as they do once the view has been added to a
            // parent.
            ViewGroup.LayoutParams oldLp = this.getLayoutParams();
            oldLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            this.setLayoutParams(oldLp);
            // Integer.MAX_VALUE >> 2 fits the 30-bit size field of a MeasureSpec. With AT_MOST the
            // grid can grow to the total height of all its rows.
            int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
            ViewGroup.LayoutParams lp = this.getLayoutParams();
            // Pins the measured full height, so the parent lays the grid out at that size.
            lp.height = getMeasuredHeight();
            this.setLayoutParams(lp);
            // Clearing the flag makes later passes take the plain branch until data or the adapter
            // changes.
            hasLayoutChanged = false;
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Looks up onMeasure(int, int) on GridView by reflection and invokes it on this view. Any
     * reflection error is only logged.
     */
    public void fixedMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            Method method = GridView.class.getDeclaredMethod("onMeasure", Integer.TYPE, Integer.TYPE);
            method.invoke(this, widthMeasureSpec, heightMeasureSpec);
        } catch (Exception e) {
            LogUtil.e("FixedHeightGridView fixedMeasure:" + e.getMessage());
        }
    }

    /**
     * Both callbacks only mark the height dirty, and the next measure pass recomputes it.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            hasLayoutChanged = true;
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            hasLayoutChanged = true;
        }
    };

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Unregisters from the previous adapter first, so its later changes no longer flag this
        // view. A null adapter is accepted and simply not observed.
        if (fixedAdapter != null) {
            fixedAdapter.unregisterDataSetObserver(dataSetObserver);
        }
        fixedAdapter = adapter;
        hasLayoutChanged = true;
        if (fixedAdapter != null) {
            fixedAdapter.registerDataSetObserver(dataSetObserver);
        }
    }
}
