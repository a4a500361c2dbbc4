/*
 * Looks up the web page container, its progress bar and the back view for a WebViewActivity and
 * assigns them to its fields, after the base binding has set the optional title. unbind clears
 * these three fields and then lets the base binding clear its own field.
 */
package com.pritelor.shop.android.activity;

import android.support.annotation.UiThread;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity_ViewBinding;

/**
 * Binds the views and clicks of WebViewActivity (written by hand in the form of the generated bindings).
 */
public class WebViewActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private WebViewActivity target;

  @UiThread
  public WebViewActivity_ViewBinding(WebViewActivity target) {
    // With no explicit source view, the lookups search the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
    super(target, source);

    this.target = target;

    // Required lookups throw when the layout lacks the id, so a missing view fails at bind time
    // rather than on first use.
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.webview_layout, "field 'frameLayout'", FrameLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.loadingProgressbar, "field 'progressBar'", ContentLoadingProgressBar.class);
    target.backView = Utils.findRequiredViewAsType(source, R.id.actionbar_back, "field 'backView'", TextView.class);
  }

  @Override
  public void unbind() {
    WebViewActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frameLayout = null;
    target.progressBar = null;
    target.backView = null;

    super.unbind();
  }
}
