/*
 * Lets the user edit their nickname and send it to the server. init fills the field from the
 * intent's "EditName_Params" extra and adds emoji and length-16 filters. Every edit runs
 * NickNameTextChanged, which strips spaces, caches the text in nickNameStr and re-evaluates the
 * submit button through checkFindInfo. A submit click posts the cached nickname with the inputs
 * locked; success broadcasts the returned user and closes the screen, while a refusal or error
 * unlocks them.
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

import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.widget.EmoJiFilter;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity;
import com.pritelor.shop.android.http.ResponseBean;
import com.pritelor.shop.android.http.UrlHelper;
import com.pritelor.shop.android.http.interfaces.HttpResponse;
import com.pritelor.shop.android.model.UserBean;
import com.pritelor.shop.android.util.CheckUtil;
import com.pritelor.shop.android.widget.NameLengthFilter;

import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class ModifyNickNameActivity extends PriteLorBaseActivity {

    @BindView(R.id.modify_nickname) EditText nickName;
    @BindView(R.id.modify_submit) TextView submit;

    /**
     * The extra as received, not shortened; submit stays disabled while the text equals it.
     */
    private String oldNickName;
    /**
     * Latest text after space stripping; submit() sends this value rather than reading the view
     * again.
     */
    private String nickNameStr;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_modifynickname;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        oldNickName = getIntent().getStringExtra("EditName_Params");
        //设置默认昵称
        String finName = TextUtils.isEmpty(oldNickName) ? "" :
                NameLengthFilter.getStrByMax(oldNickName, 16).toString();
        nickName.setText(finName);
        nickName.setSelection(finName.length());
        EmoJiFilter.AddEmoJiFilter(nickName);
        ContextUtil.AddFilter(nickName, new NameLengthFilter(16));
        setActionbarTitle("修改昵称");
    }

    @OnClick(R.id.modify_submit)
    public void OnClick(View v) {
        if (isFinishCallBack) return;
        switch (v.getId()) {
            case R.id.modify_submit://提交修改
                submit();
                break;
        }
    }

    @OnTextChanged(R.id.modify_nickname)
    public void NickNameTextChanged(Editable editable) {
        if (nickName != null && nickName.getText() != null) {
            nickNameStr = nickName.getText().toString();
            if (nickNameStr.length() > 0) {
                // Setting the stripped text fires this handler again with the clean value, which
                // does the caching and the check; returning here keeps the spaced text from being
                // checked. For "a b" the field becomes "ab" and the second call caches "ab". Only
                // plain spaces are removed.
                if (nickNameStr.contains(" ")) {
                    nickName.setText(nickNameStr.replaceAll(" ", ""));
                    return;
                }
                // Keeps the cursor at the end after each change.
                nickName.setSelection(nickNameStr.length());
            }
        }
        checkFindInfo();
    }

    private void checkFindInfo() {
        // Needs a name that CheckUtil.isNickname accepts and that differs from the original;
        // retyping the old name "Tom" leaves submit disabled.
        if (CheckUtil.isNickname(nickNameStr) && !TextUtils.equals(nickNameStr, oldNickName)) {
            submit.setEnabled(true);
        } else {
            submit.setEnabled(false);
        }
    }

    private void setIsSubmit(boolean isTrue) {
        nickName.setEnabled(isTrue);
        submit.setEnabled(isTrue);
    }

    /*********************************    提交部分     ****************************************/
    //提交修改
    private void submit() {
        showProgressDialog("操作中……");
        Map<String, Object> maps = new HashMap<>();
        maps.put("userId", getUserInfoId());
        maps.put("token", PhoneInfoUtil.getUuid(this));
        maps.put("nickName", nickNameStr);
        // Only the refusal and error paths unlock, because success closes the screen.
        setIsSubmit(false);
        Post(UrlHelper.UserInfoModify, maps, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                hideProgressDialog();
                if (response.isSuccess()) {
                    //通知更新用户信息
                    EventBus.getDefault().post(response.parseInfoToObject(UserBean.class), "Event_Update_UserInfo");
                    snackShowFinish("修改成功");
                } else {
                    setIsSubmit(true);
                    snackShow(response.getMsg());
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                ModifyNickNameActivity.this.onErrorResponse(error);
                setIsSubmit(true);
            }
        });
    }

}
