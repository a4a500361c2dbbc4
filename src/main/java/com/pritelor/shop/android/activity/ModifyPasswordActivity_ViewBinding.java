/*
 * Connects a ModifyPasswordActivity to its layout. The constructor finds the old-password field,
 * the new-password field and the submit view under the source view, stores them in the activity's
 * fields, and sends text edits and clicks to the activity's handler methods. The views and
 * watchers are kept in fields so that unbind can detach exactly the listeners it added, clear the
 * activity's fields and then call the parent's unbind. The parent binding comes first when binding
 * and last when unbinding.
 */
package com.pritelor.shop.android.activity;

import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity_ViewBinding;

public class ModifyPasswordActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  /**
   * Set in the constructor and nulled in unbind; a null value here is how unbind detects a second
   * call.
   */
  private ModifyPasswordActivity target;

  private View view2131755262;

  private TextWatcher view2131755262TextWatcher;

  private View view2131755263;

  private TextWatcher view2131755263TextWatcher;

  private View view2131755261;

  @UiThread
  public ModifyPasswordActivity_ViewBinding(ModifyPasswordActivity target) {
    // Uses the window's decor view as the source, so the ids are searched across the whole window
    // content of the activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyPasswordActivity_ViewBinding(final ModifyPasswordActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView fails with an error quoting this description string when the id is absent,
    // so a layout without this view stops binding here instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.modify_oldpassword, "field 'oldPassword' and method 'OldPasswordTextChanged'");
    target.oldPassword = Utils.castView(view, R.id.modify_oldpassword, "field 'oldPassword'", EditText.class);
    view2131755262 = view;
    // Only onTextChanged forwards anything. castParam converts the CharSequence to the Editable
    // that the activity's method takes, and the other two callbacks do nothing.
    view2131755262TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.OldPasswordTextChanged(Utils.<Editable>castParam(p0, "onTextChanged", 0, "OldPasswordTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131755262TextWatcher);
    view = Utils.findRequiredView(source, R.id.modify_newpassword, "field 'newPassword' and method 'NewPasswordTextChanged'");
    target.newPassword = Utils.castView(view, R.id.modify_newpassword, "field 'newPassword'", EditText.class);
    view2131755263 = view;
    view2131755263TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.NewPasswordTextChanged(Utils.<Editable>castParam(p0, "onTextChanged", 0, "NewPasswordTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131755263TextWatcher);
    view = Utils.findRequiredView(source, R.id.modify_submit, "field 'submit' and method 'OnClick'");
    target.submit = Utils.castView(view, R.id.modify_submit, "field 'submit'", TextView.class);
    view2131755261 = view;
    // DebouncingOnClickListener ignores repeat clicks until a runnable it posts back to the view
    // has run, so a quick double tap reaches OnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ModifyPasswordActivity target = this.target;
    // The target is read into a local, checked and cleared before anything else is released, so a
    // second unbind throws instead of touching nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.oldPassword = null;
    target.newPassword = null;
    target.submit = null;

    ((TextView) view2131755262).removeTextChangedListener(view2131755262TextWatcher);
    view2131755262TextWatcher = null;
    view2131755262 = null;
    ((TextView) view2131755263).removeTextChangedListener(view2131755263TextWatcher);
    view2131755263TextWatcher = null;
    view2131755263 = null;
    view2131755261.setOnClickListener(null);
    view2131755261 = null;

    // The parent's unbind runs last, the reverse of the constructor where the parent ran first.
    super.unbind();
  }
}
