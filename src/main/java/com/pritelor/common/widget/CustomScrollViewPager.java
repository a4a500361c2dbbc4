package com.pritelor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.pritelor.common.R;

/**
 * A ViewPager whose swiping can be switched off. Only touch handling is gated, so setCurrentItem
 * still changes pages while scrolling is disabled.
 */
public class CustomScrollViewPager extends ViewPager {

    private boolean isScrollable = true;

    /**
     * Instantiates a new Custom view pager.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public CustomScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomScrollViewPager);
        // Defaults to true when the XML attribute is absent, matching the field's initial value.
        isScrollable = ta.getBoolean(R.styleable.CustomScrollViewPager_isScrollable, true);
        ta.recycle();
    }

    /**
     * Sets scrollable.
     *
     * @param isScrollable the is scrollable
     */
    public void setScrollable(boolean isScrollable) {
        this.isScrollable = isScrollable;
    }

    /**
     * Gets scrollable.
     *
     * @return the scrollable
     */
    public boolean getScrollable() {
        return isScrollable;
    }

    /**
     * Instantiates a new Custom view pager.
     *
     * @param context the context
     */
    public CustomScrollViewPager(Context context) {
        this(context, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When not scrollable, super never sees the event, so a drag can't start.
        return this.isScrollable && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves touches to the children, so they still get taps while swiping is
        // off.
        return this.isScrollable && super.onInterceptTouchEvent(ev);
    }

}
