/*
 * Finds the four views that RedScanCodeActivity marks with @BindView and stores them in its
 * fields. It also routes clicks on print_scan_code to the activity's OnClick through a debouncing
 * listener. unbind reverses this by nulling the fields, detaching the listener and then clearing
 * the base binding, and it may run only once.
 */
package com.pritelor.shop.android.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity_ViewBinding;

public class RedScanCodeActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private RedScanCodeActivity target;

  private View view2131755296;

  @UiThread
  public RedScanCodeActivity_ViewBinding(RedScanCodeActivity target) {
    // Uses the window's decor view as the root for finding the views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RedScanCodeActivity_ViewBinding(final RedScanCodeActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws if the id is missing, and the typed lookups also throw if the view has
    // the wrong class. The quoted string names the field in that error.
    target.actionbarBack = Utils.findRequiredViewAsType(source, R.id.actionbar_back, "field 'actionbarBack'", TextView.class);
    target.paySuccessLayout = Utils.findRequiredView(source, R.id.scan_code_paySuccessLayout, "field 'paySuccessLayout'");
    target.saveLayout = Utils.findRequiredViewAsType(source, R.id.scan_code_saveLayout, "field 'saveLayout'", RelativeLayout.class);
    target.scanCode = Utils.findRequiredViewAsType(source, R.id.scan_code_code, "field 'scanCode'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.print_scan_code, "method 'OnClick'");
    view2131755296 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Keeps target in a local variable so its fields can still be nulled after this.target is
    // cleared.
    RedScanCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionbarBack = null;
    target.paySuccessLayout = null;
    target.saveLayout = null;
    target.scanCode = null;

    // Removing the listener drops the anonymous class that holds a reference to target.
    view2131755296.setOnClickListener(null);
    view2131755296 = null;

    super.unbind();
  }
}
