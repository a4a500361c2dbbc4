/*
 * Attaches the name, time, info and state text views of a coupon receive-record row to a
 * TicketReceiveListAdapter.ViewHolder and detaches them on unbind.
 */
package com.pritelor.shop.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritelor.shop.android.R;

public class TicketReceiveListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TicketReceiveListAdapter.ViewHolder target;

  @UiThread
  public TicketReceiveListAdapter$ViewHolder_ViewBinding(TicketReceiveListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each view must exist in the row layout as a TextView, or the lookup fails and names the
    // field.
    target.name = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'name'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.item_time, "field 'time'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.item_info, "field 'info'", TextView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.item_state, "field 'state'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TicketReceiveListAdapter.ViewHolder target = this.target;
    // A repeated unbind throws, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.time = null;
    target.info = null;
    target.state = null;
  }
}
