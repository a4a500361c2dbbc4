/*
 * Binds ScanCodeActivity's laser image and camera surface view by id, each of them required.
 * unbind clears both fields before the base binding is released.
 */
package com.pritelor.shop.android.activity;

import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity_ViewBinding;

/**
 * Binds the views and clicks of ScanCodeActivity (written by hand in the form of the generated bindings).
 */
public class ScanCodeActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private ScanCodeActivity target;

  @UiThread
  public ScanCodeActivity_ViewBinding(ScanCodeActivity target) {
    // The decor view is the root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanCodeActivity_ViewBinding(ScanCodeActivity target, View source) {
    super(target, source);

    this.target = target;

    target.laserImage = Utils.findRequiredViewAsType(source, R.id.scanCode_laser, "field 'laserImage'", ImageView.class);
    // The typed lookup throws if the view under this id is not a SurfaceView.
    target.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'mSurfaceView'", SurfaceView.class);
  }

  @Override
  public void unbind() {
    ScanCodeActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.laserImage = null;
    target.mSurfaceView = null;

    super.unbind();
  }
}
