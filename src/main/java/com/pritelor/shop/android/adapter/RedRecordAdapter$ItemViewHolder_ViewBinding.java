/*
 * Binds the three text views of a RedRecordAdapter.ItemViewHolder to views found in an inflated
 * timeline row, and unbind later nulls the holder's time, detail and state fields so it no longer
 * keeps those views.
 */
package com.pritelor.shop.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritelor.shop.android.R;

public class RedRecordAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private RedRecordAdapter.ItemViewHolder target;

  @UiThread
  public RedRecordAdapter$ItemViewHolder_ViewBinding(RedRecordAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when the id is missing from the row or the
    // view is not a TextView.
    target.time = Utils.findRequiredViewAsType(source, R.id.item_time, "field 'time'", TextView.class);
    target.detail = Utils.findRequiredViewAsType(source, R.id.item_detail, "field 'detail'", TextView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.item_state, "field 'state'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RedRecordAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.time = null;
    target.detail = null;
    target.state = null;
  }
}
