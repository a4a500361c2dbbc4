/*
 * Wires the three text views of a list-row holder: the constructor looks up each view by id in the
 * row and stores it on the holder, and unbind clears them again. Calling unbind twice throws,
 * because the target reference is dropped on the first call.
 */
package com.pritelor.shop.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritelor.shop.android.R;

public class MapRpReceiveListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MapRpReceiveListAdapter.ViewHolder target;

  @UiThread
  public MapRpReceiveListAdapter$ViewHolder_ViewBinding(MapRpReceiveListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.item_detail_name, "field 'name'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.item_detail_time, "field 'time'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.item_detail_info, "field 'info'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MapRpReceiveListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping target before the fields are cleared is what makes a second unbind fail at the
    // check above.
    this.target = null;

    target.name = null;
    target.time = null;
    target.info = null;
  }
}
