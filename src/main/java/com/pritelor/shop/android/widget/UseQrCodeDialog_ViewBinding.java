/*
 * Connects UseQrCodeDialog's annotated fields to views in its window and sends taps on four views
 * to the dialog's OnClick. The one-argument constructor searches the dialog's decor view, so the
 * content view must be set first, as onCreate does before ButterKnife.bind. Each id is looked up
 * as a required view and cast to its field's type. The four clickable views are kept so that
 * unbind, which may run only once, can remove their listeners after clearing every field.
 */
package com.pritelor.shop.android.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritelor.shop.android.R;

public class UseQrCodeDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is how a second unbind is detected.
   */
  private UseQrCodeDialog target;

  /**
   * Clickable views kept only so unbind can detach their listeners; in binding order they are
   * ticketCashLayout, submit, close and ticketCouponLayout.
   */
  private View view2131755434;

  private View view2131755270;

  private View view2131755438;

  private View view2131755428;

  @UiThread
  public UseQrCodeDialog_ViewBinding(UseQrCodeDialog target) {
    // Needs the dialog's window, because getWindow() is used without a null check.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UseQrCodeDialog_ViewBinding(final UseQrCodeDialog target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.freeTestLayout = Utils.findRequiredView(source, R.id.freeTestLayout, "field 'freeTestLayout'");
    target.freeTestPrice = Utils.findRequiredViewAsType(source, R.id.freeTest_price, "field 'freeTestPrice'", TextView.class);
    target.freeTestUseEndTime = Utils.findRequiredViewAsType(source, R.id.freeTest_useEndTime, "field 'freeTestUseEndTime'", TextView.class);
    target.ticketLayout = Utils.findRequiredView(source, R.id.ticketLayout, "field 'ticketLayout'");
    target.ticketUsedLayout = Utils.findRequiredView(source, R.id.ticketUsedLayout, "field 'ticketUsedLayout'");
    target.ticketUsedPrice = Utils.findRequiredViewAsType(source, R.id.ticketUsed_price, "field 'ticketUsedPrice'", TextView.class);
    target.ticketUsedStatus = Utils.findRequiredViewAsType(source, R.id.ticketUsed_status, "field 'ticketUsedStatus'", TextView.class);
    target.ticketUsedUseTime = Utils.findRequiredViewAsType(source, R.id.ticketUsed_useTime, "field 'ticketUsedUseTime'", TextView.class);
    target.ticketPayLayout = Utils.findRequiredView(source, R.id.ticketPayLayout, "field 'ticketPayLayout'");
    target.ticketPayTopCheck = Utils.findRequiredViewAsType(source, R.id.ticketPay_topCheck, "field 'ticketPayTopCheck'", RadioButton.class);
    target.ticketPayTopPrice = Utils.findRequiredViewAsType(source, R.id.ticketPay_topPrice, "field 'ticketPayTopPrice'", TextView.class);
    target.ticketPayTopStatus = Utils.findRequiredView(source, R.id.ticketPay_topStatus, "field 'ticketPayTopStatus'");
    target.ticketPayStatus = Utils.findRequiredViewAsType(source, R.id.ticketPay_status, "field 'ticketPayStatus'", TextView.class);
    target.ticketPayUseTime = Utils.findRequiredViewAsType(source, R.id.ticketPay_useTime, "field 'ticketPayUseTime'", TextView.class);
    // ticketCashLayout is both the cashLayout field and a click source, so the same view is stored
    // and also given a listener.
    view = Utils.findRequiredView(source, R.id.ticketCashLayout, "field 'cashLayout' and method 'OnClick'");
    target.cashLayout = view;
    view2131755434 = view;
    // DebouncingOnClickListener ignores further taps until its re-enable, posted to the main
    // thread, has run, so a quick double tap on submit reaches OnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.ticketPayBottomCheck = Utils.findRequiredViewAsType(source, R.id.ticketPay_bottomCheck, "field 'ticketPayBottomCheck'", RadioButton.class);
    target.ticketPayBottomPrice = Utils.findRequiredViewAsType(source, R.id.ticketPay_bottomPrice, "field 'ticketPayBottomPrice'", TextView.class);
    target.useTime = Utils.findRequiredViewAsType(source, R.id.useTime, "field 'useTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'OnClick'");
    // submit is found as a plain View for the listener and cast separately to TextView for the
    // field.
    target.submit = Utils.castView(view, R.id.submit, "field 'submit'", TextView.class);
    view2131755270 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // close and ticketCouponLayout have no field in the dialog and are bound only for clicks.
    view = Utils.findRequiredView(source, R.id.close, "method 'OnClick'");
    view2131755438 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ticketCouponLayout, "method 'OnClick'");
    view2131755428 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UseQrCodeDialog target = this.target;
    // A second unbind throws rather than working on views that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on the dialog's view fields are null, so updateInfo must not run after unbind.
    target.title = null;
    target.freeTestLayout = null;
    target.freeTestPrice = null;
    target.freeTestUseEndTime = null;
    target.ticketLayout = null;
    target.ticketUsedLayout = null;
    target.ticketUsedPrice = null;
    target.ticketUsedStatus = null;
    target.ticketUsedUseTime = null;
    target.ticketPayLayout = null;
    target.ticketPayTopCheck = null;
    target.ticketPayTopPrice = null;
    target.ticketPayTopStatus = null;
    target.ticketPayStatus = null;
    target.ticketPayUseTime = null;
    target.cashLayout = null;
    target.ticketPayBottomCheck = null;
    target.ticketPayBottomPrice = null;
    target.useTime = null;
    target.submit = null;

    // Removing the listeners drops the views' references back to target, which the anonymous
    // listeners hold.
    view2131755434.setOnClickListener(null);
    view2131755434 = null;
    view2131755270.setOnClickListener(null);
    view2131755270 = null;
    view2131755438.setOnClickListener(null);
    view2131755438 = null;
    view2131755428.setOnClickListener(null);
    view2131755428 = null;
  }
}
