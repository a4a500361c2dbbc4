/*
 * Binds ScaleImageActivity's SubsamplingScaleImageView from the scaleimage id and clears it on
 * unbind. The base binding handles its own views through super.
 */
package com.pritelor.shop.android.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity_ViewBinding;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

/**
 * Binds the views and clicks of ScaleImageActivity (written by hand in the form of the generated bindings).
 */
public class ScaleImageActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private ScaleImageActivity target;

  @UiThread
  public ScaleImageActivity_ViewBinding(ScaleImageActivity target) {
    // The root for the lookup is the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScaleImageActivity_ViewBinding(ScaleImageActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws at construction if the id is missing or its view is not a SubsamplingScaleImageView.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.scaleimage, "field 'imageView'", SubsamplingScaleImageView.class);
  }

  @Override
  public void unbind() {
    ScaleImageActivity target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;

    super.unbind();
  }
}
