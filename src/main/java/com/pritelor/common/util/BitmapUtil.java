/*
 * Rotates a bitmap upright by the angle read from its file path, then scales it toward a requested
 * size. Each side is kept within the device's maximum texture size minus 10. Whenever the returned
 * bitmap differs from the one being processed, that one is recycled, so callers should use only
 * the return value afterwards.
 */
package com.pritelor.common.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;

public class BitmapUtil {

    /**
     * 按图片旋转角度纠正，并按目标宽高和最大纹理尺寸缩放图片
     *
     * @param refWidth
     * @param refHeight
     * @param path
     * @param bitmap
     * @return
     */
    public static Bitmap scaleBitmap(int refWidth, int refHeight, String path,
                                     Bitmap bitmap) {
        Bitmap result = null;
        Matrix matrix;
        // A null or already recycled bitmap gives null.
        if (bitmap == null || bitmap.isRecycled()) {
            return result;
        }
        // 旋转角度
        if (!TextUtils.isEmpty(path)) {
            int angle = FileUtil.getImageAngle(path);
            if (angle != 0) {
                matrix = new Matrix();
                matrix.postRotate(angle);
                // The rotated copy replaces bitmap for every later step, including the final
                // recycle check.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, true);
            }
        }

        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();

        // 最大边不超过最大纹理尺寸，并留出余量
        int max = DisplayUtil.getMaxTextureSize() - 10;
        int width = 0, height = 0;
        if (refWidth > 0 && refHeight > 0) {
            // 如果传入目标宽高，则根据最大边，取最合适的尺寸
            width = refWidth;
            height = refHeight;
            // Clamps the target while keeping its ratio, e.g. 5000x3000 with max 4086 becomes
            // 4086x2451.
            if (width > max || height > max) {
                if (width > height) {
                    height = max * height / width;
                    width = max;
                } else {
                    width = max * width / height;
                    height = max;
                }
            }
            // The image is shrunk by the smaller ratio so that it covers the target, e.g. a
            // 2000x1000 image for a 500x500 target gives ratios 4 and 2 and scales to 1000x500.
            if (imageHeight > height && imageWidth > width) {// 两者都没有小于
                // 计算出实际宽高和目标宽高的比率
                float widthRatio = (float) imageWidth / width;
                float heightRatio = (float) imageHeight / height;
                // 选择合适的缩放比率来缩放图片
                if (widthRatio > heightRatio) {
                    width = (int) (imageWidth / heightRatio);
                    height = (int) (imageHeight / heightRatio);
                } else {
                    width = (int) (imageWidth / widthRatio);
                    height = (int) (imageHeight / widthRatio);
                }
                // If covering the target pushes a side over max, the image is scaled and then
                // centre-cropped to max. The intermediate scaled bitmap is recycled.
                if (height > max || width > max) {//适应宽高
                    result = Bitmap.createScaledBitmap(bitmap, width, height, false);
                    width = result.getWidth();
                    height = result.getHeight();
                    if (height > max) {
                        height = max;
                    }
                    if (width > max) {
                        width = max;
                    }
                    // Centres the crop horizontally, and is clamped at 0 when the side was not
                    // cropped.
                    int x = result.getWidth() / 2 - width / 2;
                    if (x < 0) {
                        x = 0;
                    }
                    int y = result.getHeight() / 2 - height / 2;
                    if (y < 0) {
                        y = 0;
                    }
                    Bitmap temp = result;
                    result = Bitmap.createBitmap(result, x, y, width, height);
                    temp.recycle();
                } else {
                    result = Bitmap.createScaledBitmap(bitmap, width, height,
                            false);
                }
            } else if (imageHeight > max || imageWidth > max) {
                // The longer side is set to max and the shorter one scaled by the same ratio.
                if (imageHeight > imageWidth) {
                    height = max;
                    width = imageWidth * max / imageHeight;
                } else {
                    width = max;
                    height = imageHeight * max / imageWidth;
                }
                result = Bitmap.createScaledBitmap(bitmap, width, height, false);
            } else {
                // An image that is within max and not larger than the target on both sides is
                // returned unscaled, with no upscaling.
                result = bitmap;
            }
        } else if (imageHeight <= max && imageWidth <= max) {
            // 目标宽高无效，且都小于最大边，就取原值
            result = bitmap;
        } else {
            // Without a valid target, the longer side goes to max, e.g. 6000x3000 with max 4086
            // becomes 4086x2043.
            if (imageHeight > imageWidth) {
                height = max;
                width = imageWidth * max / imageHeight;
            } else {
                width = max;
                height = imageHeight * max / imageWidth;
            }
            result = Bitmap.createScaledBitmap(bitmap, width, height, false);
        }
        // Recycles only when a new bitmap was made, so a bitmap that is returned as is stays
        // usable.
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }
}
