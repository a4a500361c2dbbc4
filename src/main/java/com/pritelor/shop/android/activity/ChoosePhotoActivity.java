/*
 * Abstract base for screens that let the user pick an image, either by taking a photo or from the
 * device gallery. showChoosePicDialog first needs storage permission, then offers the two sources.
 * The camera choice prepares a fresh target file in takePicFile and, once camera permission is
 * held, starts capture with TakePictureCode; the gallery choice uses ChooseLocalPicCode. A missing
 * permission is resumed from onRequestPermissionsResult, and onNotShowRequestPermission shows an
 * explanation dialog that asks again. takePicFile's path survives instance-state save and restore.
 */
package com.pritelor.shop.android.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.util.FileUtil;
import com.pritelor.common.util.LogUtil;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity;
import com.pritelor.shop.android.util.DialogUtil;
import com.pritelor.shop.android.util.PhotographUtil;

import java.io.File;

public abstract class ChoosePhotoActivity extends PriteLorBaseActivity {

    /**
     * Request codes passed with the camera and gallery launches, so their results can be told
     * apart.
     */
    public static final int TakePictureCode = 2;
    public static final int ChooseLocalPicCode = 1;

    private Dialog choosePicDialog;
    protected File takePicFile = null;
    private String saveTakePicFile = "saveTakePicFile";
    private Dialog permissionStorageDialog;
    private Dialog permissionCameraDialog;

    /**
     * Permission request codes, kept distinct from the photo request codes.
     */
    private static final int StorageCode = 10;
    private static final int CameraCode = 11;

    /**
     * show phone local photo and camera picture dialog
     */
    protected void showChoosePicDialog() {
        // Stops when storage permission is not held; a later grant reported for StorageCode calls
        // this method again.
        if (!baseCheckPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, StorageCode)) return;
        // The dialog is built once and reused on later calls.
        if (choosePicDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("请选择");
            builder.setItems(new String[]{"拍照", "从手机相册选择"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int position) {
                    // Dismissed before acting; item 0 opens the camera and item 1 the gallery.
                    ContextUtil.safeDismissDialog(choosePicDialog, ChoosePhotoActivity.this);
                    if (position == 0) {
                        takePicture();
                    } else if (position == 1) {
                        onChoosePicByLocal();
                    }
                }
            });
            builder.setNegativeButton("取消", null);
            choosePicDialog = builder.create();
        }

        ContextUtil.safeShowDialog(choosePicDialog, this);
    }

    @Override
    public void onNotShowRequestPermission(int requestCode) {
        // For each permission code it lazily builds an explanation dialog whose button asks for
        // the permission again with the same code, so the answer returns to
        // onRequestPermissionsResult.
        switch (requestCode) {
            case StorageCode:
                if (permissionStorageDialog == null)
                    permissionStorageDialog = DialogUtil.createPermissionDialog(this, "修改头像需要存储卡权限", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ContextUtil.safeDismissDialog(permissionStorageDialog, ChoosePhotoActivity.this);
                            ActivityCompat.requestPermissions(ChoosePhotoActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, StorageCode);
                        }
                    });
                ContextUtil.safeShowDialog(permissionStorageDialog, this);
                break;
            case CameraCode:
                if (permissionCameraDialog == null)
                    permissionCameraDialog = DialogUtil.createPermissionDialog(this, "拍摄照片需要相机权限", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ContextUtil.safeDismissDialog(permissionCameraDialog, ChoosePhotoActivity.this);
                            ActivityCompat.requestPermissions(ChoosePhotoActivity.this, new String[]{Manifest.permission.CAMERA}, CameraCode);
                        }
                    });
                ContextUtil.safeShowDialog(permissionCameraDialog, this);
                break;
        }
    }

    /**
     * take a picture by camera
     */
    protected void takePicture() {
        // Gives up when the photo directory cannot be made.
        if (!PhotographUtil.makeTakePhotoDir()) return;
        //delete old take picture
        if (deleteTakePhoto()) FileUtil.deleteDir(takePicFile);
        // The new file is chosen before the permission check so that, after a grant,
        // onRequestPermissionsResult launches the camera with this same file.
        takePicFile = PhotographUtil.getTakePhotoFile();
        if (!baseCheckPermission(Manifest.permission.CAMERA, CameraCode)) return;
        PhotographUtil.getTakePhoto(this, takePicFile, TakePictureCode);
    }

    /**
     * if you want to keep the old take photo, you can override the method to return false
     * default is delete
     *
     * @return If true delete the old take photo
     */
    protected boolean deleteTakePhoto() {
        return true;
    }

    /**
     * choose a picture by local photo
     */
    protected void onChoosePicByLocal() {
        PhotographUtil.getLocalPhoto(this, ChooseLocalPicCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results with empty arrays, as for a cancelled request, are ignored, including the super
        // call.
        if (permissions.length > 0 && grantResults.length > 0) {
            switch (requestCode) {
                case StorageCode:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        showChoosePicDialog();
                    } else {
                        snackShow("无法选择文件，请在设备的设置中开启app的读取存储卡权限");
                    }
                    break;
                case CameraCode:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // Uses the takePicFile prepared in takePicture before the permission
                        // check.
                        PhotographUtil.getTakePhoto(this, takePicFile, TakePictureCode);
                    } else {
                        snackShow("无法打开相机，请在设备的设置中开启app的相机权限");
                    }
                    break;
            }
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept because the activity can be recreated while the camera app is in front, and the
        // target path would otherwise be lost.
        if (takePicFile != null) {
            outState.putString(saveTakePicFile, takePicFile.getAbsolutePath());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        if (bundle != null) {
            String path = bundle.getString(saveTakePicFile);
            // A missing or empty path leaves takePicFile as it is.
            if (!TextUtils.isEmpty(path)) {
                try {
                    takePicFile = new File(path);
                } catch (Exception e) {
                    LogUtil.e("onRestoreInstanceState error:" + e.getMessage());
                }
            }
        }
    }
}
