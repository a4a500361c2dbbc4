/*
 * Binds FreeTestPreviewActivity's views to its fields and the action-bar button to OnClick, and
 * undoes that in unbind. The constructor looks up every required view in the source view by id and
 * type, and attaches a debouncing click listener only to the action-bar view. That view is kept in
 * a field so unbind can detach its listener after nulling all the activity's view fields.
 */
package com.pritelor.shop.android.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity_ViewBinding;

public class FreeTestPreviewActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
    private FreeTestPreviewActivity target;

    private View view2131755165;

    @UiThread
    public FreeTestPreviewActivity_ViewBinding(FreeTestPreviewActivity target) {
        // With no source view given, the whole window is searched starting from its decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FreeTestPreviewActivity_ViewBinding(final FreeTestPreviewActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.actionbar_right, "field 'actionbarRight' and method 'OnClick'");
        target.actionbarRight = Utils.castView(view, R.id.actionbar_right, "field 'actionbarRight'", TextView.class);
        view2131755165 = view;
        // Repeated quick taps are debounced before reaching OnClick, which starts the share flow.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });

        // Each lookup is required, so a layout missing any of these ids or holding a view of
        // another type fails during binding and not later on use.
        target.shopImage = Utils.findRequiredViewAsType(source, R.id.item_shopImage, "field 'shopImage'", ImageView.class);
        target.detailDate = Utils.findRequiredViewAsType(source, R.id.item_date, "field 'detailDate'", TextView.class);
        target.detailName = Utils.findRequiredViewAsType(source, R.id.item_shopName, "field 'detailName'", TextView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.testItem_title, "field 'title'", TextView.class);
        target.price = Utils.findRequiredViewAsType(source, R.id.testItem_price, "field 'price'", TextView.class);
        target.useEndTime = Utils.findRequiredViewAsType(source, R.id.testItem_useEndTime, "field 'useEndTime'", TextView.class);
        target.icon = Utils.findRequiredViewAsType(source, R.id.testItem_icon, "field 'icon'", AppCompatImageView.class);
        target.applyDate = Utils.findRequiredViewAsType(source, R.id.freeTest_apply_date, "field 'applyDate'", TextView.class);
        target.applyCount = Utils.findRequiredViewAsType(source, R.id.freeTest_apply_count, "field 'applyCount'", TextView.class);
        target.info = Utils.findRequiredViewAsType(source, R.id.freeTest_info, "field 'info'", TextView.class);
        target.imgLayout = Utils.findRequiredViewAsType(source, R.id.freeTest_imgLayout, "field 'imgLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        FreeTestPreviewActivity target = this.target;
        // A second unbind fails fast, since target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.actionbarRight = null;
        target.shopImage = null;
        target.detailDate = null;
        target.detailName = null;
        target.title = null;
        target.price = null;
        target.useEndTime = null;
        target.icon = null;
        target.applyDate = null;
        target.applyCount = null;
        target.info = null;
        target.imgLayout = null;

        // Only the action-bar view had a listener, so it is the only one detached before the
        // superclass unbinds.
        view2131755165.setOnClickListener(null);
        view2131755165 = null;

        super.unbind();
    }
}
