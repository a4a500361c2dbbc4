/*
 * Lets the user pick and crop an avatar photo, compresses it, uploads it, and sends the returned
 * image id to the server. With intent type 1 the id updates the current profile; with type 2 it
 * completes a registration and then logs in automatically. UploadPhoto drives the chain:
 * compression finishes in AvatarCompress, which uploads through editAvatarUpload, whose onFinish
 * calls submit. The fields compressFile and imgId cache finished steps so a retry can skip them,
 * and onChoosePicSuccess clears them. init must set intentParams before submit or onUserError read
 * it.
 */
package com.pritelor.shop.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.util.FileUtil;
import com.pritelor.common.util.LogUtil;
import com.pritelor.dialoguelibrary.interfaces.DialogueCompressListener;
import com.pritelor.dialoguelibrary.interfaces.EventUploadListener;
import com.pritelor.dialoguelibrary.util.EncryptUtils;
import com.pritelor.dialoguelibrary.util.FileHttpUtil;
import com.pritelor.dialoguelibrary.util.ImageCompressUtil;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;
import com.pritelor.dialoguelibrary.util.PicassoImageUtil;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.http.ResponseBean;
import com.pritelor.shop.android.http.UrlHelper;
import com.pritelor.shop.android.http.interfaces.HttpResponse;
import com.pritelor.shop.android.model.EditAvatarParams;
import com.pritelor.shop.android.model.UserBean;
import com.pritelor.shop.android.util.PhotographUtil;
import com.pritelor.shop.android.util.UserInfoUtil;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

import org.simple.eventbus.EventBus;

public class EditAvatarActivity extends UploadPhotoActivity {

    /**
     * Set in init. Its type is 1 (edit) or 2 (register) and picks the branch in submit and
     * onUserError; for registration it also carries phone, password, nickname and real name.
     */
    private EditAvatarParams intentParams;
    /**
     * Output path of the compressed image. It is assigned before compression starts and is checked
     * with exists() so a retry can upload it again without recompressing.
     */
    private File compressFile;
    /**
     * Id returned by a successful upload. While set, a retry skips compression and upload and goes
     * straight to submit.
     */
    private String imgId;

    /**
     * Shared by both upload calls. A null result counts as a failed upload; any other result is
     * taken as the image id.
     */
    private EventUploadListener editAvatarUpload = new EventUploadListener() {
        @Override
        public <T> void onFinish(T object) {
            // The file is deleted after every attempt but the field is not nulled. After a failed
            // upload the exists() check in UploadPhoto is false, so the retry compresses again
            // from the source file.
            FileUtil.deleteDir(compressFile);

            if (object == null) {
                hideProgressDialog();
                snackShow("图片上传失败");
                submit.setEnabled(true);
            } else {
                // Stored before submitting so that, if the request fails, the next attempt resends
                // the same id without uploading again.
                imgId = (String) object;
                submit(imgId);
            }
        }
    };

    @Override
    protected CharSequence actionbarTitle() {
        return "头像";
    }

    @Override
    protected CharSequence uploadTitle() {
        return "我的头像";
    }

    @Override
    protected CharSequence uploadTips() {
        return "让客户找到你";
    }

    @Override
    protected CharSequence uploadDescription() {
        return "头像图片需为本人真实照片，建议拍照时面带微笑，和蔼可亲，着装大方得体";
    }

    @Override
    protected int exampleDrawable() {
        return R.drawable.ic_editavatar;
    }

    @Override
    protected boolean isCrop() {
        return true;
    }

    @Override
    protected void onChoosePicSuccess() {
        // A newly chosen picture makes both cached steps stale. Clearing both makes the next
        // UploadPhoto compress from scratch.
        FileUtil.deleteDir(compressFile);
        compressFile = null;
        if (!TextUtils.isEmpty(imgId)) {
            imgId = null;
        }
    }

    @Override
    protected void UploadPhoto(File file) {
        showProgressDialog("操作中……");
        // Disabled for the whole asynchronous chain so that a second tap cannot start a parallel
        // upload. Each branch that ends the attempt early enables it again.
        submit.setEnabled(false);

        //判断图片是否已压缩
        if (null != compressFile && compressFile.exists()) {
            // Reached when a compressed file is still on disk from an earlier attempt, so it is
            // uploaded again as it is.
            FileHttpUtil.uploadFile(compressFile.getAbsolutePath(), editAvatarUpload);
        } else if (!TextUtils.isEmpty(imgId)) {
            //判断图片Id是否存在
            submit(imgId);
        } else {
            //图片压缩
            if (PhotographUtil.makeCropPhotoDir()) {
                // Assigned before compression starts because AvatarCompress.onSuccess reads this
                // field to find the file to upload.
                compressFile = PhotographUtil.getCropPhotoFile();
                // start() runs the compression in the background, and the chain continues in
                // AvatarCompress. The four numeric limits are passed through as given.
                new ImageCompressUtil(this,
                        file,
                        compressFile, new AvatarCompress(),
                        100L,
                        120L,
                        80L,
                        100L).start();
            } else {
                // If the crop directory cannot be made, the attempt ends without a message and the
                // button becomes usable again.
                hideProgressDialog();
                submit.setEnabled(true);
            }
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // The caller must put an EditAvatarParams under this exact key.
        intentParams = getIntent().getParcelableExtra("EditAvatar_Params");
        // A missing extra, or any type other than 1 or 2, shows an error and closes the screen.
        boolean isParamsError = false;
        if (intentParams == null) isParamsError = true;
        else if (intentParams.getType() != 1 &&
                intentParams.getType() != 2) {
            isParamsError = true;
        }

        if (isParamsError) {
            snackShow("参数错误");
            finish();
        } else if (intentParams.getType() == 1) {
            // In edit mode the current avatar, when the user has one, is loaded at 200 by 150 dp
            // in place of the example image.
            UserBean userBean = getUserInfo();
            if (!TextUtils.isEmpty(userBean.getHeadImg())) {

                PicassoImageUtil.loadImage(this,
                        FileHttpUtil.getImgUrl(userBean.getHeadImg()),
                        R.drawable.ic_default_avatar,
                        DisplayUtil.dp2px(200.0F),
                        DisplayUtil.dp2px(150.0F),
                        imageView);
                example.setVisibility(View.GONE);
            }
        }
    }

    private void submit(String imgId) {
        switch (intentParams.getType()) {
            case 2:
                startRegister(imgId);
                break;
            case 1:
                startEdit(imgId);
                break;
            default:
                break;
        }
    }

    /**
     * Registers with the phone as userName, the encrypted password, both names, and the uploaded
     * id as headImg. On success it deletes the cropped picture, posts Event_RegisterSuccess and
     * then logs in with the same credentials.
     */
    private void startRegister(String imgId) {
        Map<String, Object> params = new WeakHashMap<>();
        params.put("userName", intentParams.getPhone());
        params.put("password", EncryptUtils.EncryptPassword(intentParams.getPassword()));
        params.put("nickName", intentParams.getNickName());
        params.put("fullName", intentParams.getRealName());
        params.put("headImg", imgId);

        Post(UrlHelper.UserRegister, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                if (response.isSuccess()) {
                    snackShow("注册成功");

                    deleteCropPicFile();
                    //发送注册成功事件
                    EventBus.getDefault().post(Boolean.valueOf(true), "Event_RegisterSuccess");

                    // login opens its own progress dialog, so the registration dialog is not
                    // hidden here.
                    EditAvatarActivity.this.login();
                } else {
                    hideProgressDialog();
                    snackShow(response.getMsg());
                    submit.setEnabled(true);
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                EditAvatarActivity.this.onErrorResponse(error);
                submit.setEnabled(true);
            }
        });
    }

    /**
     * Uses the device uuid as token. Every failure calls snackShowFinish, which closes the screen
     * instead of re-enabling submit. On success the user is saved, contact info is updated,
     * Event_Login is posted and the app goes to the main screen.
     */
    private void login() {
        showProgressDialog("登录中……");
        Map<String, Object> params = new WeakHashMap<>();
        params.put("userName", intentParams.getPhone());
        params.put("password", EncryptUtils.EncryptPassword(intentParams.getPassword()));
        params.put("token", PhoneInfoUtil.getUuid(this));

        Post(UrlHelper.UserLogin, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                hideProgressDialog();
                if (response.isSuccess()) {
                    UserBean userBean = response.parseInfoToObject(UserBean.class);
                    if (userBean == null) {
                        snackShowFinish("登录失败,请重试");
                    } else {
                        LogUtil.d("userBean:" + JSON.toJSONString(userBean));
                        // A false return is treated as a failure even though the server accepted
                        // the login.
                        if (UserInfoUtil.Instance.saveUserInfo(EditAvatarActivity.this, userBean)) {
                            updateUserContactInfo(userBean);
                            EventBus.getDefault().post(Boolean.valueOf(true), "Event_Login");
                            snackShowGoMain("登录成功");
                        } else {
                            snackShowFinish("无法保存用户信息，请稍后重试");
                        }
                    }
                } else {
                    snackShowFinish(response.getMsg() + " 登录失败,请重试");
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                snackShowFinish("登录失败,请重试");
            }
        });
    }

    /**
     * Sends the stored user id, the device uuid token and the new headImg. On success the parsed
     * UserBean is posted as Event_Update_UserInfo and the screen closes; on a failed response
     * submit is re-enabled so the user can retry with the cached imgId.
     */
    private void startEdit(String imgId) {
        Map<String, Object> params = new WeakHashMap<>();
        params.put("userId", getUserInfoId());
        params.put("token", PhoneInfoUtil.getUuid(this));
        params.put("headImg", imgId);

        Post(UrlHelper.UserInfoModify, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                hideProgressDialog();
                if (response.isSuccess()) {
                    UserBean userBean = response.parseInfoToObject(UserBean.class);

                    deleteCropPicFile();
                    EventBus.getDefault().post(userBean, "Event_Update_UserInfo");
                    snackShowFinish("修改成功");
                } else {
                    snackShow(response.getMsg());
                    submit.setEnabled(true);
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                EditAvatarActivity.this.onErrorResponse(error);
                submit.setEnabled(true);
            }
        });
    }

    @Override
    protected void onUserError(boolean error) {
        switch (intentParams.getType()) {
            case 1:
                super.onUserError(error);
                break;
            default:
                break;
        }
    }

    /**
     * Links compression to upload. onSuccess uploads compressFile. onError ends the attempt and
     * leaves the field set, so the exists() check decides whether the next attempt can reuse the
     * file.
     */
    private class AvatarCompress extends DialogueCompressListener {
        @Override
        public void onStart() {
            LogUtil.d("Compress start");
        }

        @Override
        public void onSuccess() {
            LogUtil.d("Compress success");
            FileHttpUtil.uploadFile(compressFile.getAbsolutePath(), editAvatarUpload);
        }

        @Override
        public void onError(Throwable ex) {
            snackShow("图片压缩失败");
            hideProgressDialog();
            submit.setEnabled(true);
            LogUtil.d("Compress Error:" + ex.getMessage());
        }
    }
}
