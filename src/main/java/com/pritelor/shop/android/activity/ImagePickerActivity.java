/*
 * Lets the user pick images through ImagePickerUtil, up to a caller-given limit, starting from the
 * caller's earlier selection. init reads the limit and the selection from the intent and builds
 * the util with the action-bar text view and two listeners. It then starts a scan: the scan
 * listener shows and hides a progress dialog, and the error listener shows messages. Save-state
 * and destroy calls are forwarded to the util when it exists.
 */
package com.pritelor.shop.android.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.pritelor.imagepicker.interfaces.ImageFileErrorListener;
import com.pritelor.imagepicker.interfaces.ScanImageListener;
import com.pritelor.imagepicker.util.ImagePickerUtil;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity;

import java.util.ArrayList;

public class ImagePickerActivity extends PriteLorBaseActivity {

    @BindView(R.id.actionbar_right)
    TextView actionbarRight;

    private ImagePickerUtil imagePickerUtil;

    private int maxNum = 1;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_image_picker;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        actionbarRight.setText("完成");
        setActionbarTitle("选择图片");

        // Without a Max_Params extra the limit stays 1; a value of 0 or less closes the picker at
        // once.
        maxNum = getIntent().getIntExtra("Max_Params", maxNum);

        if (maxNum <= 0) {

            toast("不可选择图片");
            finish();

        } else {

            ArrayList<String> selectImages = getIntent().getStringArrayListExtra("Data_Params");

            // listener and errorListener are field initializers, so they are already set here even
            // though they are declared below init.
            imagePickerUtil = new ImagePickerUtil(this, actionbarRight, selectImages, maxNum, listener, errorListener);
            imagePickerUtil.setPickerBackground(R.drawable.bg_item_ripple_transparent);
            imagePickerUtil.startScanImage();

        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Null when init ended early because maxNum was not positive.
        if (imagePickerUtil != null) {

            imagePickerUtil.onSaveInstanceState(outState);

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (imagePickerUtil != null) {

            imagePickerUtil.onDestroy();

        }

    }

    // 扫描监听
    private ScanImageListener listener = new ScanImageListener() {
        @Override
        public void onStart() {
            showProgressDialog("扫描图片中……", false);
        }

        @Override
        public void onFinish(boolean result) {

            hideProgressDialog();

            if (!result) {

                snackShow("没有扫描到图片！");

            }

        }
    };

    // 异常监听
    private ImageFileErrorListener errorListener = new ImageFileErrorListener() {
        @Override
        public void onImageFileError(String msg) {

            snackShow(msg);

        }
    };

}
