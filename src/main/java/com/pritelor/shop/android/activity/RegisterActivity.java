/*
 * Collects a nickname and a real name after the phone number and password arrive as the
 * Phone_Params and Password_Params extras. If either extra fails its CheckUtil test, the page
 * closes. Otherwise two TextWatchers remove spaces, store the text and re-check whether submit is
 * allowed. Submit passes all four strings to the avatar step. The page closes on any onRegister
 * callback and on a successful login.
 */
package com.pritelor.shop.android.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.widget.EmoJiFilter;
import com.pritelor.shop.android.AppPageDispatch;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity;
import com.pritelor.shop.android.util.CheckUtil;
import com.pritelor.shop.android.widget.NameLengthFilter;

public class RegisterActivity extends PriteLorBaseActivity{

    @BindView(R.id.register_nickname)
    EditText registerNickName;
    @BindView(R.id.register_realname)
    EditText registerRealName;
    @BindView(R.id.register_submit)
    TextView registerSubmit;

    /**
     * The phone number and password are set once in init. The two name strings stay null until
     * their watcher first runs.
     */
    private String userNameStr;
    private String passwordStr;
    private String nickNameStr;
    private String realNameStr;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_register;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        userNameStr = getIntent().getStringExtra("Phone_Params");
        passwordStr = getIntent().getStringExtra("Password_Params");
        // Listeners and filters are attached only when both extras pass their checks, so an
        // invalid page never becomes interactive.
        if(CheckUtil.isMobileNO(userNameStr) && CheckUtil.isPassword(passwordStr)){
            setActionbarTitle("昵称");

            registerNickName.addTextChangedListener(new NickNameCheck());
            registerRealName.addTextChangedListener(new RealNameCheck());
            registerSubmit.setOnClickListener(new RegisterClick());
            // Blocks emoji, then caps the nickname at 16 and the real name at 20, as counted by
            // NameLengthFilter.
            EmoJiFilter.AddEmoJiFilter(registerNickName);
            EmoJiFilter.AddEmoJiFilter(registerRealName);
            ContextUtil.AddFilter(registerNickName, new NameLengthFilter(16));
            ContextUtil.AddFilter(registerRealName, new NameLengthFilter(20));
        }else {
            toast("参数错误");
            finish();
        }
    }

    /**
     * Runs after each finished edit of either field, so the button always reflects the latest
     * pair. Submit is enabled only when both current strings pass their checks.
     */
    private void checkRegisterInfo(){
        if(CheckUtil.isRealName(realNameStr) && CheckUtil.isNickname(nickNameStr)){
            registerSubmit.setEnabled(true);
        }else {
            registerSubmit.setEnabled(false);
        }
    }

    @Override
    protected void onRegister(boolean register) {
        finish();
    }

    @Override
    protected void onLoginSuccess(boolean isLogin) {
        if(isLogin){
            finish();
        }
    }

    private class NickNameCheck implements TextWatcher{
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Guards against a watcher firing after the view reference is gone.
            if (registerNickName != null && registerNickName.getText() != null) {
                nickNameStr = registerNickName.getText().toString();
                if (nickNameStr.length() > 0) {
                    // For example, typing "a b" calls setText("ab"), which fires this watcher
                    // again. That second pass stores "ab" and checks it, so returning here avoids
                    // checking the spaced text.
                    if (nickNameStr.contains(" ")) {
                        registerNickName.setText(nickNameStr.replaceAll(" ", ""));
                        return;
                    }
                    // setText leaves the cursor away from the end, so it is moved back after the
                    // cleaned text. Empty text skips this and is still checked as "".
                    registerNickName.setSelection(nickNameStr.length());
                }
            }
            checkRegisterInfo();
        }
    }

    private class RealNameCheck implements TextWatcher{
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Same flow as the nickname watcher, applied to the real name field.
            if (registerRealName != null && registerRealName.getText() != null) {
                realNameStr = registerRealName.getText().toString();
                if (realNameStr.length() > 0) {
                    if (realNameStr.contains(" ")) {
                        registerRealName.setText(realNameStr.replaceAll(" ", ""));
                        return;
                    }
                    registerRealName.setSelection(realNameStr.length());
                }
            }
            checkRegisterInfo();
        }
    }

    private class RegisterClick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // This listener is attached only to register_submit.
            switch (v.getId()){
                case R.id.register_submit:
                    AppPageDispatch.startRegisterAvatar(RegisterActivity.this, userNameStr, passwordStr, nickNameStr, realNameStr);
                    break;
            }
        }
    }
}
