/*
 * Draws an upload progress overlay: a translucent black cover over the unfinished share, measured
 * down from the top, and the percentage centred in white.
 */
package com.pritelor.shop.android.widget.upload;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 上传进度（0-100）：未完成的部分盖一层半透明的黑色，中间显示百分比。
 */
public class UploadFileProcess extends View {
    private int progress;
    private Paint coverPaint;
    private Paint textPaint;

    public UploadFileProcess(Context context) {
        this(context, null);
    }

    public UploadFileProcess(Context context, AttributeSet attrs) {
        super(context, attrs);
        coverPaint = new Paint();
        coverPaint.setColor(Color.argb(0x99, 0, 0, 0));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setProgress(int progress) {
        // Clamped to 0..100 so the cover in onDraw runs from none to the full height.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Example: progress 30 on a height of 200 covers 0 to 140, leaving the bottom 60 clear.
        canvas.drawRect(0, 0, width, height * (100 - progress) / 100f, coverPaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // ascent is negative, so subtracting the mean of ascent and descent moves the baseline
        // down until the glyphs' middle sits on the vertical centre.
        canvas.drawText(progress + "%", width / 2f, height / 2f - (metrics.ascent + metrics.descent) / 2, textPaint);
    }
}
