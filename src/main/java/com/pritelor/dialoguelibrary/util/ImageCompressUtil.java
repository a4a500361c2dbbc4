/*
 * Writes a possibly smaller, upright copy of an image file to a result file in a background task.
 * It reports onStart, then onSuccess or onError, to a listener, but only while the owning activity
 * is alive. start checks the files and launches CompressTask, whose background step runs compress.
 * compress chooses a size rule from the aspect ratio, long side and file size, then either copies
 * the bytes unchanged or decodes a downsampled bitmap, rotates it by the EXIF orientation and
 * writes it compressed toward a size target. The activity is held weakly and checked before each
 * callback, and a failure inside compress is kept in a field for the post-execute step.
 */
package com.pritelor.dialoguelibrary.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.media.ExifInterface;

import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.util.ThreadPoolAsyncTask;
import com.pritelor.dialoguelibrary.interfaces.DialogueCompressListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

public class ImageCompressUtil {
    private File inputFile;
    private File resultFile;
    private DialogueCompressListener listener;
    private Exception compressError;
    /**
     * Held weakly so a running task does not keep a finished activity in memory; callbacks are
     * skipped once it is gone.
     */
    private WeakReference<Activity> mActivity;
    /**
     * Size limits in kilobytes, compared against file length divided by 1024. firstMinSize is the
     * size below which the file is copied as is, and it is the floor for the smaller-image
     * targets; secondMinSize is the floor for the larger and elongated cases. firstMaxSize and
     * secondMaxSize decide whether images under the first long-side thresholds are left untouched.
     */
    private long firstMaxSize = 150L;
    private long secondMaxSize = 200L;
    private long firstMinSize = 60L;
    private long secondMinSize = 120L;

    public ImageCompressUtil(Activity activity, File inputFile, File resultFile, DialogueCompressListener listener) {
        mActivity = new WeakReference<>(activity);
        this.inputFile = inputFile;
        this.resultFile = resultFile;
        this.listener = listener;
    }

    public ImageCompressUtil(Activity activity, File inputFile, File resultFile, DialogueCompressListener listener,
                             long firstMaxSize, long secondMaxSize, long firstMinSize, long secondMinSize) {
        mActivity = new WeakReference<>(activity);
        this.inputFile = inputFile;
        this.resultFile = resultFile;
        this.listener = listener;
        this.firstMaxSize = firstMaxSize;
        this.secondMaxSize = secondMaxSize;
        this.firstMinSize = firstMinSize;
        this.secondMinSize = secondMinSize;
    }

    /**
     * onStart is sent before the files are checked, so a listener can receive onStart followed
     * directly by onError. If the activity is already gone, nothing is reported and no task
     * starts.
     */
    public void start() {
        if (!canCallBack()) {
            return;
        }

        if (listener != null) {
            listener.onStart();
        }

        if (inputFile == null || !inputFile.exists()) {
            if (listener != null) {
                listener.onError(new FileNotFoundException("inputFile not exists"));
            }
            return;
        }

        if (!inputFile.canRead()) {
            if (listener != null) {
                listener.onError(new IOException("inputFile is cannot read"));
            }
            return;
        }

        if (resultFile == null) {
            if (listener != null) {
                listener.onError(new IllegalArgumentException("inputFile is null"));
            }
            return;
        }

        // Each call starts a new task, and every task started from this object shares the same
        // instance fields, including compressError.
        new CompressTask().executeThreadPool();
    }

    private class CompressTask extends ThreadPoolAsyncTask<File, File, Boolean>{

        @Override
        protected Boolean doInBackground(File[] params) {
            return compress();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // compress() keeps its failure and returns false; both outcomes are reported here, on
            // the UI thread, since the listeners change views.
            if (canCallBack() && listener != null) {
                if (result) {
                    listener.onSuccess();
                } else {
                    listener.onError(compressError);
                }
            }
        }
    }

    private boolean canCallBack() {
        // True only when the weak reference still yields an activity that ContextUtil.isAlive
        // accepts. It is checked at start and again after the background work, because the
        // activity may close while compression runs.
        return mActivity != null && ContextUtil.isAlive(mActivity.get());
    }

    /**
     * Returns true after writing resultFile and false after storing the exception. Both streams
     * are opened before any decision, so the copy path and the bitmap path write to the same
     * stream.
     */
    private boolean compress() {
        try {
            FileInputStream fileis = new FileInputStream(inputFile);
            FileOutputStream fileos = new FileOutputStream(resultFile);
            // This default is read only when compressSize ends up true, and every branch that sets
            // compressSize to true also assigns its own target.
            double maxSize = firstMinSize;
            boolean compressSize = false;
            int angle = getImageSpinAngle(inputFile.getAbsolutePath());
            int[] wh = DisplayUtil.getImageWH(inputFile.getAbsolutePath());
            int outHeight = wh[0];
            int outWidth = wh[1];
            // Odd dimensions are rounded up to even, so 1081 becomes 1082, before being used as
            // targets in the branches that keep them.
            if (outHeight%2 ==1) {
                outHeight += 1;
            }
            if (outWidth%2 ==1) {
                outWidth += 1;
            }
            // Files under firstMinSize kilobytes (60 by default) are copied without decoding.
            if (inputFile.length() / 1024f < firstMinSize) {
                compressSize = false;
            } else {
                // thumbWidth is the shorter side and thumbHeight the longer, so for positive sizes
                // scale lies in (0, 1] and the rules below do not depend on orientation.
                int thumbWidth =  outHeight >outWidth?outWidth:outHeight;
                int thumbHeight =  outHeight >outWidth?outHeight:outWidth;

                double scale = ((double) thumbWidth / thumbHeight);
                // 缩放比例1
                if (scale <= 1 && scale > 0.5625) {
                    // Ratios above 0.5625 up to 1. Below a long side of 1664 the pixels are kept,
                    // and only files over firstMaxSize are recompressed, with a target scaled by
                    // pixel count against 1664 squared. For example, a 1200x1600 file of 300 KB
                    // gives 1,920,000 / 2,768,896 * 150 ≈ 104 KB.
                    if (thumbHeight < 1664) {
                        if (inputFile.length() / 1024f < firstMaxSize) {
                            compressSize = false;
                        } else {
                            compressSize = true;
                            maxSize = (((double) (thumbWidth * thumbHeight))
                                    / Math.pow(1664, 2)) * firstMaxSize;
                            if (maxSize < firstMinSize) {
                                maxSize = firstMinSize;
                            }
                        }
                    } else if (thumbHeight >= 1664 && thumbHeight < 4990) {
                        // A long side from 1664 up to 4990 halves both sides. For example,
                        // 3000x4000 becomes 1500x2000, with target 3,000,000 / 6,225,025 * 300 ≈
                        // 145 KB, raised to firstMinSize if lower. From here on, outHeight holds
                        // the short side and outWidth the long side.
                        compressSize = true;
                        outHeight = thumbWidth / 2;
                        outWidth = thumbHeight / 2;
                        maxSize = (((double) (outWidth * outHeight))
                                / Math.pow(2495, 2)) * 300;
                        if (maxSize < firstMinSize) {
                            maxSize = firstMinSize;
                        }
                    } else if (thumbHeight >= 4990 && thumbHeight < 10240) {
                        // A long side from 4990 up to 10240 quarters both sides, with
                        // secondMinSize as the floor. For example, 6000x8000 becomes 1500x2000,
                        // with target 3,000,000 / 6,553,600 * 300 ≈ 137 KB.
                        compressSize = true;
                        outHeight = thumbWidth / 4;
                        outWidth = thumbHeight / 4;
                        maxSize = (((double) (outWidth * outHeight))
                                / Math.pow(2560, 2)) * 300;
                        if (maxSize < secondMinSize) {
                            maxSize = secondMinSize;
                        }
                    } else {
                        // Longer sides are scaled so the long side becomes 1280. For example,
                        // 9000x12000 gives divide 9.375 and 960x1280, with target 1,228,800 /
                        // 6,553,600 * 300 = 56.25, raised to secondMinSize.
                        compressSize = true;
                        float divide = thumbHeight / 1280 == 0 ? 1f : thumbHeight / 1280f;
                        outHeight = (int) (thumbWidth / divide);
                        outWidth = (int) (thumbHeight / divide);
                        maxSize = (((double) (outWidth * outHeight))
                                / Math.pow(2560, 2)) * 300;
                        if (maxSize < secondMinSize) {
                            maxSize = secondMinSize;
                        }
                    }
                }
                // 缩放比例2
                else if (scale <= 0.5625 && scale > 0.5) {
                    // Ratios above 0.5 up to 0.5625. An image with a long side under 1280 and a
                    // file under secondMaxSize is copied; otherwise a long side over 1280 is
                    // brought down to 1280. For example, 1080x1920 gives divide 1.5, then
                    // 720x1280, with target 921,600 / 3,686,400 * 400 = 100, raised to 120.
                    if (thumbHeight < 1280 && inputFile.length() / 1024f < secondMaxSize) {
                        compressSize = false;
                    } else {
                        compressSize = true;
                        // The integer division is zero only for long sides under 1280; divide then
                        // stays 1 and the size is kept, so small images are not enlarged here.
                        float divide = thumbHeight / 1280 == 0 ? 1f : thumbHeight / 1280f;
                        outHeight = (int) (thumbWidth / divide);
                        outWidth = (int) (thumbHeight / divide);
                        maxSize = (((double) (outWidth * outHeight)) / 3686400.0) * 400;
                        if (maxSize < secondMinSize) {
                            maxSize = secondMinSize;
                        }
                    }
                }
                // 缩放比例3
                else if (scale < 0.3125) {
                    // Ratios below 0.3125. The short side is brought to 400 pixels when it is
                    // wider than that, and the target is the current file size in kilobytes times
                    // the reduction factor. For example, a short side of 800 and a 500 KB file
                    // give multiple 2 and a target of 1000 KB.
                    if (thumbWidth <= 400) {
                        compressSize = false;
                    } else {
                        compressSize = true;
                        float multiple = thumbWidth / 400f;
                        outHeight = (int) (thumbWidth / multiple);
                        outWidth = (int) (thumbHeight / multiple);
                        maxSize = inputFile.length() /  1024.0 *multiple;
                        if (maxSize < secondMinSize) {
                            maxSize = secondMinSize;
                        }
                    }
                } else {
                    // The remaining ratios, from 0.3125 to 0.5 both inclusive. multiple reduces to
                    // thumbWidth / 1280, so the short side maps to 1280. For example, 2560x6400
                    // (scale 0.4) gives multiple 2, then 1280x3200, with a target of 500 KB.
                    compressSize = true;
                    float multiple = (float) (thumbHeight / (1280 / scale));
                    outHeight = (int) (thumbWidth / multiple);
                    outWidth = (int) (thumbHeight / multiple);
                    maxSize = (((double) (outWidth * outHeight))
                            / (double) ((1280 * (1280 / scale)))) * 500;
                    if (maxSize < secondMinSize) {
                        maxSize = secondMinSize;
                    }
                }
            }
            // When compressing, the image is decoded with getBitmap, given the EXIF rotation and
            // passed to writeBitmap. Otherwise the original bytes, EXIF data included, are copied.
            if (compressSize) {
                Bitmap bitmap = getBitmap(outHeight, outWidth);
                bitmap = rotatingImage(angle, bitmap);
                writeBitmap(bitmap, maxSize, fileos);
            } else {
                copyFile(fileis, fileos);
            }
            fileis.close();
            fileos.close();
            fileos.flush();
            return true;
        } catch (Exception e) {
            // Kept for onPostExecute, which passes it to onError.
            compressError = e;
        }
        return false;
    }

    /**
     * 计算缩放系数
     */
    private Bitmap getBitmap(int outWidth, int outHeight) {
        // The first pass with inJustDecodeBounds fills only outWidth and outHeight, without
        // allocating pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(inputFile.getPath(), options);
        int thumbWidth =  options.outHeight >options.outWidth?options.outWidth:options.outHeight;
        int thumbHeight =  options.outHeight >options.outWidth?options.outHeight:options.outWidth;

        // Rounded ratios compare the shorter source side with the first argument and the longer
        // side with the second. For example, 3000x4000 against 1500 and 2000 gives 2 and 2.
        int widthRatio = Math.round((float) thumbWidth / (float) outWidth);
        int heightRatio = Math.round((float) thumbHeight / (float) outHeight);
        boolean needCompress = false;
        int scaledWidth = 0;
        int scaledHeight = 0;
        // 计算出实际宽高和目标宽高的比率
        if (widthRatio > 1 && heightRatio > 1) {
            if (widthRatio > heightRatio) {
                if (widthRatio % 2 != 0) {
                    needCompress = true;
                    widthRatio /= 2;

                    // Targets follow the source orientation: a portrait source keeps the first
                    // argument as width, and a landscape source swaps them.
                    if (options.outHeight > options.outWidth) {
                        scaledWidth = outWidth;
                        scaledHeight = outHeight;
                    } else {
                        scaledWidth = outHeight;
                        scaledHeight = outWidth;
                    }
                }
                options.inSampleSize = widthRatio;
            } else {
                if (heightRatio % 2 != 0) {
                    needCompress = true;
                    heightRatio /= 2;
                    if (options.outHeight > options.outWidth) {
                        scaledWidth = outWidth;
                        scaledHeight = outHeight;
                    } else {
                        scaledWidth = outHeight;
                        scaledHeight = outWidth;
                    }
                }
                options.inSampleSize = heightRatio;
            }
        } else {
            // If either ratio is 1 or less, the image is decoded at full size with no further
            // scaling.
            options.inSampleSize = 1;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(inputFile.getPath(), options);
        if (needCompress) {
            // Scaling uses unfiltered sampling because filter is false.
            bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false);
        }
        return bitmap;
    }

    private int getImageSpinAngle(String path) {
        // Only the four plain rotations are mapped. Mirrored or transposed orientations, a missing
        // tag and an unreadable file all give 0, so the image is left unrotated.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    degree = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    private void writeBitmap(Bitmap bitmap, double maxSize, FileOutputStream fileos) throws IOException {
        // The bitmap is compressed into memory first and then written to the result stream in one
        // piece. It is recycled at the end and must not be used afterwards.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        DisplayUtil.compressBitmap(bitmap, maxSize, os);
        os.writeTo(fileos);
        os.close();
        os.flush();
        bitmap.recycle();
    }

    /**
     * 旋转图片
     *
     * @param angle  被旋转角度
     * @param bitmap 图片对象
     * @return 旋转后的图片
     */
    private static Bitmap rotatingImage(int angle, Bitmap bitmap) {
        //旋转图片 动作
        Matrix matrix = new Matrix();
        // createBitmap recomputes the bounds from the matrix, so a 90 or 270 degree turn swaps
        // width and height.
        matrix.postRotate(angle);
        // 创建新的图片
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizedBitmap;
    }

    /**
     * Copies in 1 KB chunks until read returns -1. Neither stream is closed here, so the caller
     * closes both.
     */
    public static void copyFile(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int byteRead;
        while (-1 != (byteRead = input.read(buffer))) {
            output.write(buffer, 0, byteRead);
        }
    }
}
