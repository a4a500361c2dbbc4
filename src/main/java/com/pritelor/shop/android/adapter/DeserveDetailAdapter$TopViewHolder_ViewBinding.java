/*
 * Connects the seven view fields of DeserveDetailAdapter.TopViewHolder (date, name, both prices,
 * pager frame, pager and page indicator) to views found by id in an item view, and later drops
 * those references. The constructor must run before the holder reads any field. Every lookup is
 * required, so an absent id or a view of another type stops construction. unbind nulls the target
 * first, so calling it twice throws IllegalStateException.
 */
package com.pritelor.shop.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritelor.shop.android.R;
import com.viewpagerindicator.CirclePageIndicator;

public class DeserveDetailAdapter$TopViewHolder_ViewBinding implements Unbinder {
  private DeserveDetailAdapter.TopViewHolder target;

  @UiThread
  public DeserveDetailAdapter$TopViewHolder_ViewBinding(DeserveDetailAdapter.TopViewHolder target,
      View source) {
    this.target = target;

    // Each field is set independently from the same source view, so the order of these lookups has
    // no effect.
    target.detailDate = Utils.findRequiredViewAsType(source, R.id.detail_date, "field 'detailDate'", TextView.class);
    target.detailName = Utils.findRequiredViewAsType(source, R.id.detail_name, "field 'detailName'", TextView.class);
    target.detailPrice = Utils.findRequiredViewAsType(source, R.id.detail_price, "field 'detailPrice'", TextView.class);
    target.detailOldPrice = Utils.findRequiredViewAsType(source, R.id.detail_oldprice, "field 'detailOldPrice'", TextView.class);
    target.detailPagerLayout = Utils.findRequiredViewAsType(source, R.id.detail_pagerlayout, "field 'detailPagerLayout'", FrameLayout.class);
    target.detailPager = Utils.findRequiredViewAsType(source, R.id.detail_viewpager, "field 'detailPager'", ViewPager.class);
    target.detailPageIndicator = Utils.findRequiredViewAsType(source, R.id.detail_pageindicator, "field 'detailPageIndicator'", CirclePageIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeserveDetailAdapter.TopViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field lets the holder release its references to the row views once the
    // binding is gone.
    target.detailDate = null;
    target.detailName = null;
    target.detailPrice = null;
    target.detailOldPrice = null;
    target.detailPagerLayout = null;
    target.detailPager = null;
    target.detailPageIndicator = null;
  }
}
