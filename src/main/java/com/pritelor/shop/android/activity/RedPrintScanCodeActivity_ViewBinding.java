/*
 * Connects two download buttons in RedPrintScanCodeActivity to its OnClick method with Butter
 * Knife debouncing listeners, and unbind detaches them again. Both button views are kept in fields
 * so that unbind can clear their listeners, and unbind may run only once.
 */
package com.pritelor.shop.android.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity_ViewBinding;

public class RedPrintScanCodeActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private RedPrintScanCodeActivity target;

  private View view2131755288;

  private View view2131755289;

  @UiThread
  public RedPrintScanCodeActivity_ViewBinding(RedPrintScanCodeActivity target) {
    // Uses the window's decor view as the root for finding the views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RedPrintScanCodeActivity_ViewBinding(final RedPrintScanCodeActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the layout has no view with this id, so the layout must contain
    // both download buttons.
    view = Utils.findRequiredView(source, R.id.print_download1, "method 'OnClick'");
    view2131755288 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.print_download2, "method 'OnClick'");
    view2131755289 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws here before any view is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131755288.setOnClickListener(null);
    view2131755288 = null;
    view2131755289.setOnClickListener(null);
    view2131755289 = null;

    // The base binding is cleared only after this class's own listeners.
    super.unbind();
  }
}
