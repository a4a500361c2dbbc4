/*
 * Binds FreeTestMarketActivity's views and click handlers to its fields and methods, and undoes
 * that in unbind. The constructor looks up each required view in the source view, assigns the
 * typed field and attaches a debouncing click listener that forwards to target.OnClick. The
 * clickable views are kept in fields only so that unbind can detach their listeners after clearing
 * the activity's references.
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

public class FreeTestMarketActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
    private FreeTestMarketActivity target;

    private View view2131755165;
    private View view2131755240;

    @UiThread
    public FreeTestMarketActivity_ViewBinding(FreeTestMarketActivity target) {
        // With no source view given, lookups search the whole window from its decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FreeTestMarketActivity_ViewBinding(final FreeTestMarketActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.actionbar_right, "field 'actionbarRight' and method 'OnClick'");
        target.actionbarRight = Utils.castView(view, R.id.actionbar_right, "field 'actionbarRight'", TextView.class);
        view2131755165 = view;
        // DebouncingOnClickListener drops quick repeated taps before they reach OnClick; both
        // views share that one handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });

        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.test_tabLayout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.test_viewPager, "field 'viewPager'", ViewPager.class);

        view = Utils.findRequiredView(source, R.id.test_qrCode, "method 'OnClick'");
        view2131755240 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        FreeTestMarketActivity target = this.target;
        // A second unbind fails fast, because target has already been set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.actionbarRight = null;
        target.tabLayout = null;
        target.viewPager = null;

        // Detaching the listeners drops the anonymous classes' hold on the activity before the
        // superclass clears its own bindings.
        view2131755165.setOnClickListener(null);
        view2131755165 = null;

        view2131755240.setOnClickListener(null);
        view2131755240 = null;

        super.unbind();
    }
}
