/*
 * Binds the ticket preview screen's views into the fields of TicketPreviewActivity and sends
 * clicks on the action-bar right button to its OnClick. The constructor first lets the base
 * binding run, then resolves each required id in the source view, casting to a widget type where
 * the field needs one. unbind nulls every field, detaches the single click listener and then calls
 * the base unbind. Once target is cleared, any further unbind call throws.
 */
package com.pritelor.shop.android.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity_ViewBinding;
import com.pritelor.shop.android.widget.couponview.CouponView;

public class TicketPreviewActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
    /**
     * Null after unbind, which is how a repeated unbind is detected.
     */
    private TicketPreviewActivity target;

    /**
     * Kept only so unbind can remove the click listener.
     */
    private View view2131755165;

    @UiThread
    public TicketPreviewActivity_ViewBinding(TicketPreviewActivity target) {
        // The window's decor view serves as the search root when no source is given.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TicketPreviewActivity_ViewBinding(final TicketPreviewActivity target, View source) {
        // The base binding goes first, so inherited fields exist before these lookups.
        super(target, source);

        this.target = target;

        View view;
        // A missing id raises an error that includes this description, which names both the field
        // and the method.
        view = Utils.findRequiredView(source, R.id.actionbar_right, "field 'actionbarRight' and method 'OnClick'");
        target.actionbarRight = Utils.castView(view, R.id.actionbar_right, "field 'actionbarRight'", TextView.class);
        view2131755165 = view;
        // The debouncing listener swallows rapid repeat taps, so share is not started twice by one
        // double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        // Each lookup both finds and casts the view; a view of the wrong type fails with the field
        // name in the message.
        target.shopImage = Utils.findRequiredViewAsType(source, R.id.item_shopImage, "field 'shopImage'", ImageView.class);
        target.detailDate = Utils.findRequiredViewAsType(source, R.id.item_date, "field 'detailDate'", TextView.class);
        target.shopName = Utils.findRequiredViewAsType(source, R.id.item_shopName, "field 'shopName'", TextView.class);
        target.topLayout = Utils.findRequiredViewAsType(source, R.id.ticketItem_topLayout, "field 'topLayout'", CouponView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.ticketItem_title, "field 'title'", TextView.class);
        target.topPrice = Utils.findRequiredViewAsType(source, R.id.ticketItem_topPrice, "field 'topPrice'", TextView.class);
        target.fullOrder = Utils.findRequiredViewAsType(source, R.id.ticketItem_fullOrder, "field 'fullOrder'", TextView.class);
        target.useDate = Utils.findRequiredViewAsType(source, R.id.ticketItem_useDate, "field 'useDate'", TextView.class);
        // Fields declared as plain View need no cast, so only findRequiredView is used.
        target.bottomLayout = Utils.findRequiredView(source, R.id.ticketItem_bottomLayout, "field 'bottomLayout'");
        target.bottomPrice = Utils.findRequiredViewAsType(source, R.id.ticketItem_bottomPrice, "field 'bottomPrice'", TextView.class);
        target.leftCircle = Utils.findRequiredView(source, R.id.ticketItem_left_circle, "field 'leftCircle'");
        target.rightCircle = Utils.findRequiredView(source, R.id.ticketItem_right_circle, "field 'rightCircle'");
        target.choose = Utils.findRequiredView(source, R.id.ticketItem_choose, "field 'choose'");
        target.lineSpace = Utils.findRequiredView(source, R.id.ticketItem_line_space, "field 'lineSpace'");
        target.tips = Utils.findRequiredViewAsType(source, R.id.ticket_tips, "field 'tips'", TextView.class);
        target.applyDate = Utils.findRequiredViewAsType(source, R.id.ticket_apply_date, "field 'applyDate'", TextView.class);
        target.applyCount = Utils.findRequiredViewAsType(source, R.id.ticket_apply_count, "field 'applyCount'", TextView.class);
        target.info = Utils.findRequiredViewAsType(source, R.id.ticket_info, "field 'info'", TextView.class);
        target.imgLayout = Utils.findRequiredViewAsType(source, R.id.ticket_imgLayout, "field 'imgLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        TicketPreviewActivity target = this.target;
        // A second call fails here, before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.actionbarRight = null;
        target.shopImage = null;
        target.detailDate = null;
        target.shopName = null;
        target.topLayout = null;
        target.title = null;
        target.topPrice = null;
        target.fullOrder = null;
        target.useDate = null;
        target.bottomLayout = null;
        target.bottomPrice = null;
        target.leftCircle = null;
        target.rightCircle = null;
        target.choose = null;
        target.lineSpace = null;
        target.tips = null;
        target.applyDate = null;
        target.applyCount = null;
        target.info = null;
        target.imgLayout = null;

        // Removing the listener drops the anonymous class's reference to the activity.
        view2131755165.setOnClickListener(null);
        view2131755165 = null;

        // The base unbind runs last, after this class has cleared its own fields.
        super.unbind();
    }
}
