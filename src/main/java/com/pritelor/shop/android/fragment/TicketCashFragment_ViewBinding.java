/*
 * Assigns the pull-to-refresh layout, the load-more list and the count price text of a
 * TicketCashFragment from its root view, and clears all three on unbind. All three lookups are
 * required, so a layout missing any of the ids throws during binding.
 */
package com.pritelor.shop.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritelor.shop.android.R;

import com.pritelor.common.widget.LoadMoreListView;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * Binds the views and clicks of TicketCashFragment (written by hand in the form of the generated bindings).
 */
public class TicketCashFragment_ViewBinding implements Unbinder {
  private TicketCashFragment target;

  @UiThread
  public TicketCashFragment_ViewBinding(TicketCashFragment target, View source) {
    this.target = target;

    target.ptrFrameLayout = Utils.findRequiredViewAsType(source, R.id.ptrFrameLayout, "field 'ptrFrameLayout'", PtrClassicFrameLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", LoadMoreListView.class);
    target.countPrice = Utils.findRequiredViewAsType(source, R.id.count_price, "field 'countPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TicketCashFragment target = this.target;
    // After the first unbind target is null, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ptrFrameLayout = null;
    target.listView = null;
    target.countPrice = null;
  }
}
