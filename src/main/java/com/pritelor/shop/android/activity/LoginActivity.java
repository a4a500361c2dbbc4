/*
 * Signs a user in by phone number and password, and sends failures to retry or password-recovery
 * dialogs. The two text-change handlers cache the inputs in userNameStr and passwordStr and call
 * checkLoginInfo. checkLoginInfo enables the submit button only when both values pass CheckUtil.
 * submit disables the form and posts the name, the EncryptUtils-encrypted password and a token to
 * UrlHelper.UserLogin. Its listeners either save the returned UserBean or re-enable the form and
 * report the error; appUtil.appIsRunning is set true in init and false in finish.
 */
package com.pritelor.shop.android.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.alibaba.fastjson.JSON;
import com.pritelor.common.http.exception.NoConnectionException;
import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.util.LogUtil;
import com.pritelor.common.widget.PasswordFilter;
import com.pritelor.dialoguelibrary.util.EncryptUtils;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;
import com.pritelor.shop.android.ActivityCollector;
import com.pritelor.shop.android.AppPageDispatch;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity;
import com.pritelor.shop.android.http.ResponseBean;
import com.pritelor.shop.android.http.UrlHelper;
import com.pritelor.shop.android.http.interfaces.HttpResponse;
import com.pritelor.shop.android.model.UserBean;
import com.pritelor.shop.android.util.CheckUtil;
import com.pritelor.shop.android.util.UserInfoUtil;

import java.net.ConnectException;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * @Detail 登录界面
 */

public class LoginActivity extends PriteLorBaseActivity {

    @BindView(R.id.login_phonenumber)
    EditText loginPhoneNum;

    @BindView(R.id.login_password)
    EditText loginPhonePassword;

    @BindView(R.id.login_loginsubmit)
    TextView loginSubmit;

    @BindView(R.id.login_register)
    TextView loginRegister;

    @BindView(R.id.login_forget_password)
    TextView forgetPassword;

    // 用户名
    private String userNameStr;

    // 密码
    private String passwordStr;

    // 错误的次数
    private Map<String, Integer> errorMap;

    // 错误对话框
    private Dialog errorDialog;

    /**
     * Built on first need and reused; holds the non-cancelable dialog offered after three
     * wrong-password replies for one name.
     */
    private Dialog findDialog;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        // Reset to false in the finish override below.
        appUtil.appIsRunning = true;

        ActivityCollector.Instance.removeAllActivity(this);

        setActionbarTitle(R.string.app_name);

        PasswordFilter.AddPasswordFilter(loginPhonePassword);

    }

    @OnClick({R.id.login_loginsubmit, R.id.login_register, R.id.login_forget_password})
    public void OnClick(View view) {

        // Clicks are ignored while the base-class flag isFinishCallBack is set.
        if (!isFinishCallBack) {

            switch (view.getId()) {

                case R.id.login_loginsubmit:

                    submit();
                    break;

                case R.id.login_register:

                    AppPageDispatch.startRegisterCheckPhone(LoginActivity.this);
                    break;

                case R.id.login_forget_password:

                    AppPageDispatch.startForgetCheckPhone(LoginActivity.this);
                    break;

                default:
                    break;

            }

        }

    }

    @OnTextChanged(R.id.login_phonenumber)
    public void PhoneTextChanged(Editable editable) {

        // checkLoginInfo and submit read this cached string, not the view text.
        if (loginPhoneNum != null && loginPhoneNum.getText() != null) {

            userNameStr = loginPhoneNum.getText().toString();

        }

        checkLoginInfo();

    }

    @OnTextChanged(R.id.login_password)
    public void PasswordTextChanged(Editable editable) {

        if (loginPhonePassword != null && loginPhonePassword.getText() != null) {

            passwordStr = loginPhonePassword.getText().toString();

            if (passwordStr.length() > 0) {

                // Removing spaces through setText fires this handler again with the cleaned text.
                // This pass returns, and the second pass caches the text, moves the cursor to the
                // end and rechecks; for example "ab c" becomes "abc" with the cursor at 3.
                if (passwordStr.contains(" ")) {

                    loginPhonePassword.setText(passwordStr.replaceAll(" ", ""));
                    return;

                }

                loginPhonePassword.setSelection(passwordStr.length());

            }

        }

        checkLoginInfo();

    }

    // 检查输入框填写情况
    private void checkLoginInfo() {

        // Runs after every edit of either field; a field never edited is still null when its value
        // is passed to CheckUtil.
        if (CheckUtil.isMobileNO(userNameStr) && CheckUtil.isPassword(passwordStr)) {

            loginSubmit.setEnabled(true);

        } else {

            loginSubmit.setEnabled(false);

        }

    }

    // 登陆
    private void submit() {

        showProgressDialog("登录中……");

        // Locks both fields and the button so the inputs cannot change mid-request; a parse
        // failure, a failed reply and a network error unlock them again.
        setIsSubmit(false);

        Map<String, Object> params = new WeakHashMap<>();
        params.put("userName", userNameStr);
        // Only the encrypted form of the password goes into the request.
        params.put("password", EncryptUtils.EncryptPassword(passwordStr));
        params.put("token", PhoneInfoUtil.getUuid(this));

        Post(UrlHelper.UserLogin, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {

                if (response.isSuccess()) {

                    UserBean userBean = response.parseInfoToObject(UserBean.class);

                    // A success reply whose info cannot be turned into a UserBean is treated as a
                    // failure and unlocks the form.
                    if (userBean == null) {

                        snackShow("数据解析失败");

                        setIsSubmit(true);

                        hideProgressDialog();

                    } else {

                        hideProgressDialog();

                        LogUtil.d("userBean:" + JSON.toJSONString(userBean));

                        // Contact info is updated and the success path taken only when the user
                        // info was saved; otherwise snackShowFinish is used with a retry message.
                        if (UserInfoUtil.Instance.saveUserInfo(LoginActivity.this, userBean)) {

                            updateUserContactInfo(userBean);

                            snackShowGoMain("登录成功");

                        } else {

                            snackShowFinish("无法保存用户信息，请稍后重试");

                        }

                    }

                } else {

                    hideProgressDialog();

                    setIsSubmit(true);

                    // Code 0002 is counted per user name; any other failure code just shows the
                    // server's message.
                    if (TextUtils.equals(response.getCode(), "0002")) {

                        if (errorMap == null) {

                            errorMap = new HashMap<>();

                        }

                        // Counts live only in this activity instance: for one name, the first and
                        // second replies show errorDialog, and the third and later show
                        // findDialog.
                        if (errorMap.containsKey(userNameStr)) {

                            errorMap.put(userNameStr, errorMap.get(userNameStr) + 1);

                        } else {

                            errorMap.put(userNameStr, 1);

                        }

                        if (errorMap.get(userNameStr) >= 3) {

                            showFindDialog();

                        } else {

                            showErrorDialog();

                        }

                    } else {

                        snackShow(response.getMsg());

                    }

                }

            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception e) {

                // Skips all UI work once isAlive reports false.
                if (isAlive()) {

                    // NoConnectionException and ConnectException each get their own string
                    // resource; every other exception gets one fixed message.
                    if (e instanceof NoConnectionException) {

                        snackShow(getString(R.string.request_no_net_error));

                    } else if (e instanceof ConnectException) {

                        snackShow(getString(R.string.request_network_error));

                    } else {

                        snackShow("本地约君相亲去了，请稍后再试^_^");

                    }

                    // Hides the progress dialog only if it is still showing.
                    if (progressIsShow()) {

                        hideProgressDialog();

                    }

                    setIsSubmit(true);

                }

            }
        });

    }

    private void setIsSubmit(boolean is) {

        loginPhoneNum.setEnabled(is);
        loginPhonePassword.setEnabled(is);
        loginSubmit.setEnabled(is);

    }

    // 显示错误信息对话框
    private void showErrorDialog() {

        // Built once and reused; its only button just dismisses it.
        if (errorDialog == null) {

            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
            builder.setTitle("提示");
            builder.setMessage("帐号或密码错误，请重新填写");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    ContextUtil.safeDismissDialog(errorDialog, LoginActivity.this);

                }
            });

            errorDialog = builder.create();
            errorDialog.setCanceledOnTouchOutside(false);

        }

        ContextUtil.safeShowDialog(errorDialog, this);

    }

    // 显示找回密码对话框
    private void showFindDialog() {

        if (findDialog == null) {

            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
            builder.setTitle("提示");
            builder.setMessage("请找回密码");
            builder.setPositiveButton("找回密码", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    ContextUtil.safeDismissDialog(findDialog, LoginActivity.this);

                    AppPageDispatch.startForgetCheckPhone(LoginActivity.this);

                }
            });
            // Neither back nor an outside touch closes this dialog, so the only way out is its
            // button, which opens the forget-password flow.
            builder.setCancelable(false);

            findDialog = builder.create();
            findDialog.setCanceledOnTouchOutside(false);

        }

        ContextUtil.safeShowDialog(findDialog, this);

    }

    @Override
    protected void onUserError(boolean isForce) {

    }

    /**
     * Finishes this screen when the base class calls onLoginSuccess.
     */
    @Override
    protected void onLoginSuccess(boolean isAgainLogin) {

        finish();

    }

    @Override
    public void finish() {

        super.finish();

        // Runs after super.finish, marking the app as not running once this screen closes.
        appUtil.appIsRunning = false;

    }

    @Override
    protected boolean isEnableSwipeBack() {
        return false;
    }

}
