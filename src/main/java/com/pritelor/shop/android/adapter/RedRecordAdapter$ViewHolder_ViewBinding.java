/*
 * Binds the type and name text views and the LinearLayout container of a
 * RedRecordAdapter.ViewHolder to views found in one list row, and unbind releases those
 * references.
 */
package com.pritelor.shop.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritelor.shop.android.R;

public class RedRecordAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RedRecordAdapter.ViewHolder target;

  @UiThread
  public RedRecordAdapter$ViewHolder_ViewBinding(RedRecordAdapter.ViewHolder target, View source) {
    this.target = target;

    target.type = Utils.findRequiredViewAsType(source, R.id.item_type, "field 'type'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'name'", TextView.class);
    // This layout is the container that RedRecordAdapter empties and refills with timeline rows on
    // every bind.
    target.layout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'layout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RedRecordAdapter.ViewHolder target = this.target;
    // Target is cleared before the fields, so a second unbind finds it null and throws; each
    // instance can be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.type = null;
    target.name = null;
    target.layout = null;
  }
}
