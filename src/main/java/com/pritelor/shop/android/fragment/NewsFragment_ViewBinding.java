/*
 * Wires a NewsFragment to its inflated layout. The constructor looks up five views by id, stores
 * them in the fragment's fields, and routes clicks on the action bar's right view to the
 * fragment's OnClick. unbind undoes both and may run only once.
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
import com.pritelor.shop.android.widget.SideSlipListView;

public class NewsFragment_ViewBinding implements Unbinder {
  private NewsFragment target;

  /**
   * Kept so that unbind can remove the click listener installed here.
   */
  private View view2131755165;

  @UiThread
  public NewsFragment_ViewBinding(final NewsFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an exception if the id is missing or the view has another type,
    // and the field name appears in the message.
    target.actionbarTitle = Utils.findRequiredViewAsType(source, R.id.actionbar_title, "field 'actionbarTitle'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.news_listview, "field 'mListView'", SideSlipListView.class);
    target.unAuthLayout = Utils.findRequiredViewAsType(source, R.id.news_un_auth_layout, "field 'unAuthLayout'", LinearLayout.class);
    target.goAuthLayout = Utils.findRequiredViewAsType(source, R.id.news_go_auth_layout, "field 'goAuthLayout'", LinearLayout.class);
    target.newsEmptyLayout = Utils.findRequiredViewAsType(source, R.id.news_empty_layout, "field 'newsEmptyLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.actionbar_right, "method 'OnClick'");
    view2131755165 = view;
    // The debouncing listener drops taps that arrive in quick succession, so one burst of taps
    // reaches OnClick once.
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
    NewsFragment target = this.target;
    // A second call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionbarTitle = null;
    target.mListView = null;
    target.unAuthLayout = null;
    target.goAuthLayout = null;
    target.newsEmptyLayout = null;

    view2131755165.setOnClickListener(null);
    view2131755165 = null;
  }
}
