/*
 * A LinearLayout that, when switched on, draws a centred row of white circles on its bottom edge
 * so only their upper halves show, as notches.
 */
package com.pritelor.shop.android.widget.couponview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 优惠券的上半部分：可在底边画一排半圆缺口，与下半部分拼在一起。
 */
public class CouponView extends LinearLayout {
    private boolean semicircleBottom;
    private Paint paint;
    private float radius;
    private float gap;

    public CouponView(Context context) {
        this(context, null);
    }

    public CouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout skips onDraw by default when it has no background; without this call the
        // notches would never be drawn.
        setWillNotDraw(false);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        gap = 4 * density;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
    }

    /**
     * true: the bottom edge gets the row of semicircles; false: a single coupon without them.
     */
    public void setSemicircleBottom(boolean semicircleBottom) {
        this.semicircleBottom = semicircleBottom;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (semicircleBottom) {
            float step = 2 * radius + gap;
            // Example at density 1 and width 100: radius 3, gap 4, step 10, count (100 - 4) / 10 =
            // 9, first centre (100 - 90 + 4) / 2 + 3 = 10, so the row spans 7 to 93 with equal
            // margins.
            int count = (int) ((getWidth() - gap) / step);
            if (count > 0) {
                // centre the row
                float x = (getWidth() - count * step + gap) / 2 + radius;
                for (int i = 0; i < count; i++) {
                    // Each centre sits on the bottom edge, so the lower half of every circle falls
                    // outside the view.
                    canvas.drawCircle(x + i * step, getHeight(), radius, paint);
                }
            }
        }
    }
}
