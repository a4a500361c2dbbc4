/*
 * Binds RedMarketActivity's action-bar button, balance text, tab layout and view pager from the
 * given root view, and routes clicks on the button to the activity's OnClick. The button is also
 * kept in view2131755165 so unbind, which may run only once, can remove its listener after
 * clearing the activity's fields.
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

public class RedMarketActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private RedMarketActivity target;

  /**
   * Kept so unbind can remove the click listener even after target's fields are cleared.
   */
  private View view2131755165;

  @UiThread
  public RedMarketActivity_ViewBinding(RedMarketActivity target) {
    // The decor view as root lets lookups search the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RedMarketActivity_ViewBinding(final RedMarketActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.actionbar_right, "field 'actionbarRight' and method 'OnClick'");
    target.actionbarRight = Utils.castView(view, R.id.actionbar_right, "field 'actionbarRight'", TextView.class);
    view2131755165 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.count = Utils.findRequiredViewAsType(source, R.id.market_count, "field 'count'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.market_tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.market_viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    RedMarketActivity target = this.target;
    // A null target means unbind already ran; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionbarRight = null;
    target.count = null;
    target.tabLayout = null;
    target.viewPager = null;

    view2131755165.setOnClickListener(null);
    view2131755165 = null;

    super.unbind();
  }
}
