/*
 * Binds RedActivityFragment's pull-to-refresh frame and list from the inflated layout, and unbind
 * nulls both fields. unbind may run only once, because a second call finds target cleared and
 * throws.
 */
package com.pritelor.shop.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritelor.common.widget.LoadMoreListView;
import com.pritelor.shop.android.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class RedActivityFragment_ViewBinding implements Unbinder {
  private RedActivityFragment target;

  @UiThread
  public RedActivityFragment_ViewBinding(RedActivityFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception if the id is missing or the view is of another type.
    target.ptrFrameLayout = Utils.findRequiredViewAsType(source, R.id.refresh_ptrFrameLayout, "field 'ptrFrameLayout'", PtrClassicFrameLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.refresh_listView, "field 'listView'", LoadMoreListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RedActivityFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ptrFrameLayout = null;
    target.listView = null;
  }
}
