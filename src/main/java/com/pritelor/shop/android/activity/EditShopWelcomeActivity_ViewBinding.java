/*
 * Binds the welcome page's edit box and submit button from a root view, and routes clicks on the
 * button to the activity's OnClick through a DebouncingOnClickListener. The button view is kept in
 * a field so unbind can detach its listener. unbind clears the activity's fields, removes the
 * click listener, then delegates to the base binding, and throws if called a second time.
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

public class EditShopWelcomeActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private EditShopWelcomeActivity target;

  /**
   * Submit button view, kept only so unbind can clear its click listener.
   */
  private View view2131755323;

  @UiThread
  public EditShopWelcomeActivity_ViewBinding(EditShopWelcomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditShopWelcomeActivity_ViewBinding(final EditShopWelcomeActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.editText = Utils.findRequiredViewAsType(source, R.id.set_edit, "field 'editText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.set_submit, "field 'submit' and method 'OnClick'");
    target.submit = Utils.castView(view, R.id.set_submit, "field 'submit'", TextView.class);
    view2131755323 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EditShopWelcomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editText = null;
    target.submit = null;

    view2131755323.setOnClickListener(null);
    view2131755323 = null;

    super.unbind();
  }
}
