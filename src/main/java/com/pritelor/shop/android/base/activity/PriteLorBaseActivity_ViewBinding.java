package com.pritelor.shop.android.base.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritelor.shop.android.R;

/**
 * Binds the base activity's optional action-bar title. Every activity binding extends it, and
 * ButterKnife falls back to it for an activity that has no binding of its own.
 */
public class PriteLorBaseActivity_ViewBinding<T extends PriteLorBaseActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PriteLorBaseActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.actionbarTitle = Utils.findOptionalViewAsType(source, R.id.actionbar_title, "field 'actionbarTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionbarTitle = null;
  }
}
