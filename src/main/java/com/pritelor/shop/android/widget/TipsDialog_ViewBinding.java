/*
 * Wires TipsDialog to its layout: title, message text, confirm, confirm1 and the button layout go
 * into the dialog's fields, and confirm, confirm1 and cancel1 send clicks to its one OnClick.
 * unbind clears those fields and the three listeners, and throws if called a second time.
 */
package com.pritelor.shop.android.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritelor.shop.android.R;

/**
 * Binds the views and clicks of TipsDialog (written by hand in the form of the generated bindings).
 */
public class TipsDialog_ViewBinding implements Unbinder {
  private TipsDialog target;

  private View view_confirm;

  private View view_cancel1;

  private View view_confirm1;

  @UiThread
  public TipsDialog_ViewBinding(TipsDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TipsDialog_ViewBinding(final TipsDialog target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // The view with id message is stored in the field msg; the quoted field name is what appears
    // in the error if it is missing.
    target.msg = Utils.findRequiredViewAsType(source, R.id.message, "field 'msg'", TextView.class);
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'OnClick'");
    target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", TextView.class);
    view_confirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // btnLayout is bound as a plain View, with no cast and no click handler.
    target.btnLayout = Utils.findRequiredView(source, R.id.btn_layout, "field 'btnLayout'");
    view = Utils.findRequiredView(source, R.id.confirm1, "field 'confirm1' and method 'OnClick'");
    target.confirm1 = Utils.castView(view, R.id.confirm1, "field 'confirm1'", TextView.class);
    view_confirm1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // cancel1 only gets a click handler; the dialog has no field for it, so view_cancel1 is the
    // one reference unbind can use to detach it.
    view = Utils.findRequiredView(source, R.id.cancel1, "method 'OnClick'");
    view_cancel1 = view;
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
    TipsDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.msg = null;
    target.confirm = null;
    target.btnLayout = null;
    target.confirm1 = null;

    // Listeners are detached in a different order from binding, which is harmless because each
    // view is handled on its own.
    view_confirm.setOnClickListener(null);
    view_confirm = null;
    view_cancel1.setOnClickListener(null);
    view_cancel1 = null;
    view_confirm1.setOnClickListener(null);
    view_confirm1 = null;
  }
}
