/*
 * Looks up views by id in a layout tree, stores them in fields of a RedActivityDetailActivity, and
 * attaches click and check listeners that forward to that activity's handler methods. Binding
 * happens in the constructor. unbind reverses it once: it clears the activity's fields, detaches
 * every listener and then lets the base binding clear its own part. The six private view fields
 * keep the clickable and checkable views only so that unbind can detach their listeners.
 */
package com.pritelor.shop.android.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritelor.common.widget.LoadMoreListView;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity_ViewBinding;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class RedActivityDetailActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private RedActivityDetailActivity target;

  /**
   * These references are kept for unbind. Submit and the pay layout have no field on the activity,
   * so this binding holds the only reference to them.
   */
  private View actionbarRightView;

  private View goRechargeView;

  private View radioBalanceView;

  private View radioAliPayView;

  private View submitView;

  private View aliPayLayoutView;

  @UiThread
  public RedActivityDetailActivity_ViewBinding(RedActivityDetailActivity target) {
    // Binds against the whole window. The content must already be inflated, or the first required
    // lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RedActivityDetailActivity_ViewBinding(final RedActivityDetailActivity target, View source) {
    // The base binding gets the same target and root before this class does any lookups of its
    // own.
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has the wrong type, and the
    // quoted text names the field in that error. A layout lacking any of these ids therefore fails
    // here rather than later at first use.
    target.actionbarBack = Utils.findRequiredViewAsType(source, R.id.actionbar_back, "field 'actionbarBack'", TextView.class);
    // The view is found once and reused: it is cast for the field, remembered for unbind, and
    // given a listener.
    view = Utils.findRequiredView(source, R.id.actionbar_right, "field 'actionbarRight' and method 'OnClick'");
    target.actionbarRight = Utils.castView(view, R.id.actionbar_right, "field 'actionbarRight'", TextView.class);
    actionbarRightView = view;
    // The debouncing listener filters rapid repeat taps, so one tap calls OnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Four views share this handler. It receives the tapped view, so it can tell the sources
        // apart by id.
        target.OnClick(p0);
      }
    });
    target.time = Utils.findRequiredViewAsType(source, R.id.detail_time, "field 'time'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.detail_name, "field 'name'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.detail_info, "field 'info'", TextView.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.detail_count, "field 'count'", TextView.class);
    target.single = Utils.findRequiredViewAsType(source, R.id.detail_single, "field 'single'", TextView.class);
    target.has = Utils.findRequiredViewAsType(source, R.id.detail_has, "field 'has'", TextView.class);
    target.leftMoney = Utils.findRequiredViewAsType(source, R.id.detail_left, "field 'leftMoney'", TextView.class);
    view = Utils.findRequiredView(source, R.id.detail_goRecharge, "field 'goRecharge' and method 'OnClick'");
    target.goRecharge = Utils.castView(view, R.id.detail_goRecharge, "field 'goRecharge'", TextView.class);
    goRechargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.rechargeLayout = Utils.findRequiredView(source, R.id.detail_recharge, "field 'rechargeLayout'");
    view = Utils.findRequiredView(source, R.id.radio_balance, "field 'radioBalance' and method 'OnFixedCheckChanged'");
    target.radioBalance = Utils.castView(view, R.id.radio_balance, "field 'radioBalance'", RadioButton.class);
    radioBalanceView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.OnFixedCheckChanged(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.radio_aliPay, "field 'radioAliPay' and method 'OnRandomCheckChanged'");
    target.radioAliPay = Utils.castView(view, R.id.radio_aliPay, "field 'radioAliPay'", RadioButton.class);
    radioAliPayView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.OnRandomCheckChanged(p1);
      }
    });
    target.contentLayout = Utils.findRequiredView(source, R.id.detail_content, "field 'contentLayout'");
    target.tips = Utils.findRequiredViewAsType(source, R.id.detail_tips, "field 'tips'", TextView.class);
    target.ptrFrameLayout = Utils.findRequiredViewAsType(source, R.id.detail_ptrFrameLayout, "field 'ptrFrameLayout'", PtrClassicFrameLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.detail_listView, "field 'listView'", LoadMoreListView.class);
    // Submit is bound only for its click, so no activity field is set here.
    view = Utils.findRequiredView(source, R.id.detail_submit, "method 'OnClick'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.radio_aliPayLayout, "method 'OnClick'");
    aliPayLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RedActivityDetailActivity target = this.target;
    // Bindings are single-use: a second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before any other step makes a repeated call fail fast, even if a later step
    // throws.
    this.target = null;

    target.actionbarBack = null;
    target.actionbarRight = null;
    target.time = null;
    target.name = null;
    target.info = null;
    target.count = null;
    target.single = null;
    target.has = null;
    target.leftMoney = null;
    target.goRecharge = null;
    target.rechargeLayout = null;
    target.radioBalance = null;
    target.radioAliPay = null;
    target.contentLayout = null;
    target.tips = null;
    target.ptrFrameLayout = null;
    target.listView = null;

    // Detaching the listeners stops these views from holding the anonymous listeners, each of
    // which captures the activity.
    actionbarRightView.setOnClickListener(null);
    actionbarRightView = null;
    goRechargeView.setOnClickListener(null);
    goRechargeView = null;
    ((CompoundButton) radioBalanceView).setOnCheckedChangeListener(null);
    radioBalanceView = null;
    ((CompoundButton) radioAliPayView).setOnCheckedChangeListener(null);
    radioAliPayView = null;
    submitView.setOnClickListener(null);
    submitView = null;
    aliPayLayoutView.setOnClickListener(null);
    aliPayLayoutView = null;

    // The base binding is cleared last, after this class has released everything it set.
    super.unbind();
  }
}
