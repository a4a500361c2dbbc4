/*
 * Shows the image of the dialogue message from the Dialogue_Msg extra in a full-screen, zoomable
 * view. init uses the message's local file URI, or else a per-user image directory plus a file
 * name DialogueUtil builds from the image id. If that file exists it is shown at once; otherwise a
 * placeholder appears and the file is downloaded to that path, then shown when
 * ScaleDownloadListener finishes. showImage records showFilePath, which enables the long-press
 * save. SaveTask copies that file to the picture save folder on a pool thread. A tap closes the
 * page, and finish recycles the view.
 */
package com.pritelor.shop.android.activity;

import android.app.Dialog;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.util.FileUtil;
import com.pritelor.common.util.LogUtil;
import com.pritelor.common.util.StringUtil;
import com.pritelor.common.util.ThreadPoolAsyncTask;
import com.pritelor.dialoguelibrary.bean.DialogueBean;
import com.pritelor.dialoguelibrary.bean.ImageMessageBody;
import com.pritelor.dialoguelibrary.interfaces.EventDownLoadListener;
import com.pritelor.dialoguelibrary.util.DialogueUtil;
import com.pritelor.dialoguelibrary.util.MessageFileUtil;
import com.pritelor.shop.android.Keys;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity;
import com.pritelor.shop.android.util.DialogueActionUtil;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;

public class ScaleImageActivity extends PriteLorBaseActivity {

    @Override
    protected boolean isFullActivity() {
        return true;
    }

    @BindView(R.id.scaleimage)
    SubsamplingScaleImageView imageView;

    private DialogueBean bean;
    /**
     * Stays null until showImage accepts a file, so a long-press does nothing before that.
     */
    private String showFilePath;
    /**
     * Built on the first long-press and reused after that.
     */
    private Dialog saveImageDialog;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_scaleimage;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        bean = getIntent().getParcelableExtra("Dialogue_Msg");
        // A missing message closes the page before its body is cast to ImageMessageBody below.
        if (bean == null) {
            toast("参数错误");
            finish();
            return;
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!TextUtils.isEmpty(showFilePath)) {
                    showSaveImage();
                }
                return true;
            }
        });

        String filePath = bean.getLocalFileUri();
        String imageDirPath = DialogueUtil.getImageFilePathByUser(Keys.DIR.Dialogue_Dir, String.valueOf(getUserInfoId()), "image");
        String randomFileName = DialogueUtil.getRandomImageFileName(((ImageMessageBody) bean.getBody()).getImageId());
        // When the message has no local URI, the expected download location is used instead. That
        // same path is the download target below.
        if (TextUtils.isEmpty(filePath)) {
            File file = new File(imageDirPath, randomFileName);
            filePath = file.getAbsolutePath();
        }
        if (new File(filePath).exists()) {
            imageView.setEnabled(true);
            showImage(filePath);
        } else {
            // The view stays disabled while the placeholder shows and is enabled again once a real
            // file is displayed.
            imageView.setEnabled(false);
            imageView.setImage(ImageSource.resource(R.drawable.ic_loading_image_default_m));
            MessageFileUtil.downloadFile(bean, imageDirPath, randomFileName, new ScaleDownloadListener());
        }
    }

    private class ScaleDownloadListener extends EventDownLoadListener {

        @Override
        public void onLoading(long total, long current) {
            // Logs the fraction done; for example 512 of 2048 bytes gives 0.25. A zero total gives
            // a non-finite float rather than an exception.
            LogUtil.d("Downloading:" + StringUtil.getTwoDecimalString(current * 1.0f / total * 1.0f));
        }

        @Override
        public void onFinish(File file) {
            // finish nulls imageView, so a download that ends after the page has closed is ignored
            // here.
            if (bean == null || imageView == null) {
                return;
            }
            if (file == null) {
                snackShow("图片下载失败");
            } else {
                imageView.setEnabled(true);
                String filePath = file.getAbsolutePath();
                showImage(filePath);
            }
        }

        @Override
        public void onGetFileType(String fileType, String fileSuffix) {

        }
    }

    private void showImage(String filePath) {
        // A non-image file is rejected before showFilePath is set, so saving stays unavailable.
        if (!FileUtil.isImageFile(new File(filePath))) {
            snackShow("图片文件信息错误！");
            return;
        }
        showFilePath = filePath;
        imageView.setMinimumScaleType(3);
        int[] wh = DisplayUtil.getImageWH(filePath);
        int screenWidth = DisplayUtil.getScreenWidth();
        // Fits the image width to the screen. For example, a 1080-pixel screen and a
        // 540-pixel-wide image give minScale 2.0 and maxScale 4.0.
        float minScale = (float) screenWidth / (float) wh[0];
        imageView.setMinScale(minScale);
        imageView.setMaxScale(2 * minScale);
        // If the height at minScale is taller than the screen, the image opens at minScale centred
        // on source point (0,0). For example, a 540x2000 image scaled by 2 is 4000 pixels high.
        // Otherwise the view picks its own default start state.
        if (wh[1] * minScale > DisplayUtil.getScreenHeight()) {
            imageView.setImage(ImageSource.uri(filePath), new ImageViewState(minScale, new PointF(0, 0), 0));
        } else {
            imageView.setImage(ImageSource.uri(filePath));
        }
    }

    private void showSaveImage() {
        if (saveImageDialog == null) {
            saveImageDialog = DialogueActionUtil.createActionDialog(this, new String[]{"保存到手机"}, new EventObjectListener() {
                @Override
                public <T> void onFinish(T object) {
                    // The dialog closes first. Only index 0 starts a save, and a null result does
                    // nothing.
                    ContextUtil.safeDismissDialog(saveImageDialog, ScaleImageActivity.this);
                    if (object != null) {
                        int position = (Integer) object;
                        switch (position) {
                            case 0://保存
                                new SaveTask().executeThreadPool();
                                break;
                            default:
                                //no op
                        }
                    }
                }
            });
        }
        ContextUtil.safeShowDialog(saveImageDialog, this);
    }

    private class SaveTask extends ThreadPoolAsyncTask<String, String, Boolean> {
        private File saveFile;
        @Override
        protected Boolean doInBackground(String... params) {
            if (TextUtils.isEmpty(showFilePath)) {
                return true;
            }
            boolean mkdirs = true;
            // Falls back to "jpg" when the path has no suffix. The saved name is a new random
            // name, a dot and that suffix.
            String suffix = FileUtil.getFileSuffixByPath(showFilePath);
            if (TextUtils.isEmpty(suffix)) {
                suffix = "jpg";
            }
            String fileName = DialogueUtil.getRandomImageFileName() + "." + suffix;
            saveFile = new File(Keys.DIR.Pic_Save_Dir, fileName);
            // Folders are created only if the parent is missing. A false result from mkdirs skips
            // the copy and counts as a failure.
            if (!saveFile.getParentFile().exists()) {
                mkdirs = saveFile.getParentFile().mkdirs();
            }
            return mkdirs && FileUtil.copyFile(new File(showFilePath), saveFile);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Success needs both a true result and an existing file. The success message shows
            // only while the activity is alive, but the failure message always shows.
            if (aBoolean && saveFile.exists()) {
                if (isAlive()) {
                    snackShow("图片已保存至" + saveFile.getAbsolutePath() + "文件夹");
                }
            } else {
                snackShow("图片保存失败");
            }
        }


    }

    @Override
    public void finish() {
        super.finish();
        // Recycling after super.finish releases the view's image. Nulling the field makes the
        // download listener's guard return early.
        if (imageView != null) {
            imageView.recycle();
            imageView = null;
        }
    }

}
