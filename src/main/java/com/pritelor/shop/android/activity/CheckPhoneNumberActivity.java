/*
 * Phone-number entry screen shared by three flows (registration, forgotten password and phone
 * change), chosen by an int intent extra. init rejects unknown types, then wires text watchers
 * that recompute whether submit is enabled; only registration also takes a password. On submit,
 * SendCodeTimeUtil's interval decides between going straight to the code-check page, showing a
 * wait countdown, or requesting a new code over HTTP; after a successful send, the snackbar
 * dismissal callback opens the code-check page. Base-class hooks close the screen once the flow
 * ends.
 */
package com.pritelor.shop.android.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.widget.PasswordFilter;
import com.pritelor.shop.android.AppPageDispatch;
import com.pritelor.shop.android.Keys;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity;
import com.pritelor.shop.android.http.ResponseBean;
import com.pritelor.shop.android.http.UrlHelper;
import com.pritelor.shop.android.http.interfaces.HttpResponse;
import com.pritelor.shop.android.util.CheckUtil;
import com.pritelor.shop.android.util.SendCodeTimeUtil;

import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

public class CheckPhoneNumberActivity extends PriteLorBaseActivity {

    /**
     * These fields are assigned by CheckPhoneNumberActivity_ViewBinding, so they must stay
     * non-private for that class to set them.
     */
    @BindView(R.id.check_tips)
    TextView tips;

    @BindView(R.id.check_phonenumber)
    EditText checkPhoneNumber;

    @BindView(R.id.check_passwordlayout)
    LinearLayout checkPasswordLayout;

    @BindView(R.id.check_password)
    EditText checkPassword;

    @BindView(R.id.check_submit)
    TextView checkSubmit;

    // 手机号码
    private String phoneStr;

    // 密码
    private String passwordStr;

    // 类型：1：注册，2：忘记密码，3：修改手机号
    private int type = -1;

    // 注册类型
    public static final int RegisterType = 1;

    // 忘记密码类型
    public static final int ForgetType = 2;

    // 修改手机号类型
    public static final int ModifyType = 3;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_checkphonenumber;
    }

    /**
     * Assigned in init and passed to SendCodeTimeUtil to read and store per-phone send times; it
     * stays null if init returned early.
     */
    private SharedPreferences sp;

    @Override
    protected void init(Bundle savedInstanceState) {
        // A missing extra yields -1, which the next check rejects along with any value outside
        // 1..3; returning there skips all listener setup.
        type = getIntent().getIntExtra(Keys.PARAM_KEY.CheckPhoneNumber_Type, -1);
        if (type == -1 || (type != RegisterType && type != ForgetType && type != ModifyType)) {
            toast("参数错误");
            finish();
            return;
        }
        PasswordFilter.AddPasswordFilter(checkPassword);
        sp = ContextUtil.getDefaultSp(this);
        checkSubmit.setOnClickListener(new CheckClick());
        checkPhoneNumber.addTextChangedListener(new PhoneCheck());
        setActionbarTitle(R.string.app_name);
        switch (type) {
            case RegisterType:
                tips.setText("请输入注册信息");
                checkSubmit.setText("注册");
                // Only registration watches the password, so for the other two types passwordStr
                // stays null and checkPhoneInfo never reads it.
                checkPassword.addTextChangedListener(new PasswordCheck());
                break;
            case ForgetType:
            case ModifyType:
                tips.setText(type == ForgetType ? "请输入您的手机号" : "请输入新手机号");
                checkSubmit.setText("下一步");
                checkPasswordLayout.setVisibility(View.GONE);
                break;

        }
    }

    // 点击
    private class CheckClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.check_submit:
                    submit();
                    break;
            }
        }
    }

    // 监测密码的改变
    private class PasswordCheck implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (checkPassword != null && checkPassword.getText() != null) {
                passwordStr = checkPassword.getText().toString();
                if (passwordStr.length() > 0) {
                    // Stripping spaces calls setText, which runs this watcher again: typing "ab c"
                    // sets "abc", the second pass finds no space, moves the cursor to 3 and then
                    // runs checkPhoneInfo, while the first pass returns early.
                    if (passwordStr.contains(" ")) {
                        checkPassword.setText(passwordStr.replaceAll(" ", ""));
                        return;
                    } else {
                        checkPassword.setSelection(passwordStr.length());
                    }
                }
            }
            checkPhoneInfo();
        }
    }

    // 监测手机号码的改变
    private class PhoneCheck implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (checkPhoneNumber != null && checkPhoneNumber.getText() != null) {
                phoneStr = checkPhoneNumber.getText().toString();
            }
            checkPhoneInfo();
        }
    }

    // 判断是否可以提交
    private void checkPhoneInfo() {
        // Submit is enabled only for a valid phone and, in registration, also a valid password;
        // every other case disables it.
        if (CheckUtil.isMobileNO(phoneStr)) {
            if (type == RegisterType) {
                if (CheckUtil.isPassword(passwordStr)) {
                    checkSubmit.setEnabled(true);
                } else {
                    checkSubmit.setEnabled(false);
                }
            } else {
                checkSubmit.setEnabled(true);
            }
        } else {
            checkSubmit.setEnabled(false);
        }
    }

    // 确认提交
    private void submit() {

        // Sign of interval picks the branch: positive skips sending and opens the code-check page,
        // negative shows a wait message, zero sends a new code.
        long interval = SendCodeTimeUtil.getIntervalTime(sp, phoneStr);
        if (interval > 0) {
            switch (type) {
                case RegisterType:
                    AppPageDispatch.startRegisterCheckCode(this, phoneStr, passwordStr);
                    break;
                case ForgetType:
                    AppPageDispatch.startForgetCheckCode(this, phoneStr);
                    break;
                case ModifyType:
                    AppPageDispatch.startModifyCheckCode(this, phoneStr);
                    break;
            }
        } else if (interval < 0) {
            snackShow(String.format(Locale.getDefault(),
                        "本地约君正在往回赶，%1$d秒后就可约啦", Math.abs(interval)));
        } else {
            showProgressDialog("发送中……");
            // Inputs are disabled for the whole request so the code cannot be sent twice; they are
            // re-enabled on failure or when the success snackbar is dismissed.
            setIsSubmit(false);
            Map<String, Object> params = new WeakHashMap<>();
            params.put("phone", phoneStr);
            // Server code type per flow: register 4, forget 6, modify 5; 0 is left only for a type
            // outside the validated set.
            int codeType = 0;
            switch (type) {
                case RegisterType:
                    codeType = 4;
                    break;
                case ForgetType:
                    codeType = 6;
                    break;
                case ModifyType:
                    codeType = 5;
                    break;
            }
            params.put("type", codeType);
            Post(UrlHelper.SendCode, params, new HttpResponse.Listener() {
                @Override
                public void onResponse(ResponseBean response) {
                    // Runs before checking success, so the stored time for this phone updates even
                    // when the server rejects the send.
                    SendCodeTimeUtil.savePhoneTime(sp, phoneStr);
                    hideProgressDialog();
                    if (response.isSuccess()) {
                        // Navigation waits for SendCallBack, which fires when this snackbar is
                        // dismissed; inputs stay disabled until then.
                        snackShow("发送成功", SendCallBack);
                    } else {
                        snackShow(response.getMsg());
                        setIsSubmit(true);
                    }
                }
            }, new HttpResponse.ErrorListener() {
                @Override
                public void onErrorResponse(Exception ex) {
                    // Delegates error display to the base activity, then unlocks the inputs for a
                    // retry.
                    CheckPhoneNumberActivity.this.onErrorResponse(ex);
                    setIsSubmit(true);
                }
            });
        }
    }

    // 设置是否可以编辑
    private void setIsSubmit(boolean isSubmit) {
        checkPhoneNumber.setEnabled(isSubmit);
        checkPassword.setEnabled(isSubmit);
        checkSubmit.setEnabled(isSubmit);
    }

    /**
     * Unregisters itself via removeCallBack, re-enables inputs and opens the code-check page for
     * the current type, the same routing as the positive-interval branch of submit.
     */
    private Snackbar.Callback SendCallBack = new Snackbar.Callback() {
        @Override
        public void onDismissed(Snackbar snackbar, int event) {
            removeCallBack(SendCallBack);
            setIsSubmit(true);
            switch (type) {
                case RegisterType:
                    AppPageDispatch.startRegisterCheckCode(CheckPhoneNumberActivity.this, phoneStr, passwordStr);
                    break;
                case ForgetType:
                    AppPageDispatch.startForgetCheckCode(CheckPhoneNumberActivity.this, phoneStr);
                    break;
                case ModifyType:
                    AppPageDispatch.startModifyCheckCode(CheckPhoneNumberActivity.this, phoneStr);
                    break;
            }
        }
    };

    /**
     * Base-class hooks: each closes this screen once the matching flow ends elsewhere; only
     * onLoginSuccess checks its flag and stays open when it is false.
     */
    @Override
    protected void onFindPassword(boolean success) {
        finish();
    }

    @Override
    protected void onRegister(boolean success) {
        finish();
    }

    @Override
    protected void onLoginSuccess(boolean isLogin) {
        if (isLogin) {
            finish();
        }
    }

    @Override
    protected void onModifyPhone(String newPhone) {
        finish();
    }

    @Override
    protected void onUserError(boolean isLogout) {
        // Only the phone-change flow passes user errors on to the base handling; registration and
        // forgotten-password screens ignore them.
        switch (type) {
            case ModifyType:
                super.onUserError(isLogout);
                break;
            default:
                break;
        }
    }
}
