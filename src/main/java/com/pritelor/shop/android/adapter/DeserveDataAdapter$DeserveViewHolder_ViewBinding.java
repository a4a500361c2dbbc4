/*
 * Fills each view field of a DeserveViewHolder by looking up its id in the given root view, with a
 * type check on typed fields. unbind nulls the same fields and drops the holder reference, so a
 * second unbind call throws.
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

public class DeserveDataAdapter$DeserveViewHolder_ViewBinding implements Unbinder {
	private DeserveDataAdapter.DeserveViewHolder target;

	@UiThread
	public DeserveDataAdapter$DeserveViewHolder_ViewBinding(DeserveDataAdapter.DeserveViewHolder target, View source) {
		this.target = target;

		// findRequiredViewAsType throws if the id is missing from the layout or the view is of the
		// wrong class; the quoted field name is used in that error message.
		target.image = Utils.findRequiredViewAsType(source, R.id.deserveItem_image, "field 'image'", ImageView.class);
		target.state = Utils.findRequiredViewAsType(source, R.id.deserveItem_state, "field 'state'", TextView.class);
		target.sellOut = Utils.findRequiredViewAsType(source, R.id.deserveItem_sellout, "field 'sellOut'", ImageView.class);
		target.title = Utils.findRequiredViewAsType(source, R.id.deserveItem_title, "field 'title'", TextView.class);
		target.tagLayout = Utils.findRequiredView(source, R.id.deserveItem_tagLayout, "field 'tagLayout'");
		target.tag = Utils.findRequiredViewAsType(source, R.id.deserveItem_tag, "field 'tag'", TextView.class);
		target.price = Utils.findRequiredViewAsType(source, R.id.deserveItem_price, "field 'price'", TextView.class);
		target.unit = Utils.findRequiredViewAsType(source, R.id.deserveItem_unit, "field 'unit'", TextView.class);
		target.bottomLine = Utils.findRequiredView(source, R.id.deserveItem_bottom_line, "field 'bottomLine'");
	}

	@Override
	@CallSuper
	public void unbind() {
		DeserveDataAdapter.DeserveViewHolder target = this.target;
		// Clearing the holder reference first makes any repeated unbind fail here instead of
		// nulling fields twice.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.image = null;
		target.state = null;
		target.sellOut = null;
		target.title = null;
		target.tagLayout = null;
		target.tag = null;
		target.price = null;
		target.unit = null;
		target.bottomLine = null;
	}
}
