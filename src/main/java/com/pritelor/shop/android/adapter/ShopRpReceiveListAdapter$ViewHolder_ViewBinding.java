/*
 * Wires a ShopRpReceiveListAdapter.ViewHolder's name, time and info text views to the row's views
 * and releases them on unbind.
 */
package com.pritelor.shop.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritelor.shop.android.R;

public class ShopRpReceiveListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ShopRpReceiveListAdapter.ViewHolder target;

  @UiThread
  public ShopRpReceiveListAdapter$ViewHolder_ViewBinding(ShopRpReceiveListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, when its id is missing from the row.
    target.name = Utils.findRequiredViewAsType(source, R.id.item_detail_name, "field 'name'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.item_detail_time, "field 'time'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.item_detail_info, "field 'info'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopRpReceiveListAdapter.ViewHolder target = this.target;
    // A repeated unbind throws because target was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.time = null;
    target.info = null;
  }
}
