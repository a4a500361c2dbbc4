/*
 * Holds the width, height and bitmap worked out for showing a chat image; they stay 0 and null
 * until set, and the class does no checking or scaling.
 */
package com.pritelor.dialoguelibrary.bean;

import android.graphics.Bitmap;

/**
 * 聊天图片按显示区域计算后的宽高和位图。
 */
public class ComputeDialogueImage {

    private int width;
    private int height;
    private Bitmap bitmap;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
