/*
 * Attaches the detail screen's views to the activity's fields and sends clicks on its two
 * action-bar buttons to the shared OnClick handler. The constructor finds each view by id in the
 * source tree and throws if any is missing. Only the two clickable views are also kept in private
 * fields, so unbind can remove their listeners after clearing the activity's fields. unbind works
 * once and throws if called again.
 */
package com.pritelor.shop.android.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritelor.common.widget.LoadMoreListView;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity_ViewBinding;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class FreeTestDetailActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  /**
   * Cleared on unbind; a null value marks the bindings as already released.
   */
  private FreeTestDetailActivity target;

  private View actionbarRightView;
  private View actionbarRightTwoView;

  @UiThread
  public FreeTestDetailActivity_ViewBinding(FreeTestDetailActivity target) {
    // The decor view is the lookup root, so the activity's layout must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FreeTestDetailActivity_ViewBinding(final FreeTestDetailActivity target, View source) {
    // The base class binds its own views before this class's views are looked up.
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.actionbar_right, "field 'actionbarRight' and method 'OnClick'");
    target.actionbarRight = Utils.castView(view, R.id.actionbar_right, "field 'actionbarRight'", TextView.class);
    actionbarRightView = view;
    // The debouncing listener drops a rapid repeat click, so a double tap runs OnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // The divider is stored as a plain View with no cast and gets no listener.
    target.actionbarRightLine = Utils.findRequiredView(source, R.id.actionbar_right_line, "field 'actionbarRightLine'");
    view = Utils.findRequiredView(source, R.id.actionbar_right_two, "field 'actionbarRightTwo' and method 'OnClick'");
    target.actionbarRightTwo = Utils.castView(view, R.id.actionbar_right_two, "field 'actionbarRightTwo'", TextView.class);
    actionbarRightTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.time = Utils.findRequiredViewAsType(source, R.id.detail_time, "field 'time'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.detail_name, "field 'name'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.detail_price, "field 'price'", TextView.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.detail_count, "field 'count'", TextView.class);
    target.applyCount = Utils.findRequiredViewAsType(source, R.id.detail_applyCount, "field 'applyCount'", TextView.class);
    target.used = Utils.findRequiredViewAsType(source, R.id.detail_used, "field 'used'", TextView.class);
    target.useEndTime = Utils.findRequiredViewAsType(source, R.id.useEndTime, "field 'useEndTime'", TextView.class);
    target.ptrFrameLayout = Utils.findRequiredViewAsType(source, R.id.detail_ptrFrameLayout, "field 'ptrFrameLayout'", PtrClassicFrameLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.detail_listView, "field 'listView'", LoadMoreListView.class);
  }

  @Override
  public void unbind() {
    FreeTestDetailActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionbarRight = null;
    target.actionbarRightLine = null;
    target.actionbarRightTwo = null;
    target.time = null;
    target.name = null;
    target.price = null;
    target.count = null;
    target.applyCount = null;
    target.used = null;
    target.useEndTime = null;
    target.ptrFrameLayout = null;
    target.listView = null;

    // Only the two clickable views carry listeners, so only they need detaching here.
    actionbarRightView.setOnClickListener(null);
    actionbarRightView = null;
    actionbarRightTwoView.setOnClickListener(null);
    actionbarRightTwoView = null;

    // The base class clears its bindings after this class has cleared its own.
    super.unbind();
  }
}
