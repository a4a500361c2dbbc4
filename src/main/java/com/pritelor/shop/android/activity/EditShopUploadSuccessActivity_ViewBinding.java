/*
 * Binds the success page's three TextViews from a root view, looking each one up by id and
 * requiring it to exist as a TextView. The one-argument constructor uses the activity window's
 * decor view as the root. unbind clears the activity's fields and then delegates to the base
 * binding; it can run only once.
 */
package com.pritelor.shop.android.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity_ViewBinding;

public class EditShopUploadSuccessActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private EditShopUploadSuccessActivity target;

  @UiThread
  public EditShopUploadSuccessActivity_ViewBinding(EditShopUploadSuccessActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditShopUploadSuccessActivity_ViewBinding(EditShopUploadSuccessActivity target,
                                                   View source) {
    super(target, source);

    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.success_title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.success_description, "field 'description'", TextView.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.success_submit, "field 'submit'", TextView.class);
  }

  @Override
  public void unbind() {
    EditShopUploadSuccessActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.description = null;
    target.submit = null;

    super.unbind();
  }
}
