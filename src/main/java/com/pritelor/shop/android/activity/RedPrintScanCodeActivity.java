/*
 * Lets a shop save a red-packet activity's QR code as images on external storage. Both buttons
 * need the write-storage permission; a tap made without it is remembered in clickView and replayed
 * from onRequestPermissionsResult once granted. The second button only downloads the QR image into
 * codeFile. The first button downloads it if needed, then has SaveTask draw it onto a background
 * drawable and write the result as a JPEG into saveFile. PrintListener decides for each download
 * whether to stop or continue into SaveTask, and isSaving stops a second SaveTask from composing
 * while one runs.
 */
package com.pritelor.shop.android.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;

import butterknife.OnClick;

import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.util.FileUtil;
import com.pritelor.common.util.ThreadPoolAsyncTask;
import com.pritelor.dialoguelibrary.interfaces.EventDownLoadListener;
import com.pritelor.dialoguelibrary.util.DialogueUtil;
import com.pritelor.dialoguelibrary.util.FileHttpUtil;
import com.pritelor.shop.android.Keys;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity;
import com.pritelor.shop.android.model.ActivityInfoBean;

import java.io.File;
import java.io.FileOutputStream;

public class RedPrintScanCodeActivity extends PriteLorBaseActivity {

    /**
     * Read from the "Model_Params" extra; if it is null, init closes the screen.
     */
    private ActivityInfoBean infoBean;

    /**
     * codeFile holds the downloaded QR png and saveFile the composed jpg. Both get random names
     * under Keys.DIR.Pic_Save_Dir per screen instance, so a new screen downloads again rather than
     * finding earlier files.
     */
    private File codeFile;
    private File saveFile;

    // view clicked before the storage permission was granted, replayed once it is
    private View clickView;
    /**
     * Built on first need and reused for later prompts.
     */
    private Dialog permissionStorageDialog;

    /**
     * Set inside the background task and cleared in onPostExecute; an overlapping SaveTask sees it
     * set and returns null.
     */
    private boolean isSaving = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_red_print_scancode;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionbarTitle("打印活动二维码");
        infoBean = getIntent().getParcelableExtra("Model_Params");
        if (infoBean == null) {
            toast("参数错误");
            finish();
        } else {
            // The file names are created only when the parameters are present.
            codeFile = new File(Keys.DIR.Pic_Save_Dir, DialogueUtil.getRandomImageFileName() + ".png");
            saveFile = new File(Keys.DIR.Pic_Save_Dir, DialogueUtil.getRandomImageFileName() + ".jpg");
        }
    }

    @OnClick({R.id.print_download1, R.id.print_download2})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.print_download1:
                if (baseCheckPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, PermissionStorageCode)) {
                    if (codeFile == null || !codeFile.exists()) {
                        showProgressDialog("保存中……");
                        // PrintListener(false) makes the finished download continue into SaveTask
                        // instead of stopping there.
                        FileHttpUtil.downloadFile(infoBean.getActQrImg(), codeFile.getParent(), codeFile.getName(), new PrintListener(false));

                    } else {

                        // The QR image is already downloaded, so compose only if the jpg is not
                        // yet present; otherwise just report the folder.
                        if (saveFile == null || !saveFile.exists()) {
                            showProgressDialog("保存中……");
                            new SaveTask().executeThreadPool();
                        } else {
                            snackShow("图片已保存至" + saveFile.getParentFile().getAbsolutePath() + "文件夹");
                        }

                    }
                } else {
                    // When the permission check fails, the tap is stored so the permission result
                    // can rerun it.
                    clickView = view;
                }
                break;
            case R.id.print_download2:

                if (baseCheckPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, PermissionStorageCode)) {
                    if (codeFile == null || !codeFile.exists()) {
                        showProgressDialog("下载中……");
                        // PrintListener(true) ends the flow once the png is downloaded.
                        FileHttpUtil.downloadFile(infoBean.getActQrImg(), codeFile.getParent(), codeFile.getName(), new PrintListener(true));
                    } else {
                        snackShow("图片已保存至" + codeFile.getParentFile().getAbsolutePath() + "文件夹");
                    }
                } else {
                    clickView = view;
                }
                break;
        }
    }

    /**
     * The same code is used by baseCheckPermission, by the rationale dialog's request and by the
     * switch in onRequestPermissionsResult.
     */
    private final static int PermissionStorageCode = 10;

    @Override
    public void onNotShowRequestPermission(int requestCode) {
        switch (requestCode) {
            case PermissionStorageCode:
                if (permissionStorageDialog == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("提示");
                    builder.setMessage("保存图片需要存储卡权限");
                    builder.setNegativeButton("取消", null);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ContextUtil.safeDismissDialog(permissionStorageDialog, RedPrintScanCodeActivity.this);
                            ActivityCompat.requestPermissions(RedPrintScanCodeActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PermissionStorageCode);
                        }
                    });
                    permissionStorageDialog = builder.create();
                }
                ContextUtil.safeShowDialog(permissionStorageDialog, this);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Empty arrays skip everything here, including the super call.
        if (permissions.length > 0 && grantResults.length > 0) {
            switch (requestCode) {
                case PermissionStorageCode:
                    // Only the first result is checked, since a single permission is requested.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (clickView != null) {
                            // Replays the stored tap, then clears it so a later grant does not
                            // repeat it.
                            OnClick(clickView);
                            clickView = null;
                        }
                    } else {
                        snackShow("无法创建文件目录，请在设备的设置中开启app的存储卡权限");
                    }
                    break;
            }

            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void scanFile(File file) {
        FileUtil.scanMediaFile(this, file);
    }

    private class PrintListener extends EventDownLoadListener {

        /**
         * true means the download is the last step; false means SaveTask follows.
         */
        private boolean isSave = true;

        public PrintListener(boolean isSave) {
            this.isSave = isSave;
        }

        @Override
        public void onFinish(File file) {
            // A null or missing file counts as failure and closes the progress dialog.
            if (file != null && file.exists()) {
                scanFile(file);
                if (isSave) {
                    hideProgressDialog();
                    snackShow("图片已保存至" + file.getParentFile().getAbsolutePath() + "文件夹");
                } else {
                    // The progress dialog stays open; SaveTask's onPostExecute hides it.
                    new SaveTask().executeThreadPool();
                }
            } else {
                hideProgressDialog();
                snackShow("图片保存失败");
            }
        }
    }

    private class SaveTask extends ThreadPoolAsyncTask<String, String, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            // null marks "another save already running", which differs from false for a failed
            // save.
            Boolean success = null;
            if (!isSaving) {
                isSaving = true;
                try {
                    Bitmap mBitmap = BitmapFactory.decodeFile(codeFile.getAbsolutePath());
                    // The QR code is scaled to 400x400 and drawn at (570, 620) on a 1535x1535
                    // canvas over the background drawn at the origin, so it covers x 570 to 970
                    // and y 620 to 1020.
                    Bitmap codeBitmap = Bitmap.createScaledBitmap(mBitmap, 400, 400, true);
                    Bitmap bodyBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_scan_code_print_bg);

                    Bitmap bitmap = Bitmap.createBitmap(1535, 1535, Bitmap.Config.ARGB_8888);
                    Canvas cv = new Canvas(bitmap);
                    cv.drawBitmap(bodyBitmap, 0, 0, null);
                    cv.drawBitmap(codeBitmap, 570, 620, null);
                    cv.save(Canvas.ALL_SAVE_FLAG);
                    cv.restore();

                    bodyBitmap.recycle();
                    codeBitmap.recycle();
                    FileOutputStream out = new FileOutputStream(saveFile);
                    // The finally block closes the stream even if compress throws; that exception
                    // then reaches the catch and yields false.
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    } finally {
                        out.close();
                    }
                    success = true;
                } catch (Exception e) {
                    success = false;
                }
            }

            return success;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // A null result leaves the dialog and isSaving to the task that is still running.
            if (success != null) {
                hideProgressDialog();
                // Success also requires the jpg to exist before it is scanned and reported.
                if (success && saveFile.exists()) {
                    scanFile(saveFile);
                    snackShow("图片已保存至" + saveFile.getParentFile().getAbsolutePath() + "文件夹");
                } else {
                    snackShow("图片保存失败");
                }
                // Reset after reporting, so a later tap can save again.
                isSaving = false;
            }
        }
    }
}
