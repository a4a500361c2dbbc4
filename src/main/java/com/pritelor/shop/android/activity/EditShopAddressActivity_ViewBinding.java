/*
 * Wires up EditShopAddressActivity's views. The constructor looks up each required view by id
 * under the given root and stores it in the activity's field. It attaches debounced click
 * listeners to the province row and the submit button that call the activity's onClick. unbind
 * reverses this, nulling the activity fields and detaching the listeners, and it may be called
 * only once.
 */
package com.pritelor.shop.android.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity_ViewBinding;

/**
 * Binds the views and clicks of EditShopAddressActivity (written by hand in the form of the generated bindings).
 */
public class EditShopAddressActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private EditShopAddressActivity target;

  /**
   * The view is kept so that unbind can remove its listener after the activity field has been
   * cleared.
   */
  private View view_shopprovincelayout;

  private View view_edit_submit;

  @UiThread
  public EditShopAddressActivity_ViewBinding(EditShopAddressActivity target) {
    // The one-argument form binds against the window's decor view, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditShopAddressActivity_ViewBinding(final EditShopAddressActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The description string names the field and method in the exception thrown when the id is
    // missing from the layout.
    view = Utils.findRequiredView(source, R.id.shopprovincelayout, "field 'provinceLayout' and method 'onClick'");
    target.provinceLayout = view;
    view_shopprovincelayout = view;
    // Debouncing drops a second click that arrives before the first is handled. Both listeners
    // forward to the same onClick, which tells the views apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.shopProvince = Utils.findRequiredViewAsType(source, R.id.shopprovince, "field 'shopProvince'", TextView.class);
    target.shopAddress = Utils.findRequiredViewAsType(source, R.id.addrdetail, "field 'shopAddress'", EditText.class);
    view = Utils.findRequiredView(source, R.id.edit_submit, "field 'submit' and method 'onClick'");
    // castView checks that the found view is a TextView and throws with the description if it is
    // not.
    target.submit = Utils.castView(view, R.id.edit_submit, "field 'submit'", TextView.class);
    view_edit_submit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EditShopAddressActivity target = this.target;
    // A second unbind fails here instead of touching the cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.provinceLayout = null;
    target.shopProvince = null;
    target.shopAddress = null;
    target.submit = null;

    // Listeners are removed so the views no longer hold the activity through the anonymous
    // classes.
    view_shopprovincelayout.setOnClickListener(null);
    view_shopprovincelayout = null;
    view_edit_submit.setOnClickListener(null);
    view_edit_submit = null;

    // The base binding is released last, after this class's own fields.
    super.unbind();
  }
}
