/*
 * Binds ScaleImageListActivity's ViewPager from the viewPager id, with super handling the base
 * activity's views. unbind clears the field once.
 */
package com.pritelor.shop.android.activity;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity_ViewBinding;

/**
 * Binds the views and clicks of ScaleImageListActivity (written by hand in the form of the generated bindings).
 */
public class ScaleImageListActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private ScaleImageListActivity target;

  @UiThread
  public ScaleImageListActivity_ViewBinding(ScaleImageListActivity target) {
    // The lookup root is the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScaleImageListActivity_ViewBinding(ScaleImageListActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws at construction if no ViewPager is found under this id.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    ScaleImageListActivity target = this.target;
    // A repeated unbind throws rather than running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;

    super.unbind();
  }
}
