/*
 * Connects ModifyNickNameActivity's annotated members to its views: it finds both views by id,
 * stores them in the activity's fields, forwards each onTextChanged of the nickname field to
 * NickNameTextChanged and each submit click to OnClick. The watcher and views are kept here so
 * unbind can detach them and clear the activity's references, which it allows only once.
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

public class ModifyNickNameActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private ModifyNickNameActivity target;

  private View nickNameView;
  private TextWatcher nickNameTextWatcher;
  private View submitView;

  @UiThread
  public ModifyNickNameActivity_ViewBinding(ModifyNickNameActivity target) {
    // With no source view given, lookups start from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyNickNameActivity_ViewBinding(final ModifyNickNameActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws when the id is absent; the description names the field and method
    // that needed it.
    view = Utils.findRequiredView(source, R.id.modify_nickname, "field 'nickName' and method 'NickNameTextChanged'");
    target.nickName = Utils.castView(view, R.id.modify_nickname, "field 'nickName'", EditText.class);
    nickNameView = view;
    nickNameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // The text arrives as a CharSequence and is cast to Editable to match the handler; the
        // other two callbacks do nothing.
        target.NickNameTextChanged(Utils.castParam(p0, "onTextChanged", 0, "NickNameTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(nickNameTextWatcher);
    view = Utils.findRequiredView(source, R.id.modify_submit, "field 'submit' and method 'OnClick'");
    target.submit = Utils.castView(view, R.id.modify_submit, "field 'submit'", TextView.class);
    submitView = view;
    // Drops extra clicks in rapid succession, so a double tap does not submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ModifyNickNameActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nickName = null;
    target.submit = null;

    ((TextView) nickNameView).removeTextChangedListener(nickNameTextWatcher);
    nickNameTextWatcher = null;
    nickNameView = null;
    submitView.setOnClickListener(null);
    submitView = null;

    super.unbind();
  }
}
