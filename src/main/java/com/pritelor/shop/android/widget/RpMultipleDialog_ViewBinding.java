/*
 * Wires RpMultipleDialog to its layout: each required view is looked up under a root view and
 * written into the dialog's fields, and the two option rows, confirm and cancel all send clicks to
 * the dialog's single OnClick. unbind works once: it clears those fields, detaches the four
 * listeners and drops its own references, and a second call throws. Any missing id or wrong view
 * type fails at construction.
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

/**
 * Binds the views and clicks of RpMultipleDialog (written by hand in the form of the generated bindings).
 */
public class RpMultipleDialog_ViewBinding implements Unbinder {
  private RpMultipleDialog target;

  /**
   * The four clickable views are kept here, apart from the dialog's fields, so unbind can detach
   * their listeners; cancel has no field on the dialog at all.
   */
  private View view_multipleLayout;

  private View view_fullMultipleLayout;

  private View view_cancel;

  private View view_confirm;

  @UiThread
  public RpMultipleDialog_ViewBinding(RpMultipleDialog target) {
    // Uses the window's decor view as the search root, so every id below must be inside the
    // dialog's own window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RpMultipleDialog_ViewBinding(final RpMultipleDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException naming the quoted field when the id is
    // missing or the view has another type.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.multipleRadio = Utils.findRequiredViewAsType(source, R.id.radio_multiple, "field 'multipleRadio'", RadioButton.class);
    target.multipleText = Utils.findRequiredViewAsType(source, R.id.multiple_text, "field 'multipleText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.multipleLayout, "field 'multipleLayout' and method 'OnClick'");
    target.multipleLayout = view;
    view_multipleLayout = view;
    // Butterknife's debouncing listener drops clicks on any debounced view until a runnable it
    // posts to the main thread re-enables them, so a double tap calls OnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.fullMultipleRadio = Utils.findRequiredViewAsType(source, R.id.radio_fullMultiple, "field 'fullMultipleRadio'", RadioButton.class);
    target.fullMultipleText = Utils.findRequiredViewAsType(source, R.id.fullMultiple_text, "field 'fullMultipleText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fullMultipleLayout, "field 'fullMultipleLayout' and method 'OnClick'");
    target.fullMultipleLayout = view;
    view_fullMultipleLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.subTitle = Utils.findRequiredViewAsType(source, R.id.subTitle, "field 'subTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'OnClick'");
    target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", TextView.class);
    view_confirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'OnClick'");
    view_cancel = view;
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
    RpMultipleDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else so a repeated unbind hits the check above instead of nulling
    // fields twice.
    this.target = null;

    target.name = null;
    target.multipleRadio = null;
    target.multipleText = null;
    target.multipleLayout = null;
    target.fullMultipleRadio = null;
    target.fullMultipleText = null;
    target.fullMultipleLayout = null;
    target.subTitle = null;
    target.confirm = null;

    // Removing the listeners drops the anonymous classes, which hold the dialog.
    view_multipleLayout.setOnClickListener(null);
    view_multipleLayout = null;
    view_fullMultipleLayout.setOnClickListener(null);
    view_fullMultipleLayout = null;
    view_cancel.setOnClickListener(null);
    view_cancel = null;
    view_confirm.setOnClickListener(null);
    view_confirm = null;
  }
}
