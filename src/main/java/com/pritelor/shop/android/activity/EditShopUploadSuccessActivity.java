/*
 * Shows a confirmation page after shop info or shop qualification material has been submitted. The
 * kind of submission comes from the intent extra "EditShop_UploadSuccess_Type" and defaults to
 * Type_Info; an unknown kind shows a toast and closes the page. For a valid kind, init sets the
 * title. The submit button's listener then reads the current user's check state to pick the next
 * page: either the license or service-protocol step, with an EventBus notice and finish, or the
 * main page.
 */
package com.pritelor.shop.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.pritelor.shop.android.AppPageDispatch;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity;
import com.pritelor.shop.android.model.UserBean;
import com.pritelor.shop.android.util.CityBuildUtil;

import org.simple.eventbus.EventBus;

public class EditShopUploadSuccessActivity extends PriteLorBaseActivity {
  @BindView(R.id.success_title) TextView title;
  @BindView(R.id.success_description) TextView description;
  @BindView(R.id.success_submit) TextView submit;

  /**
   * Values expected in the intent extra; any other value makes init close the page.
   */
  public final static int Type_Info = 1;
  public final static int Type_Qualification = 2;
  /**
   * Read once in init and read again later by the click listener.
   */
  private int type;

  @Override protected int getLayoutResId() {
    return R.layout.activity_upload_success;
  }

  @Override protected void init(Bundle savedInstanceState) {
    setActionbarTitle("店铺信息");
    type = getIntent().getIntExtra("EditShop_UploadSuccess_Type", Type_Info);
    if (type != Type_Info && type != Type_Qualification) {
      toast("参数错误");
      finish();
    } else {
      switch (type) {
        case Type_Info:
          title.setText("店铺信息认证已提交");
          // Resets the shared CityBuildUtil singleton once shop info is submitted; the click
          // handler repeats the reset for this kind.
          CityBuildUtil.Instance.reset();
          break;
        case Type_Qualification:
          title.setText("店铺资质认证已提交");
          break;
      }
      submit.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          UserBean userBean = getUserInfo();
          switch (type){
            case Type_Info:
              title.setText("店铺信息认证已提交");
              CityBuildUtil.Instance.reset();
              // States 1 and 4 lead on to the license page. For example, state 4 starts that page,
              // posts true under "Event_Upload_ShopInfo", then finishes this page. State 3 and any
              // other value open the main page without finishing here.
              switch (userBean.getCheckState()){
                case 1:
                case 4:
                  AppPageDispatch.startEditShopLicense(EditShopUploadSuccessActivity.this);
                  EventBus.getDefault().post(true,"Event_Upload_ShopInfo");
                  finish();
                  return;
                case 3:
                default:
                  AppPageDispatch.startMainPage(EditShopUploadSuccessActivity.this);
                  return;
              }
            case Type_Qualification:
              // Works like the info branch: states 2 and 5 open the service protocol page and post
              // "Event_Upload_ShopLicense", while other states open the main page.
              switch (userBean.getCheckState()){
                case 2:
                case 5:
                  AppPageDispatch.startServiceProtocol(EditShopUploadSuccessActivity.this);
                  EventBus.getDefault().post(true,"Event_Upload_ShopLicense");
                  finish();
                  return;
                case 3:
                default:
                  AppPageDispatch.startMainPage(EditShopUploadSuccessActivity.this);
                  return;
              }
          }
          AppPageDispatch.startMainPage(EditShopUploadSuccessActivity.this);
        }
      });
    }
  }

}
