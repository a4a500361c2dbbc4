/*
 * Binds DeserveMarketActivity's action-bar button, tab layout and view pager from the given root,
 * and sends button clicks to the activity's OnClick. Only the button gets a listener, so it is the
 * only view kept here for unbind. unbind throws on a second call and calls the parent's unbind
 * last.
 */
package com.pritelor.shop.android.activity;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity_ViewBinding;

public class DeserveMarketActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private DeserveMarketActivity target;

  private View actionbarRightView;

  @UiThread
  public DeserveMarketActivity_ViewBinding(DeserveMarketActivity target) {
    // The root is the window's decor view, so the layout must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeserveMarketActivity_ViewBinding(final DeserveMarketActivity target, View source) {
    super(target, source);

    this.target = target;

    View actionbarRight = Utils.findRequiredView(source, R.id.actionbar_right, "field 'actionbarRight' and method 'OnClick'");
    target.actionbarRight = Utils.castView(actionbarRight, R.id.actionbar_right, "field 'actionbarRight'", TextView.class);
    actionbarRightView = actionbarRight;
    // The click is debounced: a quick repeat tap is dropped until the main thread enables clicks
    // again.
    actionbarRight.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.test_tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.test_viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    DeserveMarketActivity target = this.target;
    // The first call nulls target, so calling unbind again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionbarRight = null;
    target.tabLayout = null;
    target.viewPager = null;

    // Removing the listener drops its reference to the activity, which it captured in the
    // constructor.
    actionbarRightView.setOnClickListener(null);
    actionbarRightView = null;

    super.unbind();
  }
}
