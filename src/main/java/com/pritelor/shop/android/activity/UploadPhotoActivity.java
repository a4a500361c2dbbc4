/*
 * Abstract base screen that lets the user pick a picture from the gallery or camera, optionally
 * crop it, preview it and pass the chosen file to the subclass's UploadPhoto when submit is
 * tapped. Subclasses supply the texts, the example drawable and the upload action, and init copies
 * them into the bound views. onActivityResult fills four File fields (camera copy, gallery file,
 * accepted crop, pending crop target), and OnClick reads them to decide what to upload. The
 * fields' paths are kept across recreation through the instance-state bundle, and onStop deletes
 * the camera and crop files once isAlive() reports false.
 */
package com.pritelor.shop.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.util.FileUtil;
import com.pritelor.common.util.LogUtil;
import com.pritelor.common.widget.roundedimageview.RoundedImageView;
import com.pritelor.dialoguelibrary.util.PicassoImageUtil;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.util.PhotographUtil;

import java.io.File;

public abstract class UploadPhotoActivity extends ChoosePhotoActivity {

    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.upload_title)
    TextView title;
    @BindView(R.id.upload_tips)
    TextView tips;
    @BindView(R.id.upload_image)
    RoundedImageView imageView;
    @BindView(R.id.upload_example)
    TextView example;
    @BindView(R.id.upload_description)
    TextView description;
    @BindView(R.id.upload_selectpicture)
    ImageView selectPicture;
    @BindView(R.id.upload_submit)
    public TextView submit;

    protected abstract CharSequence actionbarTitle();

    protected abstract CharSequence uploadTitle();

    protected abstract CharSequence uploadTips();

    protected abstract CharSequence uploadDescription();

    @DrawableRes
    protected abstract int exampleDrawable();

    protected abstract void UploadPhoto(File file);

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_upload_photo;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionbarTitle(actionbarTitle());
        title.setText(uploadTitle());
        tips.setText(uploadTips());
        description.setText(uploadDescription());
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        // A radius of 0 keeps square corners; for EditAvatarActivity the radius of 75dp is half
        // the 150dp width, so the preview corners round off fully.
        float cornerRadius = 0;
        if (this instanceof EditAvatarActivity) {
            lp.width = DisplayUtil.dp2px(150);
            cornerRadius = DisplayUtil.dp2px(75);
        } else {
            lp.width = DisplayUtil.dp2px(200);
        }
        imageView.setLayoutParams(lp);
        imageView.setCornerRadius(cornerRadius);
        // Shows the subclass's example picture until a real pick replaces it.
        PicassoImageUtil.loadImage(this, exampleDrawable(), imageView);
    }

    @OnClick({R.id.upload_selectpicture, R.id.upload_submit})
    public void OnClick(View view) {
        // Clicks are ignored while the parent's isFinishCallBack flag is set.
        if (isFinishCallBack) {
            return;
        }
        switch (view.getId()) {
            case R.id.upload_selectpicture:
                showChoosePicDialog();
                break;
            case R.id.upload_submit:
                // With cropping on, only the cropped result is accepted; otherwise a camera photo
                // wins over a gallery pick, and a snackbar asks the user to pick again when
                // neither is a readable image.
                if (isCrop()) {
                    if (FileUtil.isImageFile(cropPicFile)) {
                        UploadPhoto(cropPicFile);
                    } else {
                        snackShow("请重新选择图片");
                    }
                } else {
                    if (FileUtil.isImageFile(takeCurrentFile)) {
                        UploadPhoto(takeCurrentFile);
                    } else if (FileUtil.isImageFile(localPicFile)) {
                        UploadPhoto(localPicFile);
                    } else {
                        snackShow("请重新选择图片");
                    }
                }
                break;
        }
    }

    /**
     * Subclasses return true to send every pick through the crop step before it can be submitted.
     */
    protected boolean isCrop() {
        return false;
    }

    /**
     * Used as both width and height of the crop, so the default yields a 600 by 600 image.
     */
    protected int cropWH() {
        return 600;
    }

    /**
     * Camera photo accepted for this screen; cleared and deleted whenever a gallery pick or a
     * finished crop replaces it.
     */
    private File takeCurrentFile = null;
    /**
     * Gallery file chosen by the user; it is never deleted here, only forgotten.
     */
    private File localPicFile = null;
    /**
     * Last accepted crop, which OnClick uploads when isCrop() is true.
     */
    private File cropPicFile = null;
    /**
     * Destination handed to the crop activity; promoted to cropPicFile only if the crop result
     * turns out to be an image.
     */
    private File cropTempPicFile = null;
    /**
     * Request code for the crop activity, matched in onActivityResult alongside the parent's
     * gallery and camera codes.
     */
    public static final int CropPictureCode = 3;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled or failed crop deletes the camera source so no stray photo remains; a
        // cancelled gallery or camera pick changes nothing.
        if (resultCode != RESULT_OK) {
            switch (requestCode) {
                case CropPictureCode:
                    FileUtil.deleteDir(takeCurrentFile);
                    takeCurrentFile = null;
                    break;
            }
            return;
        }
        switch (requestCode) {
            // picture picked from the gallery
            case ChooseLocalPicCode:
                if (intent == null) {
                    snackShow("无法打开选择的图片");
                    return;
                }
                // The content URI returned by the gallery is resolved to a file path before it is
                // checked as an image.
                localPicFile = new File(FileUtil.getFileAbsolutePath(this, intent.getData()));
                // Dropping the earlier camera photo matters because OnClick prefers
                // takeCurrentFile over localPicFile.
                deleteTakePicFile();
                if (FileUtil.isImageFile(localPicFile)) {
                    if (isCrop()) {
                        // If the crop directory can't be created, the pick is silently left
                        // uncropped and not previewed.
                        if (PhotographUtil.makeCropPhotoDir()) {
                            cropTempPicFile = PhotographUtil.getCropPhotoFile();
                            PhotographUtil.startPhotoZoom(this, Uri.fromFile(localPicFile), Uri.fromFile(cropTempPicFile), cropWH(), cropWH(), CropPictureCode);
                        }
                    } else {
                        // The preview is loaded at 200dp by 150dp, and enabling submit only
                        // happens once a usable image exists.
                        PicassoImageUtil.loadImage(this, localPicFile, imageView, DisplayUtil.dp2px(200), DisplayUtil.dp2px(150));
                        submit.setEnabled(true);
                        example.setVisibility(View.GONE);
                        afterChoosePic();
                    }
                } else {
                    snackShow("无法打开选择的图片");
                }
                break;
            // picture taken with the camera
            case TakePictureCode:
                if (FileUtil.isImageFile(takePicFile)) {
                    // The previous camera copy is removed before the new photo's path takes its
                    // place.
                    deleteTakePicFile();
                    takeCurrentFile = new File(takePicFile.getAbsolutePath());
                    if (isCrop()) {
                        if (PhotographUtil.makeCropPhotoDir()) {
                            cropTempPicFile = PhotographUtil.getCropPhotoFile();
                            PhotographUtil.startPhotoZoom(this, Uri.fromFile(takeCurrentFile), Uri.fromFile(cropTempPicFile), cropWH(), cropWH(), CropPictureCode);
                        }
                    } else {
                        PicassoImageUtil.loadImage(this, takeCurrentFile, imageView, DisplayUtil.dp2px(200), DisplayUtil.dp2px(150));
                        submit.setEnabled(true);
                        // Clearing the gallery file keeps the camera photo as the only candidate.
                        localPicFile = null;
                        example.setVisibility(View.GONE);
                        afterChoosePic();
                    }
                } else {
                    snackShow("拍照失败");
                }
                break;
            case CropPictureCode:
                if (FileUtil.isImageFile(cropTempPicFile)) {
                    // On a successful crop the camera source and any earlier crop are deleted, and
                    // the temporary crop file becomes the accepted one.
                    FileUtil.deleteDir(takeCurrentFile);
                    takeCurrentFile = null;
                    FileUtil.deleteDir(cropPicFile);
                    cropPicFile = new File(cropTempPicFile.getAbsolutePath());
                    PicassoImageUtil.loadImage(this, cropPicFile, imageView, DisplayUtil.dp2px(200), DisplayUtil.dp2px(150));
                    submit.setEnabled(true);
                    example.setVisibility(View.GONE);
                    afterChoosePic();
                } else {
                    snackShow("保存头像失败");
                }
                break;
        }
    }

    /**
     * Runs the subclass hook, then scrolls to the bottom of the form.
     */
    private void afterChoosePic() {
        onChoosePicSuccess();
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * Empty hook for subclasses, called after a picture has been accepted and previewed.
     */
    protected void onChoosePicSuccess() {

    }

    protected void deleteTakePicFile() {
        FileUtil.deleteDir(takeCurrentFile);
        takeCurrentFile = null;
    }

    protected void deleteCropPicFile() {
        FileUtil.deleteDir(cropPicFile);
        cropPicFile = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Temporary camera and crop files are removed only when the parent reports the activity as
        // no longer alive; the gallery file is left alone.
        if (!isAlive()) {
            deleteTakePicFile();
            deleteCropPicFile();
        }
    }

    /**
     * Bundle keys, one per File field.
     */
    private String saveTakeCurrentFile = "saveTakeCurrentFile";
    private String saveLocalPicFile = "saveLocalPicFile";
    private String saveCropPicFile = "saveCropPicFile";
    private String saveCropTempPicFile = "saveCropTempPicFile";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Only non-null fields are written, so a missing key on restore means the field was
            // empty.
            if (takeCurrentFile != null) {
                outState.putString(saveTakeCurrentFile, takeCurrentFile.getAbsolutePath());
            }
            if (localPicFile != null) {
                outState.putString(saveLocalPicFile, localPicFile.getAbsolutePath());
            }
            if (cropPicFile != null) {
                outState.putString(saveCropPicFile, cropPicFile.getAbsolutePath());
            }
            if (cropTempPicFile != null) {
                outState.putString(saveCropTempPicFile, cropTempPicFile.getAbsolutePath());
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        if (bundle != null) {
            // Absent keys give null, which TextUtils.isEmpty treats as empty, leaving that field
            // at its current value.
            String takeCurrentFileStr = bundle.getString(saveTakeCurrentFile);
            String localPicFileStr = bundle.getString(saveLocalPicFile);
            String cropPicFileStr = bundle.getString(saveCropPicFile);
            String cropTempPicFileStr = bundle.getString(saveCropTempPicFile);
            try {
                if (!TextUtils.isEmpty(takeCurrentFileStr)) {
                    takeCurrentFile = new File(takeCurrentFileStr);
                }
                if (!TextUtils.isEmpty(localPicFileStr)) {
                    localPicFile = new File(localPicFileStr);
                }
                if (!TextUtils.isEmpty(cropPicFileStr)) {
                    cropPicFile = new File(cropPicFileStr);
                }
                if (!TextUtils.isEmpty(cropTempPicFileStr)) {
                    cropTempPicFile = new File(cropTempPicFileStr);
                }
            } catch (Exception e) {
                LogUtil.e("onRestoreInstanceState error:" + e.getMessage());
            }
        }
    }

}
