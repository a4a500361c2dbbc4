/*
 * Connects the name, time, info and state text fields of FreeTestReceiveListAdapter.ViewHolder to
 * views found by id in a row, and clears them again. Every lookup is required, so a missing or
 * mistyped view stops construction. unbind nulls the target first, so a second call throws
 * IllegalStateException.
 */
package com.pritelor.shop.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritelor.shop.android.R;

public class FreeTestReceiveListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FreeTestReceiveListAdapter.ViewHolder target;

  @UiThread
  public FreeTestReceiveListAdapter$ViewHolder_ViewBinding(FreeTestReceiveListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'name'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.item_time, "field 'time'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.item_info, "field 'info'", TextView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.item_state, "field 'state'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FreeTestReceiveListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the row views be released while the holder object itself
    // lives on.
    target.name = null;
    target.time = null;
    target.info = null;
    target.state = null;
  }
}
