/*
 * Binds GuidePageActivity's pager, circle page indicator and start text to its fields.
 * Construction fails if any of the three ids is missing from the layout. unbind clears the same
 * fields once and then calls the base binding.
 */
package com.pritelor.shop.android.activity;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity_ViewBinding;

import com.viewpagerindicator.CirclePageIndicator;

/**
 * Binds the views and clicks of GuidePageActivity (written by hand in the form of the generated bindings).
 */
public class GuidePageActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private GuidePageActivity target;

  @UiThread
  public GuidePageActivity_ViewBinding(GuidePageActivity target) {
    // The decor view serves as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GuidePageActivity_ViewBinding(GuidePageActivity target, View source) {
    // super runs first, so the base binding's views are set before this class's views.
    super(target, source);

    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.pageIndicator = Utils.findRequiredViewAsType(source, R.id.pager_indicator, "field 'pageIndicator'", CirclePageIndicator.class);
    target.textStart = Utils.findRequiredViewAsType(source, R.id.start, "field 'textStart'", TextView.class);
  }

  @Override
  public void unbind() {
    GuidePageActivity target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.pageIndicator = null;
    target.textStart = null;

    super.unbind();
  }
}
