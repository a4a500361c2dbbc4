/*
 * Binds the name page's text field and submit button from the given root view, or from the
 * activity's decor view by default, on top of the base binding. unbind nulls both fields and then
 * unbinds the base.
 */
package com.pritelor.shop.android.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity_ViewBinding;

public class EditShopNameActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private EditShopNameActivity target;

  @UiThread
  public EditShopNameActivity_ViewBinding(EditShopNameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditShopNameActivity_ViewBinding(EditShopNameActivity target, View source) {
    super(target, source);

    this.target = target;

    target.shopName = Utils.findRequiredViewAsType(source, R.id.shopname, "field 'shopName'", EditText.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.edit_submit, "field 'submit'", TextView.class);
  }

  @Override
  public void unbind() {
    EditShopNameActivity target = this.target;
    // Nulling target before clearing fields makes a second unbind throw rather than run twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shopName = null;
    target.submit = null;

    super.unbind();
  }
}
