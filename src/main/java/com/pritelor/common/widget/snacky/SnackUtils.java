/*
 * Helpers for showing a Snackbar: tinting is delegated to DisplayUtil, makeTransparentDrawable
 * wraps a new blank bitmap, and show lifts the snackbar's content above a translucent navigation
 * bar before displaying it.
 */
package com.pritelor.common.widget.snacky;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.widget.FrameLayout;

import com.pritelor.common.util.DisplayUtil;

public class SnackUtils {
    /**
     * 转换着色Drawable
     * @param drawable
     * @param color
     * @return 返回着色后的Drawable
     */
    public static Drawable tintDrawable(@NonNull Drawable drawable, @ColorInt int color){
        return DisplayUtil.tintDrawable(drawable, color);
    }
    /**
     * 创建透明背景图
     * @return 透明Drawable
     */
    public static Drawable makeTransparentDrawable(Context context, int w, int h){
        Bitmap.Config conf = Bitmap.Config.ARGB_8888;
        // A fresh ARGB_8888 bitmap with nothing drawn on it; a w or h of zero or less throws
        // IllegalArgumentException.
        Bitmap bmp = Bitmap.createBitmap(w, h, conf); // this creates a MUTABLE bitmap
        return new BitmapDrawable(context.getResources(), bmp);
    }
    /**
     * 处理View透明状态
     * @param isTransStatus
     * @param snackbar
     */
    public static void show(boolean isTransStatus, Activity mContext, Snackbar snackbar){
        int barSize = 0;
        if(DisplayUtil.isTransNavigationBar(mContext)){
            //透明导航栏，虚拟底栏处理
            barSize = DisplayUtil.getNavigationBarHeight();
            // A height of zero or less, or over half the screen, is treated as unusable. It is
            // replaced by the measured bar size, kept only when its height is less than its width:
            // 1080 by 126 gives 126, while 126 by 1080 gives 0.
            if(barSize <= 0  || barSize > DisplayUtil.getScreenHeight()/2){
                Point realPoint = DisplayUtil.getNavigationBarSize(mContext);
                if(realPoint.y < realPoint.x) {
                    barSize = realPoint.y;
                }else{
                    barSize = 0;
                }
            }
        }

        if(isTransStatus){
            // Stops the snackbar view from applying system window insets when the status bar is
            // translucent.
            snackbar.getView().setFitsSystemWindows(false);
        }
        if(barSize != 0){
            FrameLayout.LayoutParams params ;
            FrameLayout content =(FrameLayout)snackbar.getView();
            params = (FrameLayout.LayoutParams) ((FrameLayout)snackbar.getView()).getChildAt(0).getLayoutParams();
            // Adds the bar height to the first child's existing bottom margin and keeps the other
            // three margins.
            params.setMargins(
                    params.leftMargin,
                    params.topMargin,
                    params.rightMargin,
                    params.bottomMargin + barSize);
            content.getChildAt(0).setLayoutParams(params);
        }
        snackbar.show();
    }
}
