/*
 * Binds the add screen's views into DeserveAddActivity's fields and sends clicks on the start
 * time, end time and two submit views to the activity's single OnClick handler. The constructor
 * looks up each required view under the source root and casts it to the field's type. It also
 * keeps the four clickable views in its own fields so that unbind can detach their listeners.
 * unbind may run only once: it clears the activity's fields, removes the listeners, and then lets
 * the parent binding clear its part.
 */
package com.pritelor.shop.android.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity_ViewBinding;
import com.pritelor.shop.android.widget.ScrollEditText;
import com.pritelor.shop.android.widget.upload.UploadFileLayout;

public class DeserveAddActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  /**
   * Activity being bound. unbind sets it to null, and that is how a second unbind call is
   * detected.
   */
  private DeserveAddActivity target;

  /**
   * These four views are kept only so that unbind can remove their click listeners. The activity's
   * matching fields are cleared separately.
   */
  private View startTimeView;
  private View endTimeView;
  private View submitView;
  private View submit2View;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content view must already
   * be set when this runs.
   */
  @UiThread
  public DeserveAddActivity_ViewBinding(DeserveAddActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeserveAddActivity_ViewBinding(final DeserveAddActivity target, View source) {
    // The parent binding runs first, so the base-class views are bound before the ones below.
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type. The quoted string is used only in that message.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.deserve_scrollView, "field 'scrollView'", ScrollView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.deserve_name, "field 'name'", EditText.class);
    target.costPrice = Utils.findRequiredViewAsType(source, R.id.deserve_cost_price, "field 'costPrice'", EditText.class);
    target.currentPrice = Utils.findRequiredViewAsType(source, R.id.deserve_current_price, "field 'currentPrice'", EditText.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
    target.radioProduct = Utils.findRequiredViewAsType(source, R.id.radio_product, "field 'radioProduct'", RadioButton.class);
    target.radioPrice = Utils.findRequiredViewAsType(source, R.id.radio_price, "field 'radioPrice'", RadioButton.class);
    target.uploadLayout = Utils.findRequiredViewAsType(source, R.id.deserve_uploadLayout, "field 'uploadLayout'", UploadFileLayout.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.deserve_info, "field 'info'", ScrollEditText.class);
    target.contentUploadLayout = Utils.findRequiredViewAsType(source, R.id.deserve_content_uploadLayout, "field 'contentUploadLayout'", UploadFileLayout.class);
    // Clickable views are found first and cast in a separate step. This lets the untyped View be
    // kept for removing the listener while the field gets the typed TextView.
    View startTime = Utils.findRequiredView(source, R.id.deserve_startTime, "field 'startTime' and method 'OnClick'");
    target.startTime = Utils.castView(startTime, R.id.deserve_startTime, "field 'startTime'", TextView.class);
    startTimeView = startTime;
    // A debouncing listener ignores a second click, on this or any other debounced view, until
    // clicks are enabled again by a post to the main thread. A quick double tap therefore reaches
    // OnClick once.
    startTime.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four clickable views share this handler, and the activity tells them apart by view
        // id.
        target.OnClick(p0);
      }
    });
    View endTime = Utils.findRequiredView(source, R.id.deserve_endTime, "field 'endTime' and method 'OnClick'");
    target.endTime = Utils.castView(endTime, R.id.deserve_endTime, "field 'endTime'", TextView.class);
    endTimeView = endTime;
    endTime.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    View submit = Utils.findRequiredView(source, R.id.deserve_submit, "field 'submit' and method 'OnClick'");
    target.submit = Utils.castView(submit, R.id.deserve_submit, "field 'submit'", TextView.class);
    submitView = submit;
    submit.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    View submit2 = Utils.findRequiredView(source, R.id.deserve_submit2, "field 'submit2' and method 'OnClick'");
    target.submit2 = Utils.castView(submit2, R.id.deserve_submit2, "field 'submit2'", TextView.class);
    submit2View = submit2;
    submit2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DeserveAddActivity target = this.target;
    // The first call clears target, so any repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's references lets the view tree be freed even while the activity object
    // is still alive.
    target.scrollView = null;
    target.name = null;
    target.costPrice = null;
    target.currentPrice = null;
    target.radioGroup = null;
    target.radioProduct = null;
    target.radioPrice = null;
    target.uploadLayout = null;
    target.info = null;
    target.contentUploadLayout = null;
    target.startTime = null;
    target.endTime = null;
    target.submit = null;
    target.submit2 = null;

    // Each listener holds the activity through the final target captured in the constructor, so
    // the listeners are removed before the views are dropped.
    startTimeView.setOnClickListener(null);
    startTimeView = null;
    endTimeView.setOnClickListener(null);
    endTimeView = null;
    submitView.setOnClickListener(null);
    submitView = null;
    submit2View.setOnClickListener(null);
    submit2View = null;

    // The parent's unbind runs last, after this class has cleared its own fields.
    super.unbind();
  }
}
