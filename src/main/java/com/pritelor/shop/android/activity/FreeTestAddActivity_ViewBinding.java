/*
 * Attaches the views of the free-test add screen to the activity's fields and sends their events
 * to its handlers, then undoes both on unbind. The constructor finds each required view in the
 * source tree by id and casts it to the field's type. It also keeps every view that gets a
 * listener in a private field, so unbind can detach that listener later. Clicks on the two time
 * views, the use-end-time view and submit all reach the one OnClick handler, while each radio
 * button reports its checked state to its own handler.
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
import com.pritelor.shop.android.widget.ScrollEditText;
import com.pritelor.shop.android.widget.upload.UploadFileLayout;

public class FreeTestAddActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  /**
   * Set in the constructor and cleared on unbind; a null value here is how a second unbind call is
   * detected.
   */
  private FreeTestAddActivity target;

  /**
   * These views are kept apart from the activity's fields because unbind nulls those fields first
   * and still needs these references to remove the listeners.
   */
  private View startTimeView;
  private View endTimeView;
  private View radioQueueView;
  private View radioRandomView;
  private View useEndTimeView;
  private View submitView;

  @UiThread
  public FreeTestAddActivity_ViewBinding(FreeTestAddActivity target) {
    // The window's decor view is the lookup root, so the activity's content layout must already be
    // set before this runs or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FreeTestAddActivity_ViewBinding(final FreeTestAddActivity target, View source) {
    // The base class binds its own views before any of this class's views are looked up.
    super(target, source);

    this.target = target;

    View view;
    // Each findRequired lookup throws if the id is absent from source; the quoted text names the
    // field in that error.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.test_scrollView, "field 'scrollView'", ScrollView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.test_name, "field 'name'", EditText.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.test_price, "field 'price'", EditText.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.test_count, "field 'count'", EditText.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.test_info, "field 'info'", ScrollEditText.class);
    target.uploadFileLayout = Utils.findRequiredViewAsType(source, R.id.test_uploadLayout, "field 'uploadFileLayout'", UploadFileLayout.class);
    // One view backs both the startTime field and the click handler, so it is looked up once and
    // then cast.
    view = Utils.findRequiredView(source, R.id.test_startTime, "field 'startTime' and method 'OnClick'");
    target.startTime = Utils.castView(view, R.id.test_startTime, "field 'startTime'", TextView.class);
    startTimeView = view;
    // The debouncing listener drops a rapid repeat click, so a quick double tap reaches OnClick
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.test_endTime, "field 'endTime' and method 'OnClick'");
    target.endTime = Utils.castView(view, R.id.test_endTime, "field 'endTime'", TextView.class);
    endTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.radio_queue, "field 'radioQueue' and method 'OnQueueCheckChanged'");
    target.radioQueue = Utils.castView(view, R.id.radio_queue, "field 'radioQueue'", RadioButton.class);
    radioQueueView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Only the new checked state is passed on, not the button, so each radio button needs its
        // own listener and handler.
        target.OnQueueCheckChanged(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.radio_random, "field 'radioRandom' and method 'OnRandomCheckChanged'");
    target.radioRandom = Utils.castView(view, R.id.radio_random, "field 'radioRandom'", RadioButton.class);
    radioRandomView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // This fires on uncheck as well as check, so the handler receives false as well as true.
        target.OnRandomCheckChanged(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.test_useEndTime, "field 'useEndTime' and method 'OnClick'");
    target.useEndTime = Utils.castView(view, R.id.test_useEndTime, "field 'useEndTime'", TextView.class);
    useEndTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.test_submit, "field 'submit' and method 'OnClick'");
    // submit is stored as a plain View with no cast, so any view type at this id is accepted.
    target.submit = view;
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FreeTestAddActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.name = null;
    target.price = null;
    target.count = null;
    target.info = null;
    target.uploadFileLayout = null;
    target.startTime = null;
    target.endTime = null;
    target.radioQueue = null;
    target.radioRandom = null;
    target.useEndTime = null;
    target.submit = null;

    // Listeners are removed so the views no longer hold the anonymous listeners, which reference
    // the activity.
    startTimeView.setOnClickListener(null);
    startTimeView = null;
    endTimeView.setOnClickListener(null);
    endTimeView = null;
    ((CompoundButton) radioQueueView).setOnCheckedChangeListener(null);
    radioQueueView = null;
    ((CompoundButton) radioRandomView).setOnCheckedChangeListener(null);
    radioRandomView = null;
    useEndTimeView.setOnClickListener(null);
    useEndTimeView = null;
    submitView.setOnClickListener(null);
    submitView = null;

    // The base class clears its own bindings last, after this class's fields and listeners.
    super.unbind();
  }
}
