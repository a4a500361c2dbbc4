/*
 * Binds the two clickable views of RedActivityActivity to its OnClick handler. The activity has no
 * view fields, so the binding holds both views itself so that unbind can remove their click
 * listeners before calling the parent's unbind.
 */
package com.pritelor.shop.android.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity_ViewBinding;

public class RedActivityActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private RedActivityActivity target;

  private View view2131755297;

  private View view2131755298;

  @UiThread
  public RedActivityActivity_ViewBinding(RedActivityActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RedActivityActivity_ViewBinding(final RedActivityActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.redActivity_spread, "method 'OnClick'");
    view2131755297 = view;
    // Both views go to the same OnClick, which picks the screen to open from the view's id.
    // Debouncing keeps a quick double tap from opening it twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.redActivity_exact, "method 'OnClick'");
    view2131755298 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The field is checked and cleared directly because there are no activity fields to null; a
    // second unbind still throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131755297.setOnClickListener(null);
    view2131755297 = null;
    view2131755298.setOnClickListener(null);
    view2131755298 = null;

    super.unbind();
  }
}
