/*
 * Wires LoginActivity's five view fields and its handlers to views under a root view, and undoes
 * every link in unbind. Each view is found as required, cast to its field type and kept in a
 * view2131755253-style field, so unbind can detach its listener later. The two edit fields get
 * TextWatchers that forward onTextChanged to PhoneTextChanged and PasswordTextChanged. The three
 * buttons get debounced click listeners that call OnClick. The base binding is set up first and
 * torn down last.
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

public class LoginActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private LoginActivity target;

  /**
   * The fields view2131755253 through view2131755257 keep each bound view, paired with its
   * TextWatcher where one is added, so unbind can remove them.
   */
  private View view2131755253;

  private TextWatcher view2131755253TextWatcher;

  private View view2131755254;

  private TextWatcher view2131755254TextWatcher;

  private View view2131755255;

  private View view2131755256;

  private View view2131755257;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView fails at bind time if the id is missing; the message names both the field
    // and the method that depend on the view.
    view = Utils.findRequiredView(source, R.id.login_phonenumber, "field 'loginPhoneNum' and method 'PhoneTextChanged'");
    target.loginPhoneNum = Utils.castView(view, R.id.login_phonenumber, "field 'loginPhoneNum'", EditText.class);
    view2131755253 = view;
    view2131755253TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Only onTextChanged is forwarded, and the other two callbacks do nothing; the
        // CharSequence is cast to Editable, which holds for an EditText.
        target.PhoneTextChanged(Utils.castParam(p0, "onTextChanged", 0, "PhoneTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131755253TextWatcher);
    view = Utils.findRequiredView(source, R.id.login_password, "field 'loginPhonePassword' and method 'PasswordTextChanged'");
    target.loginPhonePassword = Utils.castView(view, R.id.login_password, "field 'loginPhonePassword'", EditText.class);
    view2131755254 = view;
    view2131755254TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.PasswordTextChanged(Utils.castParam(p0, "onTextChanged", 0, "PasswordTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131755254TextWatcher);
    view = Utils.findRequiredView(source, R.id.login_loginsubmit, "field 'loginSubmit' and method 'OnClick'");
    target.loginSubmit = Utils.castView(view, R.id.login_loginsubmit, "field 'loginSubmit'", TextView.class);
    view2131755255 = view;
    // DebouncingOnClickListener drops a click that arrives before its reset runs on the main
    // thread, so a quick double tap reaches OnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_register, "field 'loginRegister' and method 'OnClick'");
    target.loginRegister = Utils.castView(view, R.id.login_register, "field 'loginRegister'", TextView.class);
    view2131755256 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_forget_password, "field 'forgetPassword' and method 'OnClick'");
    target.forgetPassword = Utils.castView(view, R.id.login_forget_password, "field 'forgetPassword'", TextView.class);
    view2131755257 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // Clearing target first makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the activity's fields first, then detaches each watcher and click listener from the
    // kept views so those views no longer reference the activity.
    target.loginPhoneNum = null;
    target.loginPhonePassword = null;
    target.loginSubmit = null;
    target.loginRegister = null;
    target.forgetPassword = null;

    ((TextView) view2131755253).removeTextChangedListener(view2131755253TextWatcher);
    view2131755253TextWatcher = null;
    view2131755253 = null;
    ((TextView) view2131755254).removeTextChangedListener(view2131755254TextWatcher);
    view2131755254TextWatcher = null;
    view2131755254 = null;
    view2131755255.setOnClickListener(null);
    view2131755255 = null;
    view2131755256.setOnClickListener(null);
    view2131755256 = null;
    view2131755257.setOnClickListener(null);
    view2131755257 = null;

    // Base bindings are released last, reversing the constructor's order.
    super.unbind();
  }
}
