/*
 * Connects UploadPhotoActivity's annotated fields to the views with matching ids inside a root
 * view, and routes clicks on the select-picture and submit views to the activity's OnClick. The
 * one-argument constructor uses the window's decor view as that root. unbind undoes all of this:
 * it clears the fields and listeners, then lets the parent binding release its own.
 */
package com.pritelor.shop.android.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritelor.common.widget.roundedimageview.RoundedImageView;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity_ViewBinding;

public class UploadPhotoActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private UploadPhotoActivity target;

  /**
   * Kept so unbind can remove the select-picture listener.
   */
  private View view2131755369;

  /**
   * Kept so unbind can remove the submit listener.
   */
  private View view2131755370;

  @UiThread
  public UploadPhotoActivity_ViewBinding(UploadPhotoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UploadPhotoActivity_ViewBinding(final UploadPhotoActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws if the id is absent from the layout or the view has another type, so a
    // layout missing one of these views fails right at bind time.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.upload_title, "field 'title'", TextView.class);
    target.tips = Utils.findRequiredViewAsType(source, R.id.upload_tips, "field 'tips'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.upload_image, "field 'imageView'", RoundedImageView.class);
    target.example = Utils.findRequiredViewAsType(source, R.id.upload_example, "field 'example'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.upload_description, "field 'description'", TextView.class);
    view = Utils.findRequiredView(source, R.id.upload_selectpicture, "field 'selectPicture' and method 'OnClick'");
    target.selectPicture = Utils.castView(view, R.id.upload_selectpicture, "field 'selectPicture'", ImageView.class);
    view2131755369 = view;
    // The debouncing listener drops a click that comes right after another one, so a double tap
    // can't open the chooser or submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.upload_submit, "field 'submit' and method 'OnClick'");
    target.submit = Utils.castView(view, R.id.upload_submit, "field 'submit'", TextView.class);
    view2131755370 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UploadPhotoActivity target = this.target;
    // A second unbind throws because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.title = null;
    target.tips = null;
    target.imageView = null;
    target.example = null;
    target.description = null;
    target.selectPicture = null;
    target.submit = null;

    view2131755369.setOnClickListener(null);
    view2131755369 = null;
    view2131755370.setOnClickListener(null);
    view2131755370 = null;

    // The parent binding is released last, after this class's fields and listeners.
    super.unbind();
  }
}
