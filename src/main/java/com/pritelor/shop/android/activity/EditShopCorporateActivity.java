/*
 * Second step of the shop qualification flow. It reuses the UploadPhotoActivity screen to take a
 * photo of the administrator holding an ID card, uploads it with FileHttpUtil, then posts the
 * licence image id from the intent together with this photo's id for review. On success it opens
 * the success page, posts an EventBus event with the tag "Event_Upload_ShopLicense" and finishes.
 */
package com.pritelor.shop.android.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.pritelor.dialoguelibrary.interfaces.EventUploadListener;
import com.pritelor.dialoguelibrary.util.FileHttpUtil;
import com.pritelor.shop.android.AppPageDispatch;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.http.ResponseBean;
import com.pritelor.shop.android.http.UrlHelper;
import com.pritelor.shop.android.http.interfaces.HttpResponse;
import com.pritelor.shop.android.model.EditShopLicenseParams;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

import org.simple.eventbus.EventBus;

public class EditShopCorporateActivity extends UploadPhotoActivity {
    /**
     * Id of the uploaded photo. A retry after a failed post reuses it instead of uploading again,
     * and choosing a new photo clears it.
     */
    private String imgId;
    private EditShopLicenseParams intentParams;
    private EventUploadListener editShopCorporateUpload = new EventUploadListener() {
        @Override
        public <T> void onFinish(T object) {
            // A null result means the upload failed, so the progress dialog is hidden and submit
            // is enabled again for a retry.
            if (object == null) {
                hideProgressDialog();
                snackShow("图片上传失败");
                submit.setEnabled(true);
            } else {
                imgId = (String) object;
                submit(imgId);
            }
        }
    };

    @Override
    protected CharSequence actionbarTitle() {
        return "店铺资质";
    }

    @Override
    protected CharSequence uploadTitle() {
        return "管理员身份认证";
    }

    @Override
    protected CharSequence uploadTips() {
        return "提供手持身份证的照片";
    }

    @Override
    protected CharSequence uploadDescription() {
        return "由管理员手持身份证完成拍照，身份证上的所有信息清晰可见，必须能看清身份证号。管理员五官清晰可见，内容真实有效，不得做任何修改。";
    }


    @Override
    protected int exampleDrawable() {
        return R.drawable.ic_shopcorporate;
    }

    @Override
    protected void onChoosePicSuccess() {
        imgId = null;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The licence params must be present before super.init builds the screen; without them the
        // page closes.
        intentParams = getIntent().getParcelableExtra("EditShopLicense_Params");
        if (intentParams == null) {
            toast("参数错误");
            finish();
        } else {
            super.init(savedInstanceState);
        }
    }

    @Override
    protected void UploadPhoto(File file) {
        showProgressDialog("操作中……");
        submit.setEnabled(false);
        // The photo is uploaded only when no id is cached; the upload callback then calls submit
        // with the new id.
        if (TextUtils.isEmpty(imgId)) {
            FileHttpUtil.uploadFile(file.getAbsolutePath(), editShopCorporateUpload);
        } else {
            submit(imgId);
        }
    }

    private void submit(String imgId) {
        Map<String, Object> params = new WeakHashMap<>();
        params.put("id", getUserInfoId());
        params.put("businessLicImg", intentParams.getLicenseImgId());
        params.put("legalIdImg", imgId);
        Post(UrlHelper.BusinessUserQualCheck, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                hideProgressDialog();
                // Submit is disabled while the request runs and is enabled again on a failed
                // response or an error, so the user can retry without taking a new photo.
                if (response.isSuccess()) {
                    snackShow("资质信息提交成功");
                    AppPageDispatch.startShopQualificationUploadSuccess(EditShopCorporateActivity.this);
                    EventBus.getDefault().post(true, "Event_Upload_ShopLicense");
                    finish();
                } else {
                    submit.setEnabled(true);
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                EditShopCorporateActivity.this.onErrorResponse(error);
                submit.setEnabled(true);
            }
        });
    }
}
