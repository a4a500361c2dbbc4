/*
 * Binds the name, price and title text views of a cash-settlement row into a
 * TicketCashAdapter.ViewHolder and nulls them again on unbind.
 */
package com.pritelor.shop.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritelor.shop.android.R;

public class TicketCashAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TicketCashAdapter.ViewHolder target;

  @UiThread
  public TicketCashAdapter$ViewHolder_ViewBinding(TicketCashAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup fails if the row layout lacks the id or the view there is not a TextView.
    target.name = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'name'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.item_price, "field 'price'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TicketCashAdapter.ViewHolder target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.price = null;
    target.title = null;
  }
}
