/*
 * Submits a business license photo for qualification review, reusing UploadPhotoActivity's page.
 * This class supplies the page's texts and example image. UploadPhoto uploads the chosen file
 * through FileHttpUtil to obtain an image id, caches the id in imgId, and sends it with the user
 * id to the qualification endpoint. Choosing a new photo clears the cache so the new file is
 * uploaded. On success the class posts a tagged EventBus event, and onSnackFinish opens the upload
 * success page.
 */
package com.pritelor.shop.android.activity;

import android.text.TextUtils;

import com.pritelor.dialoguelibrary.interfaces.EventUploadListener;
import com.pritelor.dialoguelibrary.util.FileHttpUtil;
import com.pritelor.shop.android.AppPageDispatch;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.http.ResponseBean;
import com.pritelor.shop.android.http.UrlHelper;
import com.pritelor.shop.android.http.interfaces.HttpResponse;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

import org.simple.eventbus.EventBus;

public class EditShopLicenseActivity extends UploadPhotoActivity {
    private String imgId;

    @Override
    protected CharSequence actionbarTitle() {
        return "店铺资质";
    }

    @Override
    protected CharSequence uploadTitle() {
        return "营业执照认证";
    }

    @Override
    protected CharSequence uploadTips() {
        return "提供营业执照的照片";
    }

    @Override
    protected CharSequence uploadDescription() {
        return "提供的营业执照照片，必须确保营业执照上的所有信息清晰可见，能看清注册号。内容真实有效，不得做任何修改。";
    }

    @Override
    protected int exampleDrawable() {
        return R.drawable.ic_shoplicense;
    }

    @Override
    protected void onChoosePicSuccess() {
        // Dropping the cached id makes the next UploadPhoto upload the new file instead of
        // resubmitting the old image id.
        imgId = null;
    }

    @Override
    protected void UploadPhoto(File file) {
        showProgressDialog("操作中……");

        submit.setEnabled(false);
        // After a failed submit, a retry reuses the cached id and skips the file upload.
        if (TextUtils.isEmpty(imgId)) {
            FileHttpUtil.uploadFile(file.getAbsolutePath(), editShopLicenseUpload);
        } else {
            submit();
        }
    }

    private EventUploadListener editShopLicenseUpload = new EventUploadListener() {
        @Override
        public <T> void onFinish(T object) {
            // A null result means the upload failed, so the progress dialog is hidden and the
            // button re-enabled. Otherwise the id is cached and the progress dialog stays up until
            // submit's response arrives.
            if (object == null) {
                hideProgressDialog();
                snackShow("图片上传失败");
                submit.setEnabled(true);
            } else {
                snackShow("图片上传成功");
                imgId = (String) object;
                submit();
            }

        }
    };

    private void submit() {
        Map<String, Object> params = new WeakHashMap<>();
        params.put("id", getUserInfoId());
        params.put("businessLicImg", imgId);
        // legalIdImg is sent as an empty string, so this request carries only the license image.
        params.put("legalIdImg", "");

        Post(UrlHelper.BusinessUserQualCheck, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                hideProgressDialog();
                if (response.isSuccess()) {
                    //通知营业执照已上传
                    EventBus.getDefault().post(true, "Event_Upload_ShopLicense");
                    snackShowFinish("资质信息提交成功");
                } else {
                    snackShow(response.getMsg());
                    submit.setEnabled(true);
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                // The shared error handler reports the failure, and the button is re-enabled so
                // the user can retry with the cached id.
                EditShopLicenseActivity.this.onErrorResponse(error);
                submit.setEnabled(true);
            }
        });
    }

    @Override
    protected void onSnackFinish() {
        AppPageDispatch.startShopQualificationUploadSuccess(this);
    }
}
