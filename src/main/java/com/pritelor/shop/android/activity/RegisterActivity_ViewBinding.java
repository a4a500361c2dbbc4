/*
 * Binds RegisterActivity's nickname and real-name inputs and its submit text view by id. No click
 * listeners are attached here. unbind clears the three fields exactly once and then releases the
 * base binding.
 */
package com.pritelor.shop.android.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity_ViewBinding;

/**
 * Binds the views and clicks of RegisterActivity (written by hand in the form of the generated bindings).
 */
public class RegisterActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private RegisterActivity target;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Binds against the decor view of the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
    super(target, source);

    this.target = target;

    target.registerNickName = Utils.findRequiredViewAsType(source, R.id.register_nickname, "field 'registerNickName'", EditText.class);
    target.registerRealName = Utils.findRequiredViewAsType(source, R.id.register_realname, "field 'registerRealName'", EditText.class);
    // The submit view is bound only as a field, and no click handler is set on it here.
    target.registerSubmit = Utils.findRequiredViewAsType(source, R.id.register_submit, "field 'registerSubmit'", TextView.class);
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // Throws when called after the bindings have already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.registerNickName = null;
    target.registerRealName = null;
    target.registerSubmit = null;

    super.unbind();
  }
}
