/*
 * Submits the collected shop info together with a storefront photo that the user picks and crops
 * through UploadPhotoActivity. UploadPhoto compresses the chosen image into a take-photo file and
 * uploads it. The returned image id is then posted with every EditShopInfoParams field to
 * BusinessUserInfoCheck. compressFile and imgId let a retry skip finished steps, and picking a new
 * picture discards both. On success a true "Event_Upload_ShopInfo" event is posted, and
 * onSnackFinish opens the upload-success page.
 */
package com.pritelor.shop.android.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.pritelor.common.util.FileUtil;
import com.pritelor.common.util.LogUtil;
import com.pritelor.dialoguelibrary.interfaces.DialogueCompressListener;
import com.pritelor.dialoguelibrary.interfaces.EventUploadListener;
import com.pritelor.dialoguelibrary.util.FileHttpUtil;
import com.pritelor.dialoguelibrary.util.ImageCompressUtil;
import com.pritelor.shop.android.AppPageDispatch;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.http.ResponseBean;
import com.pritelor.shop.android.http.UrlHelper;
import com.pritelor.shop.android.http.interfaces.HttpResponse;
import com.pritelor.shop.android.model.EditShopInfoParams;
import com.pritelor.shop.android.util.PhotographUtil;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

import org.simple.eventbus.EventBus;

public class EditShopPictureActivity extends UploadPhotoActivity{

    private EditShopInfoParams intentParams;
    /**
     * Compressed copy of the picked image; it is deleted and nulled once its upload returns an id
     * or a new picture is chosen.
     */
    private File compressFile;
    /**
     * Server id of the uploaded image, kept so a failed submit can be retried without uploading
     * again.
     */
    private String imgId;

    @Override
    protected CharSequence actionbarTitle() {
        return "店铺信息";
    }

    @Override
    protected CharSequence uploadTitle() {
        return "店铺招牌";
    }

    @Override
    protected CharSequence uploadTips() {
        return "提供店铺门面的照片";
    }

    @Override
    protected CharSequence uploadDescription() {
        return "请上传清晰的门店招牌信息,招牌要与商家门店名称一致,不要有水印，二维码，地址电话等，不要上传效果图或ps图等非真实图片。";
    }

    @Override
    protected int exampleDrawable() {
        return R.drawable.ic_shoppicture;
    }

    @Override
    protected boolean isCrop() {
        return true;
    }

    @Override
    protected int cropWH() {
        return 800;
    }

    @Override
    protected void onChoosePicSuccess() {
        FileUtil.deleteDir(compressFile);
        compressFile = null;
        if(!TextUtils.isEmpty(imgId)){
            imgId = null;
        }
    }

    @Override
    protected void UploadPhoto(File file) {
        // Failure paths below re-enable submit; a successful submit leaves it disabled.
        showProgressDialog("操作中……");
        submit.setEnabled(false);
        // Steps are resumed in order: a surviving compressed file means its upload failed and is
        // retried; a stored id means only the submit failed; otherwise compression starts from the
        // picked file.
        if(compressFile != null
                && compressFile.exists()){
            FileHttpUtil.uploadFile(compressFile.getAbsolutePath(),shopPictureUpload);
        }else if(!TextUtils.isEmpty(imgId)){
            submit(imgId);
        }else{
            if(PhotographUtil.makeTakePhotoDir()){
                // compressFile is set before compression starts because PictureCompress.onSuccess
                // uploads from this same field.
                compressFile = PhotographUtil.getTakePhotoFile();
                new ImageCompressUtil(EditShopPictureActivity.this,
                        file,
                        compressFile,
                        new PictureCompress(),
                        130, 160,
                        100, 120)
                        .start();
            }else{
                hideProgressDialog();
                snackShow("图片上传失败");
                submit.setEnabled(true);
            }
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Missing params finish the page without calling super.init, so the base upload screen is
        // never set up.
        intentParams = getIntent().getParcelableExtra("EditShopInfo_Params");
        if(intentParams == null){
            toast("参数错误");
            finish();
        }else{
            super.init(savedInstanceState);
        }
    }

    private EventUploadListener shopPictureUpload = new EventUploadListener() {
        @Override
        public <T> void onFinish(T imgIdT) {
            // A null id counts as a failed upload; compressFile is kept so the retry re-uploads
            // without compressing again.
            if(imgIdT == null){
                hideProgressDialog();
                snackShow("图片上传失败");
                submit.setEnabled(true);
            }else {
                FileUtil.deleteDir(compressFile);
                compressFile = null;
                // The upload result is taken to be the image id string.
                imgId = (String) imgIdT;
                submit(imgId);
            }
        }
    };
    private void submit(String imgId){
        Map<String, Object> params = new WeakHashMap<>();
        params.put("id",getUserInfoId());
        params.put("shopName",intentParams.getShopName());
        params.put("proId",intentParams.getProId());
        params.put("cityId",intentParams.getCityId());
        params.put("areaId",intentParams.getAreaId());
        params.put("addr",intentParams.getAddr());
        params.put("lat",intentParams.getLat());
        params.put("lng",intentParams.getLng());
        params.put("openTime",intentParams.getOpenTime());
        params.put("openTimeComent",intentParams.getOpenTimeComent());
        params.put("shopImg",imgId);
        Post(UrlHelper.BusinessUserInfoCheck, params
                , new HttpResponse.Listener() {
                    @Override
                    public void onResponse(ResponseBean jsonStr) {
                        hideProgressDialog();
                        // On success, submit stays disabled and the local crop and take-photo
                        // files are deleted.
                        if(jsonStr.isSuccess()){
                            snackShowFinish("信息提交成功");
                            EventBus.getDefault().post(true,"Event_Upload_ShopInfo");
                            deleteCropPicFile();
                            deleteTakePicFile();
                        }else{
                            snackShow(jsonStr.getMsg());
                            submit.setEnabled(true);
                        }
                    }
                }, new HttpResponse.ErrorListener() {
                    @Override
                    public void onErrorResponse(Exception error) {
                        EditShopPictureActivity.this.onErrorResponse(error);
                        submit.setEnabled(true);
                    }
                });
    }

    @Override
    protected void onSnackFinish() {
        AppPageDispatch.startShopInfoUploadSuccess(EditShopPictureActivity.this);
    }

    private class PictureCompress extends DialogueCompressListener{

        @Override
        public void onStart() {
            // Each compression callback does nothing once the page is no longer alive.
            if(isAlive()){
                LogUtil.d("Compress start");
            }
        }

        @Override
        public void onSuccess() {
            if(isAlive()){
                LogUtil.d("Compress success");
                FileHttpUtil.uploadFile(compressFile.getAbsolutePath(), shopPictureUpload);
            }
        }

        @Override
        public void onError(Throwable ex) {
            if(isAlive()){
                snackShow("图片压缩失败");
                hideProgressDialog();
                submit.setEnabled(true);
                LogUtil.d("Compress Error:" + ex.getMessage());
            }
        }
    }
}
