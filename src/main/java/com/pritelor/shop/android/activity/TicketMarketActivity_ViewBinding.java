/*
 * Binds the ticket market screen's views into the fields of TicketMarketActivity and routes clicks
 * on two of them to its OnClick method. The constructor lets the base binding run first, then
 * looks up each required view inside the source view. It stores each clickable view so that unbind
 * can detach its listener. unbind clears the fields and listeners and then hands over to the base
 * unbind, and calling it a second time throws.
 */
package com.pritelor.shop.android.activity;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity_ViewBinding;

public class TicketMarketActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
    /**
     * Holds the activity until unbind; null marks the bindings as already cleared.
     */
    private TicketMarketActivity target;

    /**
     * These views are kept only so unbind can remove their click listeners.
     */
    private View view2131755165;
    private View view2131755345;

    @UiThread
    public TicketMarketActivity_ViewBinding(TicketMarketActivity target) {
        // With no explicit source, the window's decor view is the root searched for every id.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TicketMarketActivity_ViewBinding(final TicketMarketActivity target, View source) {
        // The base binding runs first, so the inherited fields are set before this class's own
        // views are looked up.
        super(target, source);

        this.target = target;

        View view;
        // The description string is used in the error raised when the id is absent from the
        // layout.
        view = Utils.findRequiredView(source, R.id.actionbar_right, "field 'actionbarRight' and method 'OnClick'");
        target.actionbarRight = Utils.castView(view, R.id.actionbar_right, "field 'actionbarRight'", TextView.class);
        view2131755165 = view;
        // The debouncing listener ignores a click that arrives in quick succession after another,
        // so a double tap calls OnClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        target.count = Utils.findRequiredViewAsType(source, R.id.ticket_count, "field 'count'", TextView.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.ticket_tabLayout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.ticket_viewPager, "field 'viewPager'", ViewPager.class);
        // The QR-code view has no field; it is looked up only to attach the click handler.
        view = Utils.findRequiredView(source, R.id.ticket_qrCode, "method 'OnClick'");
        view2131755345 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        TicketMarketActivity target = this.target;
        // A second unbind fails here, before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.actionbarRight = null;
        target.count = null;
        target.tabLayout = null;
        target.viewPager = null;

        // Detaching the listeners drops the anonymous classes' references to the activity.
        view2131755165.setOnClickListener(null);
        view2131755165 = null;
        view2131755345.setOnClickListener(null);
        view2131755345 = null;

        super.unbind();
    }
}
