/*
 * Connects CheckVerifyCodeActivity's fields to its views and routes their events to its methods.
 * Text changes on the code field call CodeTextChanged. Clicks on both the submit and resend views
 * call OnClick, which tells them apart by view id. The constructor looks up each view, failing if
 * one is missing or of the wrong type, and keeps the views and watcher it attached. unbind then
 * clears the activity's fields, detaches exactly those listeners, and lastly lets the base binding
 * clean up.
 */
package com.pritelor.shop.android.activity;

import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity_ViewBinding;

public class CheckVerifyCodeActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private CheckVerifyCodeActivity target;

  private View view2131755175;
  private TextWatcher view2131755175TextWatcher;
  private View view2131755172;
  private View view2131755176;

  @UiThread
  public CheckVerifyCodeActivity_ViewBinding(CheckVerifyCodeActivity target) {
    // With only an activity, views are searched in its whole window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CheckVerifyCodeActivity_ViewBinding(final CheckVerifyCodeActivity target,
      View source) {
    // The base binding wires its own views before this class's fields.
    super(target, source);

    this.target = target;

    View view;
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.rootScrollView, "field 'scrollView'", ScrollView.class);
    target.checkSendPhone = Utils.findRequiredViewAsType(source, R.id.check_sendphone, "field 'checkSendPhone'", TextView.class);
    // Looked up once as a plain View because it is both stored in a field and given the text
    // watcher below.
    view = Utils.findRequiredView(source, R.id.check_code, "field 'checkCode' and method 'CodeTextChanged'");
    target.checkCode = Utils.castView(view, R.id.check_code, "field 'checkCode'", EditText.class);
    view2131755175 = view;
    // Only onTextChanged is forwarded; the CharSequence is cast to Editable because that is
    // CodeTextChanged's parameter type.
    view2131755175TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.CodeTextChanged(Utils.castParam(s, "onTextChanged", 0, "CodeTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131755175TextWatcher);
    view = Utils.findRequiredView(source, R.id.check_submit, "field 'checkSubmit' and method 'OnClick'");
    target.checkSubmit = Utils.castView(view, R.id.check_submit, "field 'checkSubmit'", TextView.class);
    view2131755172 = view;
    // DebouncingOnClickListener filters rapid repeated clicks before they reach OnClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.check_resend, "field 'checkReSend' and method 'OnClick'");
    target.checkReSend = Utils.castView(view, R.id.check_resend, "field 'checkReSend'", TextView.class);
    view2131755176 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CheckVerifyCodeActivity target = this.target;
    // A second unbind fails fast instead of detaching listeners twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.checkSendPhone = null;
    target.checkCode = null;
    target.checkSubmit = null;
    target.checkReSend = null;

    ((TextView) view2131755175).removeTextChangedListener(view2131755175TextWatcher);
    view2131755175TextWatcher = null;
    view2131755175 = null;
    // Clearing the click listeners stops any further calls into the activity.
    view2131755172.setOnClickListener(null);
    view2131755172 = null;
    view2131755176.setOnClickListener(null);
    view2131755176 = null;

    super.unbind();
  }
}
