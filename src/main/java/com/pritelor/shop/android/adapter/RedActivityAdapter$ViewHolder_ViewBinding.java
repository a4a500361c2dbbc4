/*
 * Wires the five text views of an activity-list row holder by id. The constructor stores each
 * found view on the holder, and unbind nulls them and its own target, so a second unbind throws.
 */
package com.pritelor.shop.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritelor.shop.android.R;

public class RedActivityAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RedActivityAdapter.ViewHolder target;

  @UiThread
  public RedActivityAdapter$ViewHolder_ViewBinding(RedActivityAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails when the id is absent from the row or the view is not a TextView; the
    // quoted field name is used in that error message.
    target.type = Utils.findRequiredViewAsType(source, R.id.item_type, "field 'type'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'name'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.item_price, "field 'price'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.item_time, "field 'time'", TextView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.item_state, "field 'state'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RedActivityAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.type = null;
    target.name = null;
    target.price = null;
    target.time = null;
    target.state = null;
  }
}
