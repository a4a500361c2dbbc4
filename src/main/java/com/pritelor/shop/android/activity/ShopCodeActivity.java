/*
 * Shows the shop's QR code image and lets the user share it or save it as a PNG. init builds
 * codeUrl from the logged-in shop id and starts the Picasso load. The shared callback hides the
 * progress dialog and, on error, shows the retry dialog, whose positive hook loads the image
 * again. The share button passes the same codeUrl, while saving copies the bitmap currently in the
 * ImageView, so saving only works after a successful load. The storage request code links the
 * click path to the permission-result path.
 */
package com.pritelor.shop.android.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.util.FileUtil;
import com.pritelor.dialoguelibrary.util.DialogueUtil;
import com.pritelor.dialoguelibrary.util.PicassoImageUtil;
import com.pritelor.shop.android.Keys;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity;
import com.pritelor.shop.android.util.QrCodeUtil;
import com.pritelor.shop.android.util.ShareUtil;
import com.squareup.picasso.Callback;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 店家码：显示店铺二维码，可分享或保存到相册
 */
public class ShopCodeActivity extends PriteLorBaseActivity {
    /**
     * Request code for the storage permission; onRequestPermissionsResult uses it to resume the
     * save and passes every other code on to ShareUtil.
     */
    private final static int PermissionStorageCode = 10;

    @BindView(R.id.actionbar_right)
    TextView actionbarRight;
    @BindView(R.id.shopCode_img)
    ImageView imageView;

    /**
     * Set once in init and read by both the image loader and the share button.
     */
    private String codeUrl;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_shop_code;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionbarTitle("店家码");
        actionbarRight.setVisibility(View.VISIBLE);
        actionbarRight.setText("分享");
        codeUrl = QrCodeUtil.buildShopQrCode(getUserInfo().getShopId());
        showShopCode();
    }

    private void showShopCode() {
        showProgressDialog();
        // The same value is used for width and height, so the code is loaded as a square at 200dp.
        int size = DisplayUtil.dp2px(200);
        PicassoImageUtil.loadImage(this, codeUrl, R.color.white, size, size, imageView, callback);
    }

    /**
     * Every load, including retries, reports here, so the progress dialog opened in showShopCode
     * is closed on both outcomes.
     */
    private Callback callback = new Callback() {
        @Override
        public void onSuccess() {
            hideProgressDialog();
        }

        @Override
        public void onError() {
            hideProgressDialog();
            showGetDataErrorDialog("店家码加载失败");
        }
    };

    @Override
    protected void onGetDataPositive() {
        showShopCode();
    }

    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_right:
                ShareUtil.Instance.shareImage(this, codeUrl);
                break;
            case R.id.shopCode_download:
                // saveCode runs at once only when this check returns true; otherwise it waits for
                // onRequestPermissionsResult with PermissionStorageCode.
                if (baseCheckPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, PermissionStorageCode)) {
                    saveCode();
                }
                break;
        }
    }

    /**
     * 把已显示的二维码图片存入相册目录
     */
    private void saveCode() {
        Drawable drawable = imageView.getDrawable();
        // instanceof is also false for null, so an empty view or any drawable that is not a bitmap
        // reports failure instead of failing the cast.
        if (!(drawable instanceof BitmapDrawable)) {
            snackShow("图片保存失败");
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        File file = new File(Keys.DIR.Pic_Save_Dir, DialogueUtil.getRandomImageFileName() + ".png");
        FileOutputStream out = null;
        try {
            // Creates the save directory first, since FileOutputStream cannot create missing
            // parent directories.
            file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            FileUtil.scanMediaFile(this, file);
            snackShow("图片已保存至" + file.getParentFile().getAbsolutePath() + "文件夹");
        } catch (Exception e) {
            snackShow("图片保存失败");
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public void onNotShowRequestPermission(int requestCode) {
        ShareUtil.Instance.onNSRPermission(requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PermissionStorageCode) {
            // An empty grantResults array means the request was cancelled, so nothing is saved;
            // the return keeps this request code away from ShareUtil in either case.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveCode();
            }
            return;
        }
        ShareUtil.Instance.onRPResult(requestCode, permissions, grantResults);
    }
}
