/*
 * Lets the user change their password by entering the current and a new one. Each field's text
 * handler strips spaces, caches the text in its own string and runs checkFindInfo, which enables
 * submit only when both cached values pass CheckUtil.isPassword. On submit, equal old and new
 * values are refused locally; otherwise both are encrypted with EncryptUtils.EncryptPassword and
 * posted with the user id and device token, with the form locked until the server answers. Success
 * broadcasts on "Event_Modify_Password" and closes the screen; a refusal or error unlocks the
 * form.
 */
package com.pritelor.shop.android.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.pritelor.common.widget.PasswordFilter;
import com.pritelor.dialoguelibrary.util.EncryptUtils;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity;
import com.pritelor.shop.android.http.ResponseBean;
import com.pritelor.shop.android.http.UrlHelper;
import com.pritelor.shop.android.http.interfaces.HttpResponse;
import com.pritelor.shop.android.util.CheckUtil;

import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class ModifyPasswordActivity extends PriteLorBaseActivity {

    @BindView(R.id.modify_oldpassword) EditText oldPassword;
    @BindView(R.id.modify_newpassword) EditText newPassword;
    @BindView(R.id.modify_submit) TextView submit;

    /**
     * Kept in sync by the text handlers; submit() compares and sends these cached values instead
     * of reading the views.
     */
    private String oldPasswordStr;
    private String newPasswordStr;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_modifypassword;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        PasswordFilter.AddPasswordFilter(oldPassword);
        PasswordFilter.AddPasswordFilter(newPassword);
        setActionbarTitle("修改密码");
    }

    @OnClick(R.id.modify_submit)
    public void OnClick(View v) {
        // Ignores clicks once the base activity's isFinishCallBack flag is set.
        if (isFinishCallBack) return;
        switch (v.getId()) {
            case R.id.modify_submit://提交
                submit();
                break;
        }
    }

    @OnTextChanged(R.id.modify_oldpassword)
    public void OldPasswordTextChanged(Editable editable) {
        if (oldPassword != null && oldPassword.getText() != null) {
            oldPasswordStr = oldPassword.getText().toString();
            if (oldPasswordStr.length() > 0) {
                // Setting the stripped text fires this handler again with the clean value, so
                // returning skips checking the spaced text; for "ab c" the second call caches
                // "abc". Only plain spaces are removed.
                if (oldPasswordStr.contains(" ")) {
                    oldPassword.setText(oldPasswordStr.replaceAll(" ", ""));
                    return;
                }
                oldPassword.setSelection(oldPasswordStr.length());
            }
        }
        checkFindInfo();
    }

    @OnTextChanged(R.id.modify_newpassword)
    public void NewPasswordTextChanged(Editable editable) {
        if (newPassword != null && newPassword.getText() != null) {
            newPasswordStr = newPassword.getText().toString();
            if (newPasswordStr.length() > 0) {
                // Same stripping as the current-password field.
                if (newPasswordStr.contains(" ")) {
                    newPassword.setText(newPasswordStr.replaceAll(" ", ""));
                    return;
                }
                newPassword.setSelection(newPasswordStr.length());
            }
        }
        checkFindInfo();
    }

    private void checkFindInfo() {
        // Either field's edit re-runs this, so the button always reflects both cached values
        // together.
        if (CheckUtil.isPassword(newPasswordStr) && CheckUtil.isPassword(oldPasswordStr)) {
            submit.setEnabled(true);
        } else {
            submit.setEnabled(false);
        }
    }

    private void setIsSubmit(boolean isTrue) {
        oldPassword.setEnabled(isTrue);
        newPassword.setEnabled(isTrue);
        submit.setEnabled(isTrue);
    }

    /*********************************    提交部分     ****************************************/
    //提交
    private void submit() {
        // Checked here rather than in checkFindInfo, so the button stays enabled and a tap shows a
        // message without locking the form or contacting the server.
        if (TextUtils.equals(newPasswordStr, oldPasswordStr)) {
            snackShow("新密码不能和原密码相同");
            return;
        }
        showProgressDialog("操作中……");
        Map<String, Object> maps = new HashMap<>();
        maps.put("userId", getUserInfoId());
        maps.put("token", PhoneInfoUtil.getUuid(this));
        maps.put("newPwd", EncryptUtils.EncryptPassword(newPasswordStr));
        maps.put("oldPwd", EncryptUtils.EncryptPassword(oldPasswordStr));
        // Only the refusal and error paths unlock, because success closes the screen.
        setIsSubmit(false);
        Post(UrlHelper.BusinessUpdatePwd, maps, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                hideProgressDialog();
                if (response.isSuccess()) {
                    // Listeners on this tag receive the value true.
                    EventBus.getDefault().post(true, "Event_Modify_Password");
                    snackShowFinish("修改成功");
                } else {
                    setIsSubmit(true);
                    snackShow(response.getMsg());
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                ModifyPasswordActivity.this.onErrorResponse(error);
                setIsSubmit(true);
            }
        });
    }
}
