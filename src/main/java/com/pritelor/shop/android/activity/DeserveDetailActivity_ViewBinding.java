/*
 * Binds DeserveDetailActivity's two action-bar TextViews, the separator line and the RecyclerView
 * from the given root, and sends clicks on both action-bar views to the activity's OnClick. The
 * two clickable views are also kept here so that unbind can remove their listeners after clearing
 * the activity's fields. unbind throws if it is called a second time.
 */
package com.pritelor.shop.android.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity_ViewBinding;

public class DeserveDetailActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private DeserveDetailActivity target;

  private View actionbarRightView;
  private View actionbarRightTwoView;

  @UiThread
  public DeserveDetailActivity_ViewBinding(DeserveDetailActivity target) {
    // Using the decor view as the root means the content view must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeserveDetailActivity_ViewBinding(final DeserveDetailActivity target, View source) {
    super(target, source);

    this.target = target;

    View actionbarRight = Utils.findRequiredView(source, R.id.actionbar_right, "field 'actionbarRight' and method 'OnClick'");
    target.actionbarRight = Utils.castView(actionbarRight, R.id.actionbar_right, "field 'actionbarRight'", TextView.class);
    actionbarRightView = actionbarRight;
    // The click is debounced: a fast second tap is dropped until the main thread enables clicks
    // again.
    actionbarRight.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // The separator is bound as a plain View with no cast, matching the type of its field.
    target.actionbarRightLine = Utils.findRequiredView(source, R.id.actionbar_right_line, "field 'actionbarRightLine'");
    View actionbarRightTwo = Utils.findRequiredView(source, R.id.actionbar_right_two, "field 'actionbarRightTwo' and method 'OnClick'");
    target.actionbarRightTwo = Utils.castView(actionbarRightTwo, R.id.actionbar_right_two, "field 'actionbarRightTwo'", TextView.class);
    actionbarRightTwoView = actionbarRightTwo;
    actionbarRightTwo.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.detail_recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DeserveDetailActivity target = this.target;
    // The first unbind nulls target, so a repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionbarRight = null;
    target.actionbarRightLine = null;
    target.actionbarRightTwo = null;
    target.recyclerView = null;

    // Removing the listeners drops the anonymous classes' hold on the activity.
    actionbarRightView.setOnClickListener(null);
    actionbarRightView = null;
    actionbarRightTwoView.setOnClickListener(null);
    actionbarRightTwoView = null;

    super.unbind();
  }
}
