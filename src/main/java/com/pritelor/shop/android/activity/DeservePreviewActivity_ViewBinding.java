/*
 * Connects DeservePreviewActivity's annotated view fields to views found by id and routes its two
 * clickable views to its OnClick method. The constructor lets the base binding bind its own fields
 * first, then looks up each required view under the given root and casts it to the field's type.
 * It keeps the edit and delete views so unbind can detach their listeners. unbind may run only
 * once: it nulls every field and listener here, then lets the base class clear its own.
 */
package com.pritelor.shop.android.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity_ViewBinding;

public class DeservePreviewActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private DeservePreviewActivity target;

  private View editView;
  private View delView;

  @UiThread
  public DeservePreviewActivity_ViewBinding(DeservePreviewActivity target) {
    // The one-argument form binds against the activity window's decor view, so the content layout
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeservePreviewActivity_ViewBinding(final DeservePreviewActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws an error naming the field if the id is missing or the view has another
    // type.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.deserve_scrollView, "field 'scrollView'", ScrollView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.deserve_name, "field 'name'", TextView.class);
    target.costPrice = Utils.findRequiredViewAsType(source, R.id.deserve_cost_price, "field 'costPrice'", TextView.class);
    target.currentPrice = Utils.findRequiredViewAsType(source, R.id.deserve_current_price, "field 'currentPrice'", TextView.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.deserve_type, "field 'type'", TextView.class);
    target.coverLayout = Utils.findRequiredViewAsType(source, R.id.deserve_cover, "field 'coverLayout'", LinearLayout.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.deserve_info, "field 'info'", TextView.class);
    target.contentImageLayout = Utils.findRequiredViewAsType(source, R.id.deserve_contentImageLayout, "field 'contentImageLayout'", LinearLayout.class);
    target.startTime = Utils.findRequiredViewAsType(source, R.id.deserve_startTime, "field 'startTime'", TextView.class);
    target.endTime = Utils.findRequiredViewAsType(source, R.id.deserve_endTime, "field 'endTime'", TextView.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.deserve_submit, "field 'submit'", TextView.class);
    // Clickable views are fetched untyped first, so the same reference can be cast for the field
    // and kept for unbind.
    view = Utils.findRequiredView(source, R.id.deserve_edit, "field 'edit' and method 'OnClick'");
    target.edit = Utils.castView(view, R.id.deserve_edit, "field 'edit'", TextView.class);
    editView = view;
    // Both listeners forward to the same OnClick, which tells the buttons apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.deserve_del, "field 'del' and method 'OnClick'");
    target.del = Utils.castView(view, R.id.deserve_del, "field 'del'", TextView.class);
    delView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DeservePreviewActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.name = null;
    target.costPrice = null;
    target.currentPrice = null;
    target.type = null;
    target.coverLayout = null;
    target.info = null;
    target.contentImageLayout = null;
    target.startTime = null;
    target.endTime = null;
    target.submit = null;
    target.edit = null;
    target.del = null;

    // Removing the listeners drops their references to the activity.
    editView.setOnClickListener(null);
    editView = null;
    delView.setOnClickListener(null);
    delView = null;

    // The base class clears its own fields last, after this class's fields.
    super.unbind();
  }
}
