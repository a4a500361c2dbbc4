/*
 * Assigns the load-more list and the pull-to-refresh layout of a FreeTestFragment from its root
 * view, and sets both back to null on unbind. Each lookup is required, so a layout without one of
 * the ids throws during binding.
 */
package com.pritelor.shop.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritelor.shop.android.R;

import com.pritelor.common.widget.LoadMoreListView;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * Binds the views and clicks of FreeTestFragment (written by hand in the form of the generated bindings).
 */
public class FreeTestFragment_ViewBinding implements Unbinder {
  private FreeTestFragment target;

  @UiThread
  public FreeTestFragment_ViewBinding(FreeTestFragment target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", LoadMoreListView.class);
    target.ptrFrameLayout = Utils.findRequiredViewAsType(source, R.id.ptrFrameLayout, "field 'ptrFrameLayout'", PtrClassicFrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FreeTestFragment target = this.target;
    // target is nulled before the fields are cleared, so a repeated unbind throws here instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.ptrFrameLayout = null;
  }
}
