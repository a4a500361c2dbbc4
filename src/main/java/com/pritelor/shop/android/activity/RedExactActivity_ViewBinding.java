/*
 * Wires the views of the RedExactActivity layout into the activity's fields and routes their
 * events to its handlers. The two-argument constructor lets the base binding run first. It then
 * looks up each required view under source, casts it and stores it on target. The two time fields,
 * the submit view and the two radio buttons also get a listener that calls target's OnClick,
 * OnFixedCheckChanged or OnRandomCheckChanged. Views that carry listeners are kept in private
 * fields so unbind can detach them. unbind works only once: it clears target's fields, removes the
 * listeners, then hands off to the base binding.
 */
package com.pritelor.shop.android.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity_ViewBinding;

public class RedExactActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  /**
   * Held until unbind; once it is null, a second unbind throws.
   */
  private RedExactActivity target;

  /**
   * This field and the four like it keep the views that got listeners, because unbind needs each
   * one to remove its listener; the submit view has no field on target at all.
   */
  private View view2131755273;

  private View view2131755274;

  private View view2131755275;

  private View view2131755277;

  private View view2131755284;

  @UiThread
  public RedExactActivity_ViewBinding(RedExactActivity target) {
    // Uses the window's decor view as the root, so every lookup searches the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RedExactActivity_ViewBinding(final RedExactActivity target, View source) {
    // The base binding fills the base-class fields before this class fills its own.
    super(target, source);

    this.target = target;

    View view;
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.exact_scrollView, "field 'scrollView'", ScrollView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.exact_name, "field 'name'", EditText.class);
    // findRequiredView throws if the id is absent under source; the description string names the
    // field and method for that error message.
    view = Utils.findRequiredView(source, R.id.exact_startTime, "field 'startTime' and method 'OnClick'");
    target.startTime = Utils.castView(view, R.id.exact_startTime, "field 'startTime'", TextView.class);
    view2131755273 = view;
    // OnClick receives the tapped view itself, so one handler can tell startTime, endTime and
    // submit apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.exact_endTime, "field 'endTime' and method 'OnClick'");
    target.endTime = Utils.castView(view, R.id.exact_endTime, "field 'endTime'", TextView.class);
    view2131755274 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.count = Utils.findRequiredViewAsType(source, R.id.exact_count, "field 'count'", EditText.class);
    view = Utils.findRequiredView(source, R.id.check_fixed, "field 'checkFixed' and method 'OnFixedCheckChanged'");
    target.checkFixed = Utils.castView(view, R.id.check_fixed, "field 'checkFixed'", RadioButton.class);
    view2131755275 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.OnFixedCheckChanged(p1);
      }
    });
    target.fixed = Utils.findRequiredViewAsType(source, R.id.exact_fixed, "field 'fixed'", EditText.class);
    view = Utils.findRequiredView(source, R.id.check_random, "field 'checkRandom' and method 'OnRandomCheckChanged'");
    target.checkRandom = Utils.castView(view, R.id.check_random, "field 'checkRandom'", RadioButton.class);
    view2131755277 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.OnRandomCheckChanged(p1);
      }
    });
    target.randomMin = Utils.findRequiredViewAsType(source, R.id.exact_randomMin, "field 'randomMin'", EditText.class);
    target.randomMax = Utils.findRequiredViewAsType(source, R.id.exact_randomMax, "field 'randomMax'", EditText.class);
    target.multiple = Utils.findRequiredViewAsType(source, R.id.exact_multiple, "field 'multiple'", EditText.class);
    target.full = Utils.findRequiredViewAsType(source, R.id.exact_full, "field 'full'", EditText.class);
    target.fullMultiple = Utils.findRequiredViewAsType(source, R.id.exact_fullMultiple, "field 'fullMultiple'", EditText.class);
    target.limit = Utils.findRequiredViewAsType(source, R.id.exact_limit, "field 'limit'", EditText.class);
    // The submit view is bound only for its click; nothing is stored on target, and the reference
    // lives in view2131755284.
    view = Utils.findRequiredView(source, R.id.exact_submit, "method 'OnClick'");
    view2131755284 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RedExactActivity target = this.target;
    // A second call lands here because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.name = null;
    target.startTime = null;
    target.endTime = null;
    target.count = null;
    target.checkFixed = null;
    target.fixed = null;
    target.checkRandom = null;
    target.randomMin = null;
    target.randomMax = null;
    target.multiple = null;
    target.full = null;
    target.fullMultiple = null;
    target.limit = null;

    // The listener views are held in this binding's own fields, so they are still reachable after
    // target's fields were nulled above.
    view2131755273.setOnClickListener(null);
    view2131755273 = null;
    view2131755274.setOnClickListener(null);
    view2131755274 = null;
    ((CompoundButton) view2131755275).setOnCheckedChangeListener(null);
    view2131755275 = null;
    ((CompoundButton) view2131755277).setOnCheckedChangeListener(null);
    view2131755277 = null;
    view2131755284.setOnClickListener(null);
    view2131755284 = null;

    // The base binding is released last, after this class's own fields.
    super.unbind();
  }
}
