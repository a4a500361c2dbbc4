/*
 * Edits the shop introduction text and the store album images. init adds emoji and length filters
 * to the text box, connects UploadFileLayout's choose-file callback to the inherited photo chooser
 * dialog, and loads the current content by shop id. A successful load reveals the scroll view and
 * fills the text and the network images. Images picked from the gallery or taken with the camera
 * come back through onActivityResult into uploadFileLayout. submit requires non-empty trimmed text
 * and at least one file id, then posts them with the shop id, the user id and a device uuid token.
 */
package com.pritelor.shop.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.util.FileUtil;
import com.pritelor.common.util.ImageLoaderUtil;
import com.pritelor.common.widget.EmoJiFilter;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;
import com.pritelor.imagepicker.util.ImagePickerUtil;
import com.pritelor.shop.android.AppPageDispatch;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.http.ResponseBean;
import com.pritelor.shop.android.http.UrlHelper;
import com.pritelor.shop.android.http.interfaces.HttpResponse;
import com.pritelor.shop.android.model.ShopIntroduction;
import com.pritelor.shop.android.model.UserBean;
import com.pritelor.shop.android.widget.NameLengthFilter;
import com.pritelor.shop.android.widget.upload.UploadFileLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class EditShopImageActivity extends ChoosePhotoActivity {
    private ShopIntroduction introduction;

    @BindView(R.id.scrollView)
    ScrollView scrollView;

    @BindView(R.id.set_edit)
    EditText editText;

    @BindView(R.id.set_upload)
    UploadFileLayout uploadFileLayout;

    @BindView(R.id.set_submit)
    TextView submit;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_shop_set_image;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionbarTitle("店铺介绍和门店相册");

        EmoJiFilter.AddEmoJiFilter(editText);
        ContextUtil.AddFilter(editText, new NameLengthFilter(140));

        // The listener field is set up when the object is constructed, so it is already non-null
        // here even though it is declared below.
        uploadFileLayout.setChooseFileListener(listener);

        getIntroduction();
    }

    /**
     * The object passed in is ignored, so every choose-file request from the layout opens the same
     * chooser dialog.
     */
    private EventObjectListener listener = new EventObjectListener() {
        @Override
        public <T> void onFinish(T object) {
            showChoosePicDialog();
        }
    };

    private ArrayList<String> getImageList() {
        return uploadFileLayout.getFileList();
    }

    /**
     * Joins the uploaded file ids, not the local paths, with commas. ["a","b","c"] becomes
     * "a,b,c", a single id has no comma, and a null or empty list gives "".
     */
    private String getImageIdStr() {
        String imgStr = "";

        List<String> imgList = uploadFileLayout.getFileIds();

        if (imgList == null || imgList.size() <= 0) {
            return "";
        }

        final int size = imgList.size();
        for (int i = 0; i < size; i++) {
            imgStr += imgList.get(i);
            if (i < (size - 1)) {
                imgStr += ",";
            }
        }

        return imgStr;
    }

    @Override
    protected void onChoosePicByLocal() {
        // The picker limit is the remaining capacity. For example, with a maximum of 9 and 3
        // network images already shown, the picker allows 6.
        AppPageDispatch.startChooseImage(this, getImageList(), uploadFileLayout.getMaxNum() - uploadFileLayout.getNetFileNum(), ChooseLocalPicCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Any result other than RESULT_OK, such as a cancelled camera or picker, is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ChooseLocalPicCode: {
                    if (intent == null) {
                        snackShow("无法打开选择的图片");
                        break;
                    }
                    uploadFileLayout.chooseFileSuccess(ImagePickerUtil.getChooseFile(intent));
                    break;
                }
                case TakePictureCode: {
                    // The captured file is added only if it holds an image. It is first registered
                    // with the media scanner and then added by its absolute path.
                    if (FileUtil.isImageFile(takePicFile)) {
                        FileUtil.scanMediaFile(this, takePicFile);
                        uploadFileLayout.addFileSuccess(takePicFile.getAbsolutePath());
                    } else {
                        snackShow("拍照失败");
                    }
                    break;
                }
            }
        }
    }

    /**
     * Re-runs the same load that init performs.
     */
    @Override
    protected void onGetDataPositive() {
        getIntroduction();
    }

    private void getIntroduction() {
        // The keys are string literals, which stay strongly reachable, so the WeakHashMap keeps
        // its entries until Post reads them.
        Map<String, Object> params = new WeakHashMap<>();

        UserBean userBean = getUserInfo();
        // If checkShopInfo returns false, no request is sent and no progress dialog is shown.
        if (checkShopInfo(userBean)) {
            params.put("shopId", userBean.getShopId());

            showProgressDialog();
            Post(UrlHelper.GetShopContentAndImgs, params, new HttpResponse.Listener() {
                @Override
                public void onResponse(ResponseBean response) {
                    hideProgressDialog();
                    if (response.isSuccess()) {
                        introduction = response.parseInfoToObject(ShopIntroduction.class);
                        // The scroll view becomes visible only after a successful load.
                        scrollView.setVisibility(View.VISIBLE);
                        showInfo();
                    } else {
                        showGetDataErrorDialog(response.getMsg());
                    }
                }
            }, new HttpResponse.ErrorListener() {
                @Override
                public void onErrorResponse(Exception error) {
                    hideProgressDialog();
                    showGetDataErrorDialog(getErrorMsg(error));
                }
            });
        }
    }

    private void showInfo() {
        // If parsing yields null, the fields keep their current contents, although the scroll view
        // has already been shown.
        if (introduction != null) {
            editText.setText(introduction.getShopContent());

            uploadFileLayout.showNetImage(introduction.getAlbumImgList());
        }
    }

    @OnClick(R.id.set_submit)
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.set_submit: {
                submit();
                break;
            }
        }
    }

    private void submit() {
        String introductionStr = "";
        // Because of trim, whitespace-only text counts as empty, and focus moves back to the box.
        if (editText.getText() != null) {
            introductionStr = editText.getText().toString().trim();
        }

        if (TextUtils.isEmpty(introductionStr)) {
            editText.requestFocus();
            snackShow("请填写店铺介绍");
            return;
        }

        final String fileIds = getImageIdStr();

        if (TextUtils.isEmpty(fileIds)) {
            snackShow("请至少上传一张图片");
            return;
        }

        UserBean userBean = getUserInfo();
        if (checkShopInfo(userBean)) {
            Map<String, Object> params = new WeakHashMap<>();

            params.put("shopId", userBean.getShopId());
            params.put("userId", getUserInfoId());
            params.put("token", PhoneInfoUtil.getUuid(this));
            params.put("shopContent", introductionStr);
            params.put("albumImgsStr", fileIds);

            showProgressDialog();
            // The button is disabled before posting to block repeat submits. Each failure path
            // re-enables it, while success leaves it disabled.
            submit.setEnabled(false);

            Post(UrlHelper.SetShopContentAndAlbumImgs, params, new HttpResponse.Listener() {
                @Override
                public void onResponse(ResponseBean response) {
                    hideProgressDialog();
                    if (response.isSuccess()) {
                        snackShowFinish("更新成功");
                    } else {
                        snackShow(response.getMsg());
                        submit.setEnabled(true);
                    }
                }
            }, new HttpResponse.ErrorListener() {
                @Override
                public void onErrorResponse(Exception error) {
                    // The activity's shared onErrorResponse handles the error message, and the
                    // button is then re-enabled for another try.
                    EditShopImageActivity.this.onErrorResponse(error);
                    submit.setEnabled(true);
                }
            });
        }
    }

    @Override
    protected boolean deleteTakePhoto() {
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!isAlive()) {
            //页面不再存活时清理图片缓存并触发回收
            ImageLoaderUtil.getInstance(this).clearAll();
            Runtime.getRuntime().gc();
        }
    }
}
