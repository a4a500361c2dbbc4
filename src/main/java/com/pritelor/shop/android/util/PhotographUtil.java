/*
 * Launches the system gallery, camera and crop screens for an activity, and writes image files for
 * their results. Callers build target paths with getTakePhotoFile or getCropPhotoFile, can create
 * the folders with makeTakePhotoDir or makeCropPhotoDir, and pass them to getTakePhoto or
 * startPhotoZoom; results come back under the caller's request code. From Android N, files are
 * shared as FileProvider content URIs with read permission; older versions use file URIs.
 * savePhotoCompress copies or shrinks a file and then deletes the source, and saveDrawable writes
 * a drawable resource out as a JPEG.
 */
package com.pritelor.shop.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.DrawableRes;
import android.support.v4.content.FileProvider;

import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.util.FileUtil;
import com.pritelor.common.util.LogUtil;
import com.pritelor.common.util.ToastUtil;
import com.pritelor.dialoguelibrary.util.DialogueUtil;
import com.pritelor.shop.android.AppUtil;
import com.pritelor.shop.android.Keys;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 摄像机 相机相册 工具类
 */
public class PhotographUtil {
    /**
     * 从相册获取图片
     *
     * @param activity
     */
    public static void getLocalPhoto(Activity activity, int requestCode) {
        try {
            // ACTION_PICK with only an image MIME type lets any gallery app answer, and the chosen
            // item's URI arrives in the result intent.
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");//相片类型
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            // Any launch failure, such as no app handling the intent, is swallowed and only a
            // toast is shown, so the activity never gets a result.
            ToastUtil.show(activity,"无法打开相册");
        }
    }

    /**
     * 拍照获取图片
     *
     * @param activity
     */
    public static void getTakePhoto(Activity activity, File photoFile, int requestCode) {
        if (!ContextUtil.isAlive(activity)) {
            return;
        }
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri = null;
            // The FileProvider authority is the package name plus ".fileProvider"; if the app
            // declares no provider with that authority, getUriForFile throws and the camera toast
            // is shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", photoFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(photoFile);
            }
            // Because an output location is given, the picture is read back from photoFile once
            // the result arrives.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);// 指定存储路径，这样就可以保存原图了
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            ToastUtil.show(activity, "无法打开相机");
        }
    }
    /**
     * Each call returns a new random .jpg path in the capture directory; the file itself is not
     * created, and getCropPhotoFile does the same for the crop directory.
     */
    public static File getTakePhotoFile(){
        return new File(Keys.DIR.Pic_Capture_Dir,DialogueUtil.getRandomImageFileName()+".jpg");
    }
    public static File getCropPhotoFile(){
        return new File(Keys.DIR.Pic_Crop_Dir,DialogueUtil.getRandomImageFileName()+".jpg");
    }
    public static boolean makeTakePhotoDir(){
        return makeDirs(Keys.DIR.Pic_Capture_Dir);
    }
    public static boolean makeCropPhotoDir(){
        return makeDirs(Keys.DIR.Pic_Crop_Dir);
    }
    /**
     * Returns true when the directory already exists or mkdirs succeeds. It returns false, after a
     * toast, when external storage is not mounted or creation fails.
     */
    public static boolean makeDirs(String dirPath){
        boolean b=true;
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            File dirFile=new File(dirPath);
            if (!dirFile.exists()) {
                b = dirFile.mkdirs();
                if (!b) {
                    ToastUtil.show(AppUtil.getInstance().getApplication(), "创建文件目录失败，请检查SD卡权限");
                }
            }
        }else{
            ToastUtil.show(AppUtil.getInstance().getApplication(), "未检测到SD卡");
            b=false;
        }
        return b;
    }
    /**
     * 执行剪切
     *
     * @param srcUri      需要剪切的图片地址
     * @param saveFileUri 剪切后的图片地址
     * @param requestCode
     */
    public static void startPhotoZoom(Activity activity, Uri srcUri, Uri saveFileUri, int width, int height, int requestCode) {
        if (!ContextUtil.isAlive(activity)) {
            return;
        }
        // The crop action has no guaranteed handler, and exceptions from startActivityForResult
        // here reach the caller.
        Intent intent = new Intent("com.android.camera.action.CROP");
        // The source URI is resolved to an absolute path and rewrapped with the same N-and-later
        // split as getTakePhoto, so a gallery content URI becomes a URI this app can share.
        String srcPath = FileUtil.getFileAbsolutePath(activity, srcUri);
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", new File(srcPath));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.parse("file://" + srcPath);
        }
        intent.setDataAndType(uri, "image/*");

        intent.putExtra("crop", "true");
        //设置了裁剪框的比例为1:1
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //裁剪之后的图片大小
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        //去除黑边
        intent.putExtra("scale", true);//黑边
        intent.putExtra("scaleUpIfNeeded", true);//黑边

        intent.putExtra("return-data", false);//不通过intent返回bitmap，结果写入output指定的地址
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        //裁剪后的图片地址
        intent.putExtra("output", saveFileUri);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 执行剪切，通过intent返回图片数据
     *
     * @param srcUri
     * @param requestCode
     */
    public static void startPhotoZoomNoRatio(Activity activity, Uri srcUri, int requestCode) {
        // There is no alive check, aspect ratio, output size or output URI, so the user crops
        // freely and gets a bitmap back instead of a file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(srcUri, "image/*");
        intent.putExtra("crop", "true");

        intent.putExtra("scale", true);//黑边
        intent.putExtra("scaleUpIfNeeded", true);//黑边

        intent.putExtra("return-data", true);//设置为true，在onActivityResult中通过intent返回裁剪后的Bitmap
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳到系统拍照的intent
     */
    public static Intent takePhotoIntent() {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    }

    /**
     * Returns false for a null outFile or an uncreatable parent folder. If outFile already passes
     * FileUtil.isImageFile, it is kept and true is returned, so the drawable is written only once.
     */
    public static boolean saveDrawable(Context context,@DrawableRes int drawableId, File outFile) {
        boolean b = false;
        if (outFile != null) {
            boolean dirE = makeDirs(outFile.getParentFile().getAbsolutePath());
            if (dirE) {
                if (!FileUtil.isImageFile(outFile)) {//文件夹中没有系统默认图片，则保存到文件夹
                    FileUtil.deleteDir(outFile);
                    FileOutputStream outStream = null;
                    try {

                        outStream = new FileOutputStream(outFile);

                        Bitmap bit_map = BitmapFactory.decodeResource(context.getResources(),drawableId);//构造一个要保存成图片的对象

                        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                        // The resource is JPEG-encoded at quality 95 into memory and then copied
                        // to the file; any exception on the way makes the result false.
                        bit_map.compress(Bitmap.CompressFormat.JPEG, 95, byteOut);
                        byteOut.writeTo(outStream);

                        //保存成功
                        bit_map.recycle();
                        byteOut.close();
                        byteOut.flush();
                        b = true;
                    } catch (Exception e) {
                        b = false;
                    } finally {
                        if (outStream != null) {
                            try {
                                outStream.close();
                                outStream.flush();
                            } catch (Exception e) {
                                LogUtil.d( "close faile:" + e.getMessage());

                            }
                        }
                    }


                } else {
                    b = true;
                }

            }
        }
        return b;
    }

    /**
     * Uses a 20 KB threshold: larger files are recompressed and smaller ones copied as is.
     */
    public static boolean savePhoto(File destFile, File srcFile) {
        return savePhotoCompress(destFile, srcFile, true, 20);
    }

    public static boolean savePhoto(File destFile, File srcFile, float compressSize) {
        return savePhotoCompress(destFile, srcFile, true, compressSize);
    }

    /**
     * Needs a readable existing srcFile and a non-null destFile. On success the source is deleted
     * and the delete result is returned, so a failed delete gives false even though destFile was
     * written.
     */
    public static boolean savePhotoCompress(File destFile, File srcFile, boolean compress, float compressSize) {
        boolean b = false;
        if (srcFile != null && destFile != null && srcFile.exists() && srcFile.isFile() && srcFile.canRead()) {

            FileInputStream inputStream = null;
            FileOutputStream outStream = null;
            try {
                inputStream = new FileInputStream(srcFile);
                outStream = new FileOutputStream(destFile);
                if (compress) {
                    // size is the source length in KB. Example: 50 KB with compressSize 20 gives
                    // 2.5 > 1, so the file is decoded and passed to DisplayUtil.compressBitmap; 15
                    // KB gives 0.75 and is copied byte for byte.
                    double size = srcFile.length() / 1024f;
                    if (size / compressSize > 1) {
                        Bitmap pressFile = BitmapFactory.decodeFile(srcFile.getPath());//原文件的位图
                        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();//保存到字节数组输出流中
                        DisplayUtil.compressBitmap(pressFile, compressSize, byteOut);
                        byteOut.writeTo(outStream);
                        pressFile.recycle();
                        byteOut.close();
                        byteOut.flush();

                    } else {
                        copyFile(inputStream, outStream);
                    }
                } else {
                    copyFile(inputStream, outStream);
                }
                b = true;
            } catch (Exception e) {
                b = false;
                LogUtil.d("savePhotoCompress:" + e.getMessage());

            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (outStream != null) {
                        outStream.close();
                        outStream.flush();
                    }
                } catch (Exception e) {
                    LogUtil.d( "close faile:" + e.getMessage());
                }
            }
            if (b) {
                //保存成功，删除原来的文件
                b = srcFile.delete();
            }
        }
        return b;
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the bytes read; closing both
     * streams is left to the caller.
     */
    public static void copyFile(InputStream inFile, OutputStream outFile) throws IOException {
        // 缓冲字节
        byte[] buffer = new byte[1024];
        int byteRead;
        while ((byteRead = inFile.read(buffer)) != -1) {
            outFile.write(buffer, 0, byteRead);
        }
    }
}
