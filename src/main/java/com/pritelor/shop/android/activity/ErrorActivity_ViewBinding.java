/*
 * Binds ErrorActivity's tips text view to its field on construction and clears it on unbind. The
 * base binding handles the shared views.
 */
package com.pritelor.shop.android.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity_ViewBinding;

/**
 * Binds the views and clicks of ErrorActivity (written by hand in the form of the generated bindings).
 */
public class ErrorActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private ErrorActivity target;

  @UiThread
  public ErrorActivity_ViewBinding(ErrorActivity target) {
    // Uses the window's decor view as the root for the lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ErrorActivity_ViewBinding(ErrorActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws at construction if the error_tips id is missing or its view is not a TextView.
    target.tips = Utils.findRequiredViewAsType(source, R.id.error_tips, "field 'tips'", TextView.class);
  }

  @Override
  public void unbind() {
    ErrorActivity target = this.target;
    // Unbinding twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tips = null;

    super.unbind();
  }
}
