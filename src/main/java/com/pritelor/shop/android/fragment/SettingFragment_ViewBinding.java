/*
 * Connects a SettingFragment to its inflated view tree. The constructor looks up each required
 * view by id and stores it in the fragment's fields. It also hooks eleven clickable rows to the
 * one shared target.onClick through debouncing listeners. Those rows are kept in this object's own
 * fields so that unbind can detach their listeners later. unbind can run once after the
 * constructor: it nulls the fragment's view fields, detaches every listener and drops the target,
 * so a second call throws.
 */
package com.pritelor.shop.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritelor.shop.android.R;

public class SettingFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the views. The constructor sets it and unbind nulls it, and unbind
   * treats that null as its already-cleared marker.
   */
  private SettingFragment target;

  /**
   * Each View field here holds one clickable row so unbind can remove its listener. Rows bound
   * only for clicks (nickname, avatar, clear cache, about us, version, welcome) have no field in
   * the fragment, so these fields are their only reference.
   */
  private View accountLayoutView;

  private View shopInfoLayoutView;

  private View shopLicenseLayoutView;

  private View kfLayoutView;

  private View shopImageLayoutView;

  private View nickNameLayoutView;

  private View avatarLayoutView;

  private View clearCacheLayoutView;

  private View aboutUsLayoutView;

  private View versionLayoutView;

  private View shopWelcomeLayoutView;

  /**
   * Must run on the UI thread, with source as the fragment's root view. If any id is missing from
   * source, the required-view lookup fails with an error built from the description string, so the
   * layout and the fragment's fields have to stay in step.
   */
  @UiThread
  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    // Scratch variable reused for each clickable row: the row is looked up once, cast for the
    // fragment field, remembered for unbind, then given its listener.
    View view;
    target.actionbarTitle = Utils.findRequiredViewAsType(source, R.id.actionbar_title, "field 'actionbarTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.setting_accountlayout, "field 'accountLayout' and method 'onClick'");
    target.accountLayout = Utils.castView(view, R.id.setting_accountlayout, "field 'accountLayout'", LinearLayout.class);
    accountLayoutView = view;
    // The debouncing listener suppresses repeated clicks fired in quick succession. Every row
    // forwards to the same target.onClick, which has to tell rows apart by the view it is passed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.phone = Utils.findRequiredViewAsType(source, R.id.setting_phone, "field 'phone'", TextView.class);
    target.nickName = Utils.findRequiredViewAsType(source, R.id.setting_nickname, "field 'nickName'", TextView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.setting_avatar, "field 'avatar'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.setting_shopinfolayout, "field 'shopInfoLayout' and method 'onClick'");
    target.shopInfoLayout = Utils.castView(view, R.id.setting_shopinfolayout, "field 'shopInfoLayout'", LinearLayout.class);
    shopInfoLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The auth and unauth indicators are bound as plain View without a cast, so any widget type in
    // the layout is accepted for them.
    target.shopInfoUnAuth = Utils.findRequiredView(source, R.id.setting_shopinfounauth, "field 'shopInfoUnAuth'");
    target.shopInfoUnAuthText = Utils.findRequiredViewAsType(source, R.id.setting_shopinfounauth_text, "field 'shopInfoUnAuthText'", TextView.class);
    target.shopInfoAuth = Utils.findRequiredView(source, R.id.setting_shopinfoauth, "field 'shopInfoAuth'");
    target.shopInfoAuthText = Utils.findRequiredViewAsType(source, R.id.setting_shopinfoauth_text, "field 'shopInfoAuthText'", TextView.class);
    target.shopInfoPicture = Utils.findRequiredViewAsType(source, R.id.setting_shopinfopicture, "field 'shopInfoPicture'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.setting_shoplicenselayout, "field 'shopLicenseLayout' and method 'onClick'");
    target.shopLicenseLayout = Utils.castView(view, R.id.setting_shoplicenselayout, "field 'shopLicenseLayout'", LinearLayout.class);
    shopLicenseLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.shopLicenseUnAuth = Utils.findRequiredView(source, R.id.setting_shoplicenseunauth, "field 'shopLicenseUnAuth'");
    target.shopLicenseUnAuthText = Utils.findRequiredViewAsType(source, R.id.setting_shoplicenseunauth_text, "field 'shopLicenseUnAuthText'", TextView.class);
    target.shopLicenseAuth = Utils.findRequiredView(source, R.id.setting_shoplicenseauth, "field 'shopLicenseAuth'");
    target.shopLicenseAuthText = Utils.findRequiredViewAsType(source, R.id.setting_shoplicenseauth_text, "field 'shopLicenseAuthText'", TextView.class);
    target.cacheText = Utils.findRequiredViewAsType(source, R.id.setting_cachesize, "field 'cacheText'", TextView.class);
    target.versionText = Utils.findRequiredViewAsType(source, R.id.setting_version, "field 'versionText'", TextView.class);
    target.masterLayout = Utils.findRequiredView(source, R.id.shopinfo_masterlayout, "field 'masterLayout'");
    view = Utils.findRequiredView(source, R.id.setting_shopkflayout, "field 'kfLayout' and method 'onClick'");
    // kfLayout and shopImageLayout are plain View fields, so unlike the rows above no cast is made
    // before storing them.
    target.kfLayout = view;
    kfLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_shopImageLayout, "field 'shopImageLayout' and method 'onClick'");
    target.shopImageLayout = view;
    shopImageLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.kfImage1 = Utils.findRequiredViewAsType(source, R.id.setting_shopkf1, "field 'kfImage1'", ImageView.class);
    target.kfImage2 = Utils.findRequiredViewAsType(source, R.id.setting_shopkf2, "field 'kfImage2'", ImageView.class);
    target.kfImage3 = Utils.findRequiredViewAsType(source, R.id.setting_shopkf3, "field 'kfImage3'", ImageView.class);
    // From here on, rows are bound for clicks only; the fragment gets no field for them.
    view = Utils.findRequiredView(source, R.id.setting_nicknamelayout, "method 'onClick'");
    nickNameLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_avatarlayout, "method 'onClick'");
    avatarLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_clearcachelayout, "method 'onClick'");
    clearCacheLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_aboutuslayout, "method 'onClick'");
    aboutUsLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_versionlayout, "method 'onClick'");
    versionLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_shopwelcomelayout, "method 'onClick'");
    shopWelcomeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingFragment target = this.target;
    // Guards against a second call: the first call nulls target, and by then the remembered row
    // fields would be null too.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionbarTitle = null;
    target.accountLayout = null;
    target.phone = null;
    target.nickName = null;
    target.avatar = null;
    target.shopInfoLayout = null;
    target.shopInfoUnAuth = null;
    target.shopInfoUnAuthText = null;
    target.shopInfoAuth = null;
    target.shopInfoAuthText = null;
    target.shopInfoPicture = null;
    target.shopLicenseLayout = null;
    target.shopLicenseUnAuth = null;
    target.shopLicenseUnAuthText = null;
    target.shopLicenseAuth = null;
    target.shopLicenseAuthText = null;
    target.cacheText = null;
    target.versionText = null;
    target.masterLayout = null;
    target.kfLayout = null;
    target.shopImageLayout = null;
    target.kfImage1 = null;
    target.kfImage2 = null;
    target.kfImage3 = null;

    // Clearing the listener breaks the path from each row back to the fragment through the
    // anonymous listener.
    accountLayoutView.setOnClickListener(null);
    accountLayoutView = null;
    shopInfoLayoutView.setOnClickListener(null);
    shopInfoLayoutView = null;
    shopLicenseLayoutView.setOnClickListener(null);
    shopLicenseLayoutView = null;
    kfLayoutView.setOnClickListener(null);
    kfLayoutView = null;
    shopImageLayoutView.setOnClickListener(null);
    shopImageLayoutView = null;
    nickNameLayoutView.setOnClickListener(null);
    nickNameLayoutView = null;
    avatarLayoutView.setOnClickListener(null);
    avatarLayoutView = null;
    clearCacheLayoutView.setOnClickListener(null);
    clearCacheLayoutView = null;
    aboutUsLayoutView.setOnClickListener(null);
    aboutUsLayoutView = null;
    versionLayoutView.setOnClickListener(null);
    versionLayoutView = null;
    shopWelcomeLayoutView.setOnClickListener(null);
    shopWelcomeLayoutView = null;
  }
}
