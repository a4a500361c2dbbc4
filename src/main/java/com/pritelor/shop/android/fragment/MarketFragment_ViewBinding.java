/*
 * Binds a MarketFragment: two text views, the red-activity layout, and click handling for five
 * views. Every listener forwards the clicked view to target.OnClick, so OnClick has to tell the
 * five apart by view id. Each clicked view is kept in its own field so that unbind can detach its
 * listener. unbind also clears the three bound fields.
 */
package com.pritelor.shop.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritelor.shop.android.R;

/**
 * Binds the views and clicks of MarketFragment (written by hand in the form of the generated bindings).
 */
public class MarketFragment_ViewBinding implements Unbinder {
  private MarketFragment target;

  /**
   * Kept only so that unbind can remove this view's click listener; the four view fields below
   * serve the same purpose.
   */
  private View view_market_redActivity;

  private View view_market_ticket;

  private View view_market_disclose;

  private View view_market_shopCode;

  private View view_market_freeTest;

  @UiThread
  public MarketFragment_ViewBinding(final MarketFragment target, View source) {
    this.target = target;

    View view;
    target.actionbarTitle = Utils.findRequiredViewAsType(source, R.id.actionbar_title, "field 'actionbarTitle'", TextView.class);
    target.marketText = Utils.findRequiredViewAsType(source, R.id.market_text, "field 'marketText'", TextView.class);
    // This view is both a bound field and a click source, so it is found once as a plain View and
    // then cast for the field.
    view = Utils.findRequiredView(source, R.id.market_redActivity, "field 'marketLayout' and method 'OnClick'");
    target.marketLayout = Utils.castView(view, R.id.market_redActivity, "field 'marketLayout'", LinearLayout.class);
    view_market_redActivity = view;
    // ButterKnife's debouncing listener ignores further clicks on any debounced view until the
    // main thread has run the re-enable step posted after the first click, so a quick double tap
    // calls OnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // Click-only view: there is no fragment field for it, only the listener.
    view = Utils.findRequiredView(source, R.id.market_ticket, "method 'OnClick'");
    view_market_ticket = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.market_disclose, "method 'OnClick'");
    view_market_disclose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.market_shopCode, "method 'OnClick'");
    view_market_shopCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.market_freeTest, "method 'OnClick'");
    view_market_freeTest = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MarketFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionbarTitle = null;
    target.marketText = null;
    target.marketLayout = null;

    // Detaching each listener drops the anonymous listener that holds the fragment, so after
    // unbind the views no longer reference it.
    view_market_redActivity.setOnClickListener(null);
    view_market_redActivity = null;
    view_market_ticket.setOnClickListener(null);
    view_market_ticket = null;
    view_market_disclose.setOnClickListener(null);
    view_market_disclose = null;
    view_market_shopCode.setOnClickListener(null);
    view_market_shopCode = null;
    view_market_freeTest.setOnClickListener(null);
    view_market_freeTest = null;
  }
}
