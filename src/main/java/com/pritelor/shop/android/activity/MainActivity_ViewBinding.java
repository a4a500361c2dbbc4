/*
 * Binds MainActivity's tab layout and CustomScrollViewPager by id when constructed and clears both
 * fields on unbind. super handles the base binding before and after.
 */
package com.pritelor.shop.android.activity;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.internal.Utils;

import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity_ViewBinding;

import com.pritelor.common.widget.CustomScrollViewPager;

/**
 * Binds the views and clicks of MainActivity (written by hand in the form of the generated bindings).
 */
public class MainActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // The lookup root is the decor view of the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    super(target, source);

    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.main_tablayout, "field 'tabLayout'", TabLayout.class);
    // The view is cast to CustomScrollViewPager, so the layout must use that class for this id.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.main_viewpager, "field 'viewPager'", CustomScrollViewPager.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;

    super.unbind();
  }
}
