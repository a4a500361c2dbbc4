/*
 * Lets a shop edit its welcome message. On start the page filters emoji, caps input with a
 * NameLengthFilter of 140, and fetches the current message for the user id. The fetched text is
 * kept in oldWelcome and shown in the edit box; submit compares the trimmed text against it and
 * posts only a changed value. A failed fetch shows an error dialog whose positive action fetches
 * again. While a submit runs, the button stays disabled until the server rejects it or the request
 * fails; success finishes the page.
 */
package com.pritelor.shop.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.widget.EmoJiFilter;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity;
import com.pritelor.shop.android.http.ResponseBean;
import com.pritelor.shop.android.http.UrlHelper;
import com.pritelor.shop.android.http.interfaces.HttpResponse;
import com.pritelor.shop.android.widget.NameLengthFilter;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Description:店铺欢迎设置
 */
public class EditShopWelcomeActivity extends PriteLorBaseActivity {
  @BindView(R.id.set_edit) EditText editText;
  @BindView(R.id.set_submit) TextView submit;
  /**
   * Last message loaded from the server; stays null until a fetch succeeds.
   */
  private String oldWelcome;
  @Override protected int getLayoutResId() {
    return R.layout.activity_welcome_set;
  }
  @Override protected void init(Bundle savedInstanceState) {
    setActionbarTitle("店铺欢迎语");
    EmoJiFilter.AddEmoJiFilter(editText);
    ContextUtil.AddFilter(editText,new NameLengthFilter(140));
    getWelcome();
  }

  private void getWelcome(){
    Map<String ,Object> params = new WeakHashMap<>();
    params.put("userId",getUserInfoId());
    showProgressDialog();
    Post(UrlHelper.GetBussWelcome,params, new HttpResponse.Listener() {
      @Override
      public void onResponse(ResponseBean response) {
        hideProgressDialog();
        if (response.isSuccess()){
          // The response's info becomes both the shown text and the baseline for submit's
          // unchanged check.
          oldWelcome = response.getInfo();
          editText.setText(oldWelcome);
          return;
        }
        showGetDataErrorDialog("欢迎语获取失败");
      }
    }, new HttpResponse.ErrorListener() {
      @Override
      public void onErrorResponse(Exception error) {
        hideProgressDialog();
        showGetDataErrorDialog("欢迎语获取失败");
      }
    });
  }

  /**
   * Retry hook from the get-data error dialog; repeats the fetch.
   */
  @Override
  protected void onGetDataPositive() {
    getWelcome();
  }

  @OnClick({R.id.set_submit}) public void OnClick(View view){
    switch (view.getId()){
      case R.id.set_submit:
        submit();
        break;
    }
  }
  private void submit() {
    String welcomeStr  = editText.getText().toString().trim();
    // Rejects unchanged text. The second clause also blocks an empty box when nothing was loaded,
    // e.g. trimmed "" against a null oldWelcome, a pair TextUtils.equals does not treat as equal.
    if (TextUtils.equals(welcomeStr,oldWelcome) || (TextUtils.isEmpty(welcomeStr) && TextUtils.isEmpty(oldWelcome))){
      snackShow("不能与旧欢迎语相同");
      return;
    }
    Map<String,Object> params = new WeakHashMap<>();
    params.put("userId",getUserInfoId());
    params.put("token", PhoneInfoUtil.getUuid(this));
    params.put("welcomeStr",welcomeStr);
    showProgressDialog();
    // Disabled before posting so a second tap cannot send a duplicate; both failure paths below
    // enable it again.
    submit.setEnabled(false);
    Post(UrlHelper.AddBussWelcome,params,new HttpResponse.Listener(){
      @Override public void onResponse(ResponseBean response) {
        hideProgressDialog();
        if (response.isSuccess()){
          snackShow("提交成功");
          finish();
        }else{
          snackShow(response.getMsg());
          submit.setEnabled(true);
        }
      }
    },new HttpResponse.ErrorListener(){
      @Override public void onErrorResponse(Exception error) {
        // Qualified so the call reaches the activity's own onErrorResponse rather than the
        // listener's method of the same name.
        EditShopWelcomeActivity.this.onErrorResponse(error);
        submit.setEnabled(true);
      }
    });
  }
}
