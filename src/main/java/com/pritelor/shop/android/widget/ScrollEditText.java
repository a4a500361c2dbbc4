/*
 * An EditText placed inside a scrollable parent. While the text itself can still scroll in the
 * drag direction, it asks the parent not to intercept touches. At the top or bottom edge it hands
 * the gesture back. setScrollView must be given that parent, and with none the view behaves like a
 * plain edit text. onMeasure records the maximum vertical scroll offset, and onScrollChanged
 * compares against it to detect the bottom edge.
 */
package com.pritelor.shop.android.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

public class ScrollEditText extends AppCompatEditText {
    /**
     * Y position of the previous event, updated on each move, so each gap is measured from the
     * last event.
     */
    private float mDownY;
    /**
     * Largest vertical scroll: laid-out text height plus paddings minus the view height. For
     * example, 600 + 20 + 20 − 300 gives 340.
     */
    private int mOffsetHeight;
    private ViewGroup scrollView;

    public ScrollEditText(Context context) {
        super(context);
    }

    public ScrollEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollView(ViewGroup viewGroup) {
        this.scrollView = viewGroup;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Layout layout = getLayout();
        int mLayoutHeight = layout.getHeight();
        int paddingTop = getTotalPaddingTop();
        int paddingBottom = getTotalPaddingBottom();
        // getHeight() is the size from the last layout, not the size being measured now.
        int mHeight = getHeight();
        mOffsetHeight = mLayoutHeight + paddingTop + paddingBottom - mHeight;


    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // 通知Scrollview不要拦截
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                if (scrollView != null) {
                    // On touch down, the parent is blocked whenever the text can scroll either
                    // way.
                    scrollView.requestDisallowInterceptTouchEvent(canScrollVertically(1) || canScrollVertically(-1));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Events with no vertical change leave the current request as it is.
                if (event.getY() != mDownY) {
                    float yGap = event.getY() - mDownY;
                    mDownY = event.getY();
                    // A negative gap means the finger moves up, so the text would scroll toward
                    // its end, which is why canScrollVertically(1) is checked.
                    if (yGap < 0) {
                        // 向上
                        if (scrollView != null) {
                            scrollView.requestDisallowInterceptTouchEvent(canScrollVertically(1));
                        }
                    } else {
                        // 向下
                        if (scrollView != null) {
                            scrollView.requestDisallowInterceptTouchEvent(canScrollVertically(-1));
                        }
                    }
                }
                break;
            default:
                // Every other action, such as up or cancel, keeps the parent from intercepting.
                if (scrollView != null) {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        // The event always reaches EditText's own handling after the parent request.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int horiz, int vert, int oldHoriz, int oldVert) {
        super.onScrollChanged(horiz, vert, oldHoriz, oldVert);
        // Reaching the top (0) or the recorded bottom offset lets the parent intercept again, so a
        // continued drag scrolls the outer view.
        if ((vert == mOffsetHeight || vert == 0) && scrollView != null) {
            scrollView.requestDisallowInterceptTouchEvent(false);
        }
    }
}
