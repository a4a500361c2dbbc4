/*
 * Shows an activity's QR code loaded from the ActivityInfoBean in the Model_Params extra. When
 * Boolean_Params is true it also shows a payment-success panel. init checks the bean, sets the
 * panel's visibility and calls showScanCode. showScanCode opens a progress dialog that the Picasso
 * callback closes. On a load error the callback calls showGetDataErrorDialog, and
 * onGetDataPositive calls showScanCode again to reload. The print button passes the same bean on
 * to the print page.
 */
package com.pritelor.shop.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pritelor.common.util.DisplayUtil;
import com.pritelor.dialoguelibrary.util.FileHttpUtil;
import com.pritelor.dialoguelibrary.util.PicassoImageUtil;
import com.pritelor.shop.android.AppPageDispatch;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity;
import com.pritelor.shop.android.model.ActivityInfoBean;
import com.pritelor.shop.android.model.ClientDataBean;
import com.squareup.picasso.Callback;

public class RedScanCodeActivity extends PriteLorBaseActivity {

    @BindView(R.id.actionbar_back)
    TextView actionbarBack;
    @BindView(R.id.scan_code_code)
    ImageView scanCode;
    @BindView(R.id.scan_code_paySuccessLayout)
    View paySuccessLayout;
    @BindView(R.id.scan_code_saveLayout)
    RelativeLayout saveLayout;

    /**
     * Set once in init and read by showScanCode and OnClick, so neither may run before init has
     * checked it.
     */
    private ActivityInfoBean infoBean;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_red_scan_code;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        actionbarBack.setText("返回活动");
        infoBean = getIntent().getParcelableExtra("Model_Params");
        // Without the bean there is no QR image URL, so the page closes before anything reads
        // infoBean.
        if (infoBean == null) {
            toast("参数错误");
            finish();
            return;
        }
        // If the extra is missing it defaults to false, which hides the panel.
        boolean isPay = getIntent().getBooleanExtra("Boolean_Params", false);
        if (isPay) {
            paySuccessLayout.setVisibility(View.VISIBLE);
        } else {
            paySuccessLayout.setVisibility(View.GONE);
        }

        showScanCode();
    }

    private void showScanCode(){
        showProgressDialog();
        // Requests an 80 dp square, converted to pixels for the image load.
        int width = DisplayUtil.dp2px(80);
        int height = DisplayUtil.dp2px(80);
        PicassoImageUtil.loadImage(this, FileHttpUtil.getImgUrl(infoBean.getActQrImg()), R.color.white, width, height, scanCode, callback);
    }

    @Override
    protected void onGetDataPositive() {
        showScanCode();
    }

    /**
     * Both outcomes hide the progress dialog opened in showScanCode, and only a failure offers the
     * error dialog.
     */
    private Callback callback = new Callback() {
        @Override
        public void onSuccess() {
            hideProgressDialog();
        }
        @Override
        public void onError() {
            hideProgressDialog();
            showGetDataErrorDialog("二维码加载失败");
        }
    };

    public void OnExactCodeClick(View view) {
        // get(1) takes the second entry of the official client list, so that list must hold at
        // least two entries.
        ClientDataBean serviceClientData = ClientDataBean.getOfficialList().get(1);
        AppPageDispatch.startDialogue(this, ClientDataBean.createByClientData(serviceClientData));
    }

    /**
     * Only print_scan_code is bound to this method, so the switch handles that one id.
     */
    @OnClick(R.id.print_scan_code)
    public void OnClick(View view) {
        switch (view.getId()) {
        case R.id.print_scan_code:
            AppPageDispatch.startRedPrintScanCode(this, infoBean);
            break;
        }
    }

}
