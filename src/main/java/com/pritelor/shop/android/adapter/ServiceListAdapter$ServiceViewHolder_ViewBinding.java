/*
 * Connects a ServiceListAdapter.ServiceViewHolder to its row's avatar image, name text, SwitchView
 * toggle and info text, and unbind drops all four references so the holder stops holding the row's
 * views.
 */
package com.pritelor.shop.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritelor.common.widget.SwitchView;
import com.pritelor.shop.android.R;

public class ServiceListAdapter$ServiceViewHolder_ViewBinding implements Unbinder {
  private ServiceListAdapter.ServiceViewHolder target;

  @UiThread
  public ServiceListAdapter$ServiceViewHolder_ViewBinding(
      ServiceListAdapter.ServiceViewHolder target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.item_service_image, "field 'image'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.item_service_name, "field 'name'", TextView.class);
    // The switch is looked up as the project's SwitchView type, so the layout must declare that
    // class under this id or the lookup fails.
    target.switchView = Utils.findRequiredViewAsType(source, R.id.item_service_switchview, "field 'switchView'", SwitchView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.item_service_info, "field 'info'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceListAdapter.ServiceViewHolder target = this.target;
    // Clearing target first makes any later unbind throw instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.name = null;
    target.switchView = null;
    target.info = null;
  }
}
