/*
 * Butter Knife binding for CheckPhoneNumberActivity: after the base binding runs, the constructor
 * finds five views by id under a root view and assigns them to the activity's fields; unbind nulls
 * those fields and then delegates to the base.
 */
package com.pritelor.shop.android.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity_ViewBinding;

public class CheckPhoneNumberActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private CheckPhoneNumberActivity target;

  @UiThread
  public CheckPhoneNumberActivity_ViewBinding(CheckPhoneNumberActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CheckPhoneNumberActivity_ViewBinding(CheckPhoneNumberActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if an id is absent or the view has another type; the string
    // names the field in that error.
    target.tips = Utils.findRequiredViewAsType(source, R.id.check_tips, "field 'tips'", TextView.class);
    target.checkPhoneNumber = Utils.findRequiredViewAsType(source, R.id.check_phonenumber, "field 'checkPhoneNumber'", EditText.class);
    target.checkPasswordLayout = Utils.findRequiredViewAsType(source, R.id.check_passwordlayout, "field 'checkPasswordLayout'", LinearLayout.class);
    target.checkPassword = Utils.findRequiredViewAsType(source, R.id.check_password, "field 'checkPassword'", EditText.class);
    target.checkSubmit = Utils.findRequiredViewAsType(source, R.id.check_submit, "field 'checkSubmit'", TextView.class);
  }

  @Override
  public void unbind() {
    CheckPhoneNumberActivity target = this.target;
    // A second unbind throws because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tips = null;
    target.checkPhoneNumber = null;
    target.checkPasswordLayout = null;
    target.checkPassword = null;
    target.checkSubmit = null;

    super.unbind();
  }
}
