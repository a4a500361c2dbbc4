/*
 * Verifies an SMS code for the phone number carried in the intent params. What happens next
 * depends on the params' type (1, 2 or 3): type 1 goes on to a registration page, type 2 to a
 * password-recovery page, and type 3 sends an account-phone update. init reads the params, labels
 * the submit button and starts a countdown on the resend view. Every edit of the code field
 * refreshes codeStr and enables submit only while CheckUtil accepts it. submit posts the code to
 * the check endpoint, and sendCode asks for a fresh code and restarts the countdown at 60 seconds.
 */
package com.pritelor.shop.android.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.widget.EmoJiFilter;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;
import com.pritelor.shop.android.AppPageDispatch;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity;
import com.pritelor.shop.android.http.ResponseBean;
import com.pritelor.shop.android.http.UrlHelper;
import com.pritelor.shop.android.http.interfaces.HttpResponse;
import com.pritelor.shop.android.model.CheckVerifyCodeParams;
import com.pritelor.shop.android.util.CheckUtil;
import com.pritelor.shop.android.util.CountDownUtil;
import com.pritelor.shop.android.util.SendCodeTimeUtil;

import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import org.simple.eventbus.EventBus;

public class CheckVerifyCodeActivity extends PriteLorBaseActivity {
    /**
     * %1$s is filled with the phone number in init to build the line telling the user where the
     * code went.
     */
    private static final String sendCodeFormat = "验证码已发送至  %1$s";

    @BindView(R.id.rootScrollView)
    ScrollView scrollView;
    @BindView(R.id.check_sendphone)
    TextView checkSendPhone;
    @BindView(R.id.check_code)
    EditText checkCode;
    @BindView(R.id.check_submit)
    TextView checkSubmit;
    @BindView(R.id.check_resend)
    TextView checkReSend;

    /**
     * Mirrors the code field after each edit; submit sends this value, so the button is only
     * enabled while it passes CheckUtil.isCode.
     */
    private String codeStr;
    private CheckVerifyCodeParams intentParams;
    private CountDownUtil countDownUtil;//计时
    private SharedPreferences sp;
    /**
     * Set once a type 3 code check succeeds, so a later submit skips the recheck and only repeats
     * updatePhone.
     */
    private boolean checkCodeSuccess = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_checkverifycode;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Every later step dereferences intentParams, so without them the activity shows a toast,
        // finishes, and the return stops the rest of init.
        intentParams = getIntent().getParcelableExtra("CheckVerifyCode_Params");
        if (intentParams == null) {
            toast("参数错误");
            finish();
            return;
        }
        EmoJiFilter.AddEmoJiFilter(checkCode);
        setActionbarTitle(R.string.app_name);
        // Shared preferences that SendCodeTimeUtil reads and writes to track code sending per
        // phone.
        sp = ContextUtil.getDefaultSp(this);
        // 1: register, 2: find password, 3: modify account phone
        switch (intentParams.getType()) {
            case 1:
                checkSubmit.setText("下一步");
                break;
            case 2:
                checkSubmit.setText("下一步");
                break;
            case 3:
                checkSubmit.setText("确定");
                break;
        }
        // Time left before another send is allowed, read for this phone and treated as seconds;
        // e.g. an interval of 42 gives a 42000 ms countdown ticking every 1000 ms on the resend
        // view.
        long interval = SendCodeTimeUtil.getIntervalTime(sp, intentParams.getPhone());
        countDownUtil = new CountDownUtil(Math.abs(interval) * 1000, 1000, checkReSend);
        checkSendPhone.setText(String.format(Locale.getDefault(), sendCodeFormat, intentParams.getPhone()));
        // Posted so it runs after layout, when fullScroll can see the measured content; the
        // countdown starts at the same moment.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                countDownUtil.start();
            }
        });
    }

    @OnClick({R.id.check_submit, R.id.check_resend})
    public void OnClick(View view) {
        // Clicks are dropped while the base class's isFinishCallBack flag is set.
        if (isFinishCallBack) return;
        switch (view.getId()) {
            case R.id.check_submit:
                submit();
                break;
            case R.id.check_resend:
                sendCode();
                break;
        }
    }


    @OnTextChanged(R.id.check_code)
    public void CodeTextChanged(Editable editable) {
        if (checkCode != null && checkCode.getText() != null) {
            codeStr = checkCode.getText().toString();

            if (codeStr.length() > 0) {
                // Spaces are removed by rewriting the text, which fires this method again with the
                // cleaned value, so this pass returns early; e.g. "12 34" becomes "1234" and the
                // second pass moves the cursor and validates.
                if (codeStr.contains(" ")) {
                    checkCode.setText(codeStr.replaceAll(" ", ""));
                    return;
                } else {
                    // Keeps the cursor at the end after each edit.
                    checkCode.setSelection(codeStr.length());
                }
            }
        }
        // Also reached with empty text, so the submit button's enabled state follows every edit.
        checkCodeInfo();

    }

    private void checkCodeInfo() {
        if (CheckUtil.isCode(codeStr)) {
            checkSubmit.setEnabled(true);
        } else {
            checkSubmit.setEnabled(false);
        }
    }

    private void submit() {
        // Locks input and button for the request; the callbacks below, or updatePhone's failure
        // paths, turn them back on.
        setIsSubmit(false);
        Map<String, Object> params = new WeakHashMap<>();
        params.put("phone", intentParams.getPhone());
        params.put("code", codeStr);
        // Maps screen type to the server's code type: 1 gives 4, 2 gives 6, 3 gives 5. sendCode
        // uses the same mapping, so sending and checking refer to the same kind of code.
        int codeType = 0;
        switch (intentParams.getType()) {
            case 1:
                showProgressDialog("验证中……");
                codeType = 4;
                break;
            case 2:
                showProgressDialog("验证中……");
                codeType = 6;
                break;
            case 3:
                showProgressDialog("修改中……");
                // A code already accepted is not checked again; only the account update is
                // retried.
                if (checkCodeSuccess) {
                    updatePhone();
                    return;
                } else {
                    codeType = 5;
                }
                break;
        }
        params.put("type", codeType);
        Post(UrlHelper.CheckCode, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                if (response.isSuccess()) {
                    // Resets the send-time record in sp once the server accepts the code.
                    SendCodeTimeUtil.reset(sp);
                    switch (intentParams.getType()) {
                        case 1:
                            hideProgressDialog();
                            // Navigation to the next page happens in SendCallBack when this
                            // snackbar is dismissed.
                            snackShow("验证成功", SendCallBack);
                            break;
                        case 2:
                            hideProgressDialog();
                            snackShow("验证成功", SendCallBack);
                            break;
                        case 3:
                            // Recorded before the update starts so a retry goes straight to
                            // updatePhone; the progress dialog stays up until updatePhone hides
                            // it.
                            checkCodeSuccess = true;
                            updatePhone();
                            break;
                    }
                } else {
                    hideProgressDialog();
                    snackShow(response.getMsg());
                }

                setIsSubmit(true);
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                // Errors go to the base activity's shared handler.
                CheckVerifyCodeActivity.this.onErrorResponse(error);
                setIsSubmit(true);
            }
        });
    }

    /**
     * Sends the user id, the new phone as userName and the device UUID as token. On success it
     * broadcasts the new number and hands a message to snackShowFinish; on failure it re-enables
     * input so the user can submit again.
     */
    private void updatePhone() {
        Map<String, Object> params = new WeakHashMap<>();
        params.put("userId", getUserInfoId());
        params.put("userName", intentParams.getPhone());
        params.put("token", PhoneInfoUtil.getUuid(this));
        Post(UrlHelper.BusinessUpdateAccount, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                hideProgressDialog();
                if (response.isSuccess()) {
                    // Subscribers to the Event_Modify_Phone tag receive the new number as a
                    // String.
                    EventBus.getDefault().post(intentParams.getPhone(), "Event_Modify_Phone");
                    snackShowFinish("修改成功");
                } else {
                    setIsSubmit(true);
                    snackShow(response.getMsg());
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                CheckVerifyCodeActivity.this.onErrorResponse(error);
                setIsSubmit(true);
            }
        });
    }

    /**
     * Input field and button are always toggled together.
     */
    private void setIsSubmit(boolean isSubmit) {
        checkCode.setEnabled(isSubmit);
        checkSubmit.setEnabled(isSubmit);
    }

    /**
     * Passes itself to removeCallBack first, then opens the next step: registration with phone and
     * password for type 1, password recovery with phone for type 2. Only types 1 and 2 show a
     * snackbar with this callback.
     */
    private Snackbar.Callback SendCallBack = new Snackbar.Callback() {
        @Override
        public void onDismissed(Snackbar transientBottomBar, int event) {
            removeCallBack(this);
            switch (intentParams.getType()) {
                case 1:
                    AppPageDispatch.startRegisterPage(CheckVerifyCodeActivity.this, intentParams.getPhone(), intentParams.getPassword());
                    break;
                case 2:
                    AppPageDispatch.startFindPasswordPage(CheckVerifyCodeActivity.this, intentParams.getPhone());
                    break;
            }
        }
    };

    /**
     * Requests a new code for the same phone, using the same type mapping as submit.
     */
    private void sendCode() {
        showProgressDialog("发送中……");
        Map<String, Object> params = new WeakHashMap<>();
        params.put("phone", intentParams.getPhone());

        int codeType = 0;
        switch (intentParams.getType()) {
            case 1:
                codeType = 4;
                break;
            case 2:
                codeType = 6;
                break;
            case 3:
                codeType = 5;
                break;
        }
        params.put("type", codeType);
        Post(UrlHelper.SendCode, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                SendCodeTimeUtil.savePhoneTime(sp, intentParams.getPhone());
                if (response.isSuccess()) {
                    snackShow("发送成功");
                    // Replaces countDownUtil with a new 60000 ms instance so onDestroy cancels the
                    // one now ticking.
                    countDownUtil = new CountDownUtil(60000, 1000, checkReSend);
                    countDownUtil.start();
                } else {
                    snackShow(response.getMsg());
                }
                hideProgressDialog();
            }
        });
    }

    /**
     * Closes this screen when the base class reports the password-recovery result, whatever its
     * outcome; onRegister does the same for registration.
     */
    @Override
    protected void onFindPassword(boolean isSuccess) {
        finish();
    }

    @Override
    protected void onRegister(boolean isSuccess) {
        finish();
    }

    @Override
    protected void onLoginSuccess(boolean isLogin) {
        // Only a successful login closes the screen.
        if (isLogin) {
            finish();
        }
    }

    @Override
    protected void onUserError(boolean error) {
        // Only type 3, which changes the logged-in account, passes user errors on to the base
        // handling; other types ignore them.
        switch (intentParams.getType()) {
            case 3:
                super.onUserError(error);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer updates the resend view after the activity is gone.
        if (countDownUtil != null) {
            countDownUtil.cancel();
        }
    }
}
