/*
 * Binds the web view field of DeserveDetailAdapter.ContentViewHolder to the detail_content view
 * inside an item view, and releases it again. The constructor looks the view up once. unbind
 * clears the field and may run only once; a second call throws IllegalStateException.
 */
package com.pritelor.shop.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritelor.shop.android.R;
import com.pritelor.shop.android.widget.CustomWebView;

public class DeserveDetailAdapter$ContentViewHolder_ViewBinding implements Unbinder {
  private DeserveDetailAdapter.ContentViewHolder target;

  @UiThread
  public DeserveDetailAdapter$ContentViewHolder_ViewBinding(DeserveDetailAdapter.ContentViewHolder target,
      View source) {
    this.target = target;

    target.detailContent = Utils.findRequiredViewAsType(source, R.id.detail_content, "field 'detailContent'", CustomWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeserveDetailAdapter.ContentViewHolder target = this.target;
    // A null target means the bindings were already released, so a repeated unbind stops here
    // instead of touching the holder again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.detailContent = null;
  }
}
