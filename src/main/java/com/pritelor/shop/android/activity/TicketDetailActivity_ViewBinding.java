/*
 * Connects TicketDetailActivity's annotated fields to views in the activity's layout and routes
 * taps on its two action bar views to the activity's OnClick method. The superclass constructor
 * handles the base class bindings first. unbind later clears every field and click listener, and a
 * second call throws.
 */
package com.pritelor.shop.android.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritelor.common.widget.LoadMoreListView;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity_ViewBinding;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class TicketDetailActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
    /**
     * Non-null while bindings are active; unbind sets it to null to mark them cleared.
     */
    private TicketDetailActivity target;

    /**
     * Kept so unbind can detach the click listeners from these two views.
     */
    private View actionbarRightView;
    private View actionbarRightTwoView;

    @UiThread
    public TicketDetailActivity_ViewBinding(TicketDetailActivity target) {
        // Looks views up from the window's decor view, so the activity's content view must already
        // be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TicketDetailActivity_ViewBinding(final TicketDetailActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // Throws when the id is missing from the layout; the description string names the field
        // and method in that error message.
        view = Utils.findRequiredView(source, R.id.actionbar_right, "field 'actionbarRight' and method 'OnClick'");
        target.actionbarRight = Utils.castView(view, R.id.actionbar_right, "field 'actionbarRight'", TextView.class);
        actionbarRightView = view;
        // ButterKnife's debouncing listener suppresses rapid repeated clicks before forwarding to
        // the activity's OnClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        // The divider is stored as a plain View, so no cast is needed.
        target.actionbarRightLine = Utils.findRequiredView(source, R.id.actionbar_right_line, "field 'actionbarRightLine'");
        view = Utils.findRequiredView(source, R.id.actionbar_right_two, "field 'actionbarRightTwo' and method 'OnClick'");
        target.actionbarRightTwo = Utils.castView(view, R.id.actionbar_right_two, "field 'actionbarRightTwo'", TextView.class);
        actionbarRightTwoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        // Each call performs the lookup and the cast to the field's type in one step, failing when
        // the view is missing.
        target.time = Utils.findRequiredViewAsType(source, R.id.detail_time, "field 'time'", TextView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.detail_name, "field 'name'", TextView.class);
        target.info = Utils.findRequiredViewAsType(source, R.id.detail_info, "field 'info'", TextView.class);
        target.count = Utils.findRequiredViewAsType(source, R.id.detail_count, "field 'count'", TextView.class);
        target.price = Utils.findRequiredViewAsType(source, R.id.detail_price, "field 'price'", TextView.class);
        target.sell = Utils.findRequiredViewAsType(source, R.id.detail_sell, "field 'sell'", TextView.class);
        target.used = Utils.findRequiredViewAsType(source, R.id.detail_used, "field 'used'", TextView.class);
        target.putEnd = Utils.findRequiredViewAsType(source, R.id.detail_putEnd, "field 'putEnd'", TextView.class);
        target.ptrFrameLayout = Utils.findRequiredViewAsType(source, R.id.detail_ptrFrameLayout, "field 'ptrFrameLayout'", PtrClassicFrameLayout.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.detail_listView, "field 'listView'", LoadMoreListView.class);
    }

    @Override
    public void unbind() {
        TicketDetailActivity target = this.target;
        // Calling unbind twice throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.actionbarRight = null;
        target.actionbarRightLine = null;
        target.actionbarRightTwo = null;
        target.time = null;
        target.name = null;
        target.info = null;
        target.count = null;
        target.price = null;
        target.sell = null;
        target.used = null;
        target.putEnd = null;
        target.ptrFrameLayout = null;
        target.listView = null;

        // Detaches the listeners so the views stop referencing the activity through the anonymous
        // click handlers.
        actionbarRightView.setOnClickListener(null);
        actionbarRightView = null;
        actionbarRightTwoView.setOnClickListener(null);
        actionbarRightTwoView = null;
        // The base class bindings are cleared last, after this class's fields.
        super.unbind();
    }
}
