/*
 * Attaches the four text fields of FreeTestAdapter.ViewHolder (date, count, title and value) to
 * views found by id in a list row, and clears them on unbind. Construction fails if an id is
 * absent or its view is not a TextView. unbind may run only once: it nulls the target, so a
 * further call throws IllegalStateException.
 */
package com.pritelor.shop.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritelor.shop.android.R;

public class FreeTestAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FreeTestAdapter.ViewHolder target;

  @UiThread
  public FreeTestAdapter$ViewHolder_ViewBinding(FreeTestAdapter.ViewHolder target, View source) {
    this.target = target;

    target.date = Utils.findRequiredViewAsType(source, R.id.item_date, "field 'date'", TextView.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.item_count, "field 'count'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'title'", TextView.class);
    target.value = Utils.findRequiredViewAsType(source, R.id.item_value, "field 'value'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FreeTestAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target before clearing the fields is what makes a second unbind fail at the
    // check above.
    this.target = null;

    target.date = null;
    target.count = null;
    target.title = null;
    target.value = null;
  }
}
