/*
 * Recharges a shop red-packet activity passed in through the intent: the user types an amount and
 * pays either from the shop balance or through Alipay. init reads the activity bean and fills in
 * the per-packet amount text. Each edit of the amount enables or disables the balance option
 * against the current shop balance, and the two radio handlers keep payType and the radios in
 * step. Submitting parses and checks the amount and posts to an endpoint chosen by payType. On the
 * Alipay path, the returned order string goes to AliPayUtil, whose handler checks the result and
 * asks CheckPayUtil for the order state before reporting success, a pending result or an error
 * dialog.
 */
package com.pritelor.shop.android.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.util.StringUtil;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity;
import com.pritelor.shop.android.http.ResponseBean;
import com.pritelor.shop.android.http.UrlHelper;
import com.pritelor.shop.android.http.interfaces.HttpResponse;
import com.pritelor.shop.android.model.ActivityInfoBean;
import com.pritelor.shop.android.model.AliPayResult;
import com.pritelor.shop.android.util.AliPayUtil;
import com.pritelor.shop.android.util.CheckPayUtil;
import com.pritelor.shop.android.util.ShopBalanceUtil;
import com.pritelor.shop.android.widget.DecimalDigitsInputFilter;
import com.pritelor.shop.android.widget.TipsDialog;

import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import org.simple.eventbus.EventBus;

public class ReChargeActivity extends PriteLorBaseActivity {

    @BindView(R.id.actionbar_back)
    TextView actionbarBack;

    @BindView(R.id.recharge_tips)
    TextView tips;
    @BindView(R.id.recharge_money)
    TextView money;
    @BindView(R.id.exact_count)
    EditText count;

    @BindView(R.id.radio_balance)
    RadioButton radioBalance;
    @BindView(R.id.radio_aliPay)
    RadioButton radioAliPay;
    @BindView(R.id.submit)
    TextView submit;

    /**
     * Chosen payment method: 1 charges the shop balance and 2 goes through Alipay. It starts at 2,
     * and submitClick does nothing for any other value.
     */
    private int payType = 2;
    /**
     * Amount parsed at the last submit. It is reset to 0 each time, so an empty field fails the
     * minimum check.
     */
    private Double countDouble = 0d;
    /**
     * False only while a radio handler is unchecking the other radio, so a check-change callback
     * fired by that update skips the handler body.
     */
    private boolean isUserCheck = true;
    private ActivityInfoBean infoBean;

    /**
     * Out-trade number taken from the Alipay order string. It is compared with the pay result and
     * then used to query the order state.
     */
    private String payOrderNo;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        actionbarBack.setText("红包营销");
        setActionbarTitle("请充值");

        // Without the bean there is no activity id to recharge, so the screen shows an error toast
        // and finishes before initData runs.
        infoBean = getIntent().getParcelableExtra("Model_Params");
        if (infoBean == null) {
            toast("参数错误！");
            finish();
            return;
        }

        initData();
    }

    private void initData() {
        count.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(11, 2)});
        // rpType 1 shows the fixed per-packet amount and 2 shows a min-max range; for any other
        // type both text views keep what the layout gave them.
        switch (infoBean.getRpType()) {
            case 1:
                tips.setText("单个红包金额固定：");
                money.setText(String.format(Locale.getDefault(),
                        "%1$s元",
                        StringUtil.getDecimalString(Double.valueOf(infoBean.getFixedMoney()))));
                break;

            case 2:
                tips.setText("单个红包金额随机：");
                money.setText(String.format(Locale.getDefault(),
                        "%1$s-%2$s元",
                        StringUtil.getDecimalString(Double.valueOf(infoBean.getMinMoney())),
                        StringUtil.getDecimalString(Double.valueOf(infoBean.getMaxMoney()))));
                break;
        }
    }

    /**
     * Runs on every edit of the amount field and reads the field directly. An amount above the
     * shop balance selects Alipay and disables the balance radio; an amount within it enables the
     * balance radio again. Example: with a balance of 50, typing 60 selects Alipay and disables
     * balance, and deleting back to 6 enables balance again without selecting it. An empty field
     * changes nothing, and text that does not parse shows a snackbar.
     */
    @OnTextChanged(R.id.exact_count)
    public void OnCountTextChanged(Editable editable) {
        try {
            if (count.getText() != null && count.getText().length() > 0) {
                Double countValue = Double.valueOf(count.getText().toString().trim());
                if (countValue > ShopBalanceUtil.Instance.getBalance()) {
                    // If Alipay was not already checked, this runs OnRandomCheckChanged, which
                    // sets payType to 2 and unchecks the balance radio.
                    radioAliPay.setChecked(true);
                    radioBalance.setEnabled(false);
                } else {
                    radioBalance.setEnabled(true);
                }
            }
        } catch (Exception e) {
            snackShow("请输入正确的金额");
        }
    }

    /**
     * Selecting balance sets payType to 1 and unchecks Alipay. The flag is dropped around that
     * setChecked so the Alipay handler's body does not run.
     */
    @OnCheckedChanged(R.id.radio_balance)
    public void OnFixedCheckChanged(boolean isChecked) {
        if (isUserCheck && isChecked) {
            isUserCheck = false;
            payType = 1;
            radioAliPay.setChecked(false);
            isUserCheck = true;
        }
    }

    /**
     * Same as OnFixedCheckChanged for the Alipay radio, setting payType to 2.
     */
    @OnCheckedChanged(R.id.radio_aliPay)
    public void OnRandomCheckChanged(boolean isChecked) {
        if (isUserCheck && isChecked) {
            isUserCheck = false;
            payType = 2;
            radioBalance.setChecked(false);
            isUserCheck = true;
        }
    }

    @OnClick({R.id.submit, R.id.radio_aliPayLayout})
    public void OnClick(View view) {
        // While the base activity's isFinishCallBack flag is set, clicks on both views are
        // ignored.
        if (isFinishCallBack) {
            return;
        }

        switch (view.getId()) {
            // Tapping the row around the Alipay radio checks it, which runs OnRandomCheckChanged.
            case R.id.radio_aliPayLayout:
                radioAliPay.setChecked(true);
                break;

            case R.id.submit:
                submitClick();
                break;
        }
    }

    private void submitClick() {
        // Example: typing 0.005 parses but fails the 0.01 minimum below, while 12.5 passes and is
        // sent as the money parameter. An empty field leaves the value at 0.
        countDouble = 0d;
        if (count.getText() != null && count.getText().length() > 0) {
            try {
                countDouble = Double.valueOf(count.getText().toString().trim());
            } catch (Exception e) {
                snackShow("请输入正确的充值金额");
                count.requestFocus();
                return;
            }
        }

        // Any amount under 0.01, including the 0 from an empty field, keeps focus on the field and
        // sends nothing.
        if (countDouble < 0.01) {
            snackShow("充值金额需大于0");
            count.requestFocus();
        } else {
            switch (payType) {
                case 1:
                    shopBalanceReCharge();
                    break;

                case 2:
                    aliPayReCharge();
                    break;
            }
        }
    }

    private void shopBalanceReCharge() {
        // The submit view stays disabled until a reply arrives, so a second recharge cannot start
        // while this one is pending. Every failure branch turns it back on.
        submit.setEnabled(false);
        showProgressDialog("支付中……");
        // Both payment requests send the same four values: the user id, the device uuid as token,
        // the activity id and the amount formatted by getDecimalString.
        Map<String, Object> params = new WeakHashMap<>();
        params.put("userId", getUserInfoId());
        params.put("token", PhoneInfoUtil.getUuid(this));
        params.put("actId", infoBean.getActId());
        params.put("money", StringUtil.getDecimalString(countDouble));

        Post(UrlHelper.RpPoolRechargeShopRpAct, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                hideProgressDialog();
                if (response.isSuccess()) {
                    // Tells subscribers of this tag that the shop balance changed before
                    // paySuccess reports success.
                    EventBus.getDefault().post(true, "Event_ShopBalance_Update");
                    paySuccess();
                } else {
                    submit.setEnabled(true);
                    snackShow(response.getMsg());
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception exception) {
                ReChargeActivity.this.onErrorResponse(exception);
                submit.setEnabled(true);
            }
        });
    }

    private void aliPayReCharge() {
        submit.setEnabled(false);
        showProgressDialog("支付中……");
        Map<String, Object> params = new WeakHashMap<>();
        params.put("userId", getUserInfoId());
        params.put("token", PhoneInfoUtil.getUuid(this));
        params.put("actId", infoBean.getActId());
        params.put("money", StringUtil.getDecimalString(countDouble));
        Post(UrlHelper.RechargeShopRpActByAliPay, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                // On success the progress dialog stays up because the Alipay payment is still
                // running; aliPayHandler or the failure branches here hide it.
                if (response.isSuccess()) {
                    String orderInfo = response.parseInfoToObject().getString("orderInfo");
                    if (!TextUtils.isEmpty(orderInfo)) {
                        // The out-trade number is saved before the payment starts so that
                        // aliPayHandler can check the result against it.
                        payOrderNo = AliPayUtil.getOutTradeNo(orderInfo);
                        AliPayUtil.startPay(ReChargeActivity.this, orderInfo, aliPayHandler);
                    } else {
                        hideProgressDialog();
                        snackShow("获取支付宝信息失败");
                        submit.setEnabled(true);
                    }
                } else {
                    submit.setEnabled(true);
                    hideProgressDialog();
                    snackShow(response.getMsg());
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception exception) {
                ReChargeActivity.this.onErrorResponse(exception);
                submit.setEnabled(true);
            }
        });
    }

    private void weChatPay() {
        //微信支付
    }

    /**
     * Receives the Alipay outcome. A null result, a status other than the two accepted ones, or a
     * true return from checkPayResult shows the error dialog. Otherwise CheckPayUtil is asked for
     * the state of payOrderNo. Each error branch hides the progress dialog and enables submit
     * again so the user can retry.
     */
    private AliPayUtil.AliPayHandler aliPayHandler = new AliPayUtil.AliPayHandler(this, new EventObjectListener() {
        @Override
        public <T> void onFinish(T object) {
            if (object != null) {
                AliPayResult payResult = (AliPayResult) object;
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000") || TextUtils.equals("8000", resultStatus)) {
                    boolean isCorrupted = AliPayUtil.checkPayResult(payResult, payOrderNo);
                    if (isCorrupted) {
                        hideProgressDialog();
                        showRechargeError();
                        submit.setEnabled(true);
                    } else {
                        CheckPayUtil.checkAliPay(ReChargeActivity.this, payOrderNo, new EventObjectListener() {
                            @Override
                            public <T> void onFinish(T object) {
                                hideProgressDialog();
                                if (object != null) {
                                    // Order state 1 ends with the pending message and 110 with
                                    // success, while 100 and 200 show the error dialog. Any other
                                    // value only hides the progress dialog and leaves the submit
                                    // view as it is.
                                    switch ((Integer) object) {
                                        case 1:
                                            payConfirm();
                                            break;

                                        case 110: // 支付成功
                                            paySuccess();
                                            break;

                                        case 200:
                                        case 100:
                                            showRechargeError();
                                            submit.setEnabled(true);
                                            break;

                                        default:
                                            break;
                                    }
                                } else {
                                    showRechargeError();
                                    submit.setEnabled(true);
                                }
                            }
                        });
                    }
                } else {
                    hideProgressDialog();
                    showRechargeError();
                    submit.setEnabled(true);
                }
            } else {
                hideProgressDialog();
                showRechargeError();
                submit.setEnabled(true);
            }
        }
    });

    private void checkPay() {
    }

    private void paySuccess() {
        // Both endings post the activity id under the refresh tag, then show their message through
        // snackShowFinish.
        EventBus.getDefault().post(infoBean.getActId(), "Event_Refresh_ShopRedActivity");
        snackShowFinish("支付成功");
    }

    private void payConfirm() {
        EventBus.getDefault().post(infoBean.getActId(), "Event_Refresh_ShopRedActivity");
        snackShowFinish("支付结果待确认");
    }

    /**
     * Built on first use and reused for later errors; ContextUtil.safeShowDialog does the showing.
     */
    private TipsDialog rechargeError;
    private void showRechargeError() {
        if (rechargeError == null) {
            rechargeError = new TipsDialog.Builder(this)
                    .setConfirmStr("好的~")
                    .setMessage("支付未完成！\n没有查到你的付款记录")
                    .build();
        }
        ContextUtil.safeShowDialog(rechargeError, this);
    }
}
