/*
 * After normal ImageView measuring, replaces the height with width times ratio when ratio is
 * positive; the default 0 leaves measuring unchanged.
 */
package com.pritelor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按宽高比设置高度的 ImageView：高 = 宽 × ratio
 */
public class RatioImageView extends ImageView {

    private float ratio = 0;

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        // Forces a remeasure so the new ratio applies.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio > 0) {
            int width = getMeasuredWidth();
            // The cast truncates and the height spec is ignored: width 300 with ratio 0.75 gives
            // 225.
            setMeasuredDimension(width, (int) (width * ratio));
        }
    }
}
