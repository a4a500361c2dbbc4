/*
 * Sets a new password for the phone number passed as "Phone_Params", then logs the user in with
 * it. init closes the page if the number fails CheckUtil.isMobileNO. Each text change strips
 * spaces, and submit is enabled only when CheckUtil.isPassword accepts the text. submit posts the
 * encrypted password to the forgot-password endpoint; on success it posts "Event_Find_Password"
 * and calls login. login sends the same encrypted password with the device id, saves the returned
 * UserBean and posts "Event_Login". Every login failure ends through snackShowFinish.
 */
package com.pritelor.shop.android.activity;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.alibaba.fastjson.JSON;
import com.pritelor.common.util.LogUtil;
import com.pritelor.common.widget.PasswordFilter;
import com.pritelor.dialoguelibrary.util.EncryptUtils;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity;
import com.pritelor.shop.android.http.ResponseBean;
import com.pritelor.shop.android.http.UrlHelper;
import com.pritelor.shop.android.http.interfaces.HttpResponse;
import com.pritelor.shop.android.model.UserBean;
import com.pritelor.shop.android.util.CheckUtil;
import com.pritelor.shop.android.util.UserInfoUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.simple.eventbus.EventBus;

/**
 * Description:找回密码页面
 */
public class FindPasswordActivity extends PriteLorBaseActivity {


  @BindView(R.id.find_password) EditText findPassword;
  @BindView(R.id.find_submit) TextView findSubmit;
  private String phoneStr;
  @Override protected int getLayoutResId() {
    return R.layout.activity_findpassword;
  }

  @Override protected void init(Bundle savedInstanceState) {
    phoneStr = getIntent().getStringExtra("Phone_Params");
    if (!CheckUtil.isMobileNO(phoneStr)){
      toast("参数错误");
      finish();
      return;
    }
    PasswordFilter.AddPasswordFilter(findPassword);
    setActionbarTitle(R.string.app_name);
  }

  @OnClick({R.id.find_submit})
  public void OnClick(View view){
    // Ignores taps while the inherited isFinishCallBack flag is set.
    if (isFinishCallBack)return;
    switch (view.getId()){
      case R.id.find_submit:
        submit();
        break;
    }

  }
  /**
   * Latest password text, written by the change handler and read by checkFindInfo, submit and
   * login.
   */
  private String passwordStr;
  @OnTextChanged({R.id.find_password})
  public void PasswordTextChanged(Editable editable){
    if (findPassword != null && findPassword.getText() != null){
      passwordStr = findPassword.getText().toString();
      if (passwordStr.length() > 0) {
        // Setting the space-free text fires this handler again, so the return leaves the button
        // check to that second call; e.g. "ab c" becomes "abc", and "abc" is the text that gets
        // checked.
        if (passwordStr.contains(" ")) {
          findPassword.setText(passwordStr.replaceAll(" ","" ));
          return;
        }
        // Keeps the cursor at the end after each change.
        findPassword.setSelection(passwordStr.length());
      }
    }
    checkFindInfo();
  }

  private void checkFindInfo() {
    if (CheckUtil.isPassword(passwordStr)){
      findSubmit.setEnabled(true);
    }else{
      findSubmit.setEnabled(false);
    }
  }

  private void submit() {
    showProgressDialog("操作中……");
    Map<String,Object> params = new HashMap<>();
    params.put("userName",phoneStr);
    params.put("newPassword", EncryptUtils.EncryptPassword(passwordStr));
    // Disabled while the request runs. The failure branches enable it again, but success leaves it
    // off because the page moves on to login.
    findSubmit.setEnabled(false);
    Post(UrlHelper.BusinessForgotPassword,params,new HttpResponse.Listener(){
      @Override public void onResponse(ResponseBean response) {
        // The progress dialog stays up on success; login changes its text and hides it when its
        // own response arrives.
        if (response.isSuccess()){
          snackShow("密码设置成功");
          EventBus.getDefault().post(true,"Event_Find_Password");
          login();
        }else{
          hideProgressDialog();
          snackShow(response.getMsg());
          findSubmit.setEnabled(true);
        }
      }
    },new HttpResponse.ErrorListener(){
      @Override public void onErrorResponse(Exception error) {
        FindPasswordActivity.this.onErrorResponse(error);
        findSubmit.setEnabled(true);
      }
    });
  }
  private void login(){
    showProgressDialog("登录中……");
    Map<String,Object> params = new WeakHashMap<>();
    params.put("userName",phoneStr);
    params.put("password", EncryptUtils.EncryptPassword(passwordStr));
    params.put("token", PhoneInfoUtil.getUuid(this));
    Post(UrlHelper.UserLogin,params,new HttpResponse.Listener(){

      @Override public void onResponse(ResponseBean response) {
        hideProgressDialog();
        if (response.isSuccess()){
          UserBean userBean = response.parseInfoToObject(UserBean.class);
          if (userBean == null){
            snackShowFinish("登录失败,请重试");
            return;
          }
          LogUtil.d("userBean:"+JSON.toJSONString(userBean));
          // A user is announced with "Event_Login" only after it has been saved; if saving fails,
          // the page finishes without the event.
          if (UserInfoUtil.Instance.saveUserInfo(FindPasswordActivity.this,userBean)){
            updateUserContactInfo(userBean);
            EventBus.getDefault().post(true,"Event_Login");
            snackShowGoMain("登录成功");
          }else{
            snackShowFinish("无法保存用户信息，请稍后重试");
          }
        }else{
          snackShowFinish(response.getMsg() +" 登录失败,请重试");
        }
      }
    },new HttpResponse.ErrorListener(){
      @Override public void onErrorResponse(Exception error) {
        snackShowFinish("登录失败,请重试");
      }
    });
  }
}
