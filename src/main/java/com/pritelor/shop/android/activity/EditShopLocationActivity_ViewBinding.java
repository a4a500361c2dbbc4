/*
 * Binds the location page's map view and submit button from the given root view, or from the
 * activity's decor view by default, after the base binding runs. unbind clears both fields and
 * then the base bindings.
 */
package com.pritelor.shop.android.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.amap.api.maps2d.MapView;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity_ViewBinding;

public class EditShopLocationActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private EditShopLocationActivity target;

  @UiThread
  public EditShopLocationActivity_ViewBinding(EditShopLocationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditShopLocationActivity_ViewBinding(EditShopLocationActivity target, View source) {
    super(target, source);

    this.target = target;

    target.shopMap = Utils.findRequiredViewAsType(source, R.id.location_mapview, "field 'shopMap'", MapView.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.location_submit, "field 'submit'", TextView.class);
  }

  @Override
  public void unbind() {
    EditShopLocationActivity target = this.target;
    // target doubles as the bound flag: it is nulled before the fields are cleared, so a second
    // unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shopMap = null;
    target.submit = null;

    super.unbind();
  }
}
