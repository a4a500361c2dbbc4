/*
 * Binds WelcomeActivity's image field to the welcome_image ImageView after the base class binds
 * its views, and clears it in unbind.
 */
package com.pritelor.shop.android.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity_ViewBinding;

public class WelcomeActivity_ViewBinding<T extends WelcomeActivity> extends PriteLorBaseActivity_ViewBinding<T> {
  @UiThread
  public WelcomeActivity_ViewBinding(T target, View source) {
    super(target, source);

    // Fails when the view is absent or not an ImageView.
    target.image = Utils.findRequiredViewAsType(source, R.id.welcome_image, "field 'image'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.image = null;

  }
}
