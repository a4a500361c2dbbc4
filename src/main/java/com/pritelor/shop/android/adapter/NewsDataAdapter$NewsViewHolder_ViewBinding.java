/*
 * Wires the seven views of a news-list row holder by id: the constructor stores each found view on
 * the holder, and unbind nulls all of them plus its own target reference, so a second unbind
 * throws.
 */
package com.pritelor.shop.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritelor.shop.android.R;

public class NewsDataAdapter$NewsViewHolder_ViewBinding implements Unbinder {
  private NewsDataAdapter.NewsViewHolder target;

  @UiThread
  public NewsDataAdapter$NewsViewHolder_ViewBinding(NewsDataAdapter.NewsViewHolder target,
      View source) {
    this.target = target;

    // contentLayout is looked up without a type cast because the holder declares it as a plain
    // View; every other field must be the declared ImageView or TextView.
    target.contentLayout = Utils.findRequiredView(source, R.id.item_news_contentLayout, "field 'contentLayout'");
    target.image = Utils.findRequiredViewAsType(source, R.id.item_news_image, "field 'image'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.item_news_name, "field 'name'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.item_news_content, "field 'content'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.item_news_date, "field 'date'", TextView.class);
    target.unread = Utils.findRequiredViewAsType(source, R.id.item_news_unread, "field 'unread'", TextView.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.item_news_delete, "field 'delete'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsDataAdapter.NewsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a repeated unbind fails at the check above rather than nulling
    // the fields again.
    this.target = null;

    target.contentLayout = null;
    target.image = null;
    target.name = null;
    target.content = null;
    target.date = null;
    target.unread = null;
    target.delete = null;
  }
}
