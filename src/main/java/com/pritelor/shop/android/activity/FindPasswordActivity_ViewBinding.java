/*
 * Binds the find-password page's edit box and submit button from a root view. A TextWatcher
 * forwards each onTextChanged to PasswordTextChanged, and clicks on the button go to OnClick
 * through a DebouncingOnClickListener. The watcher and both views are kept in fields so that
 * unbind can remove the watcher, clear the click listener and null the activity's fields before
 * delegating to the base binding.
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

public class FindPasswordActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private FindPasswordActivity target;

  private View view2131755216;
  /**
   * The same watcher instance is needed later, because removeTextChangedListener takes the object
   * that was added.
   */
  private TextWatcher view2131755216TextWatcher;
  private View view2131755217;

  @UiThread
  public FindPasswordActivity_ViewBinding(FindPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FindPasswordActivity_ViewBinding(final FindPasswordActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.find_password, "field 'findPassword' and method 'PasswordTextChanged'");
    target.findPassword = Utils.castView(view, R.id.find_password, "field 'findPassword'", EditText.class);
    view2131755216 = view;
    view2131755216TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Only onTextChanged forwards anything. The text arrives as a CharSequence and is cast to
        // Editable through Utils.castParam, which names this method and parameter if the cast
        // fails.
        target.PasswordTextChanged(Utils.castParam(p0, "onTextChanged", 0, "PasswordTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131755216TextWatcher);
    view = Utils.findRequiredView(source, R.id.find_submit, "field 'findSubmit' and method 'OnClick'");
    target.findSubmit = Utils.castView(view, R.id.find_submit, "field 'findSubmit'", TextView.class);
    view2131755217 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FindPasswordActivity target = this.target;
    // Throws on a second unbind because target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.findPassword = null;
    target.findSubmit = null;

    ((TextView) view2131755216).removeTextChangedListener(view2131755216TextWatcher);
    view2131755216TextWatcher = null;
    view2131755216 = null;
    view2131755217.setOnClickListener(null);
    view2131755217 = null;

    super.unbind();
  }
}
