/*
 * Connects a ReChargeActivity to its layout. Views that need no listener are found and assigned
 * directly. The amount field, both radios, the submit view and the Alipay row also get listeners
 * that call the activity's handlers. Each view with a listener is kept in a field so that unbind
 * can detach it after clearing the activity's fields and before the parent's unbind. The parent
 * constructor runs before any lookup, and a second unbind throws.
 */
package com.pritelor.shop.android.activity;

import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity_ViewBinding;

public class ReChargeActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private ReChargeActivity target;

  private View view2131755264;

  private TextWatcher view2131755264TextWatcher;

  private View view2131755267;

  private View view2131755269;

  /**
   * The Alipay row view. The activity has no field for it, so this is the only reference unbind
   * can use to clear its click listener.
   */
  private View view2131755268;

  private View view2131755270;

  @UiThread
  public ReChargeActivity_ViewBinding(ReChargeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReChargeActivity_ViewBinding(final ReChargeActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType finds and casts in one step; a missing id or a wrong view type makes
    // binding fail.
    target.actionbarBack = Utils.findRequiredViewAsType(source, R.id.actionbar_back, "field 'actionbarBack'", TextView.class);
    target.tips = Utils.findRequiredViewAsType(source, R.id.recharge_tips, "field 'tips'", TextView.class);
    target.money = Utils.findRequiredViewAsType(source, R.id.recharge_money, "field 'money'", TextView.class);
    view = Utils.findRequiredView(source, R.id.exact_count, "field 'count' and method 'OnCountTextChanged'");
    target.count = Utils.castView(view, R.id.exact_count, "field 'count'", EditText.class);
    view2131755264 = view;
    // Every text change calls OnCountTextChanged. That method reads the field itself, so its logic
    // does not depend on the Editable passed here.
    view2131755264TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.OnCountTextChanged(Utils.<Editable>castParam(p0, "onTextChanged", 0, "OnCountTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131755264TextWatcher);
    view = Utils.findRequiredView(source, R.id.radio_balance, "field 'radioBalance' and method 'OnFixedCheckChanged'");
    target.radioBalance = Utils.castView(view, R.id.radio_balance, "field 'radioBalance'", RadioButton.class);
    view2131755267 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.OnFixedCheckChanged(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.radio_aliPay, "field 'radioAliPay' and method 'OnRandomCheckChanged'");
    target.radioAliPay = Utils.castView(view, R.id.radio_aliPay, "field 'radioAliPay'", RadioButton.class);
    view2131755269 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.OnRandomCheckChanged(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'OnClick'");
    target.submit = Utils.castView(view, R.id.submit, "field 'submit'", TextView.class);
    view2131755270 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // The submit view and the Alipay row share OnClick, which tells them apart by view id. Each
    // has its own debouncing listener.
    view = Utils.findRequiredView(source, R.id.radio_aliPayLayout, "method 'OnClick'");
    view2131755268 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ReChargeActivity target = this.target;
    // target was nulled by the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionbarBack = null;
    target.tips = null;
    target.money = null;
    target.count = null;
    target.radioBalance = null;
    target.radioAliPay = null;
    target.submit = null;

    ((TextView) view2131755264).removeTextChangedListener(view2131755264TextWatcher);
    view2131755264TextWatcher = null;
    view2131755264 = null;
    ((CompoundButton) view2131755267).setOnCheckedChangeListener(null);
    view2131755267 = null;
    ((CompoundButton) view2131755269).setOnCheckedChangeListener(null);
    view2131755269 = null;
    view2131755270.setOnClickListener(null);
    view2131755270 = null;
    view2131755268.setOnClickListener(null);
    view2131755268 = null;

    // The parent's unbind runs only after this class's own listeners are removed.
    super.unbind();
  }
}
