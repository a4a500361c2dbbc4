/*
 * Connects TicketAddActivity's form views, which are text inputs, four time or date views, two
 * pairs of radio buttons and a submit view, to their layout ids. It routes their events to the
 * activity: all four time views and submit share one OnClick, and each radio button has its own
 * checked-change handler that receives only the new checked state. Each view that gets a listener
 * is also saved here so unbind can detach it. unbind clears every field, then every listener, then
 * calls the base class.
 */
package com.pritelor.shop.android.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity_ViewBinding;
import com.pritelor.shop.android.widget.ScrollEditText;

public class TicketAddActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding
{
    private TicketAddActivity target;
    
    /**
     * These nine views are kept only so unbind can remove their listeners after the activity's
     * fields are cleared. There is one for each view that gets a click or checked-change listener.
     */
    private View putStartTimeView;
    private View putEndTimeView;
    private View radioFreeView;
    private View radioPayView;
    private View startTimeView;
    private View endTimeView;
    private View radioUnLimitedView;
    private View radioLimitedView;
    private View submitView;
    
    @UiThread
    public TicketAddActivity_ViewBinding(TicketAddActivity target)
    {
        // With only an activity given, the window's decor view is the root searched for every id.
        this(target, target.getWindow().getDecorView());
    }
    
    @UiThread
    public TicketAddActivity_ViewBinding(final TicketAddActivity target,
                                         View source)
    {
        super(target, source);
        
        this.target = target;
        
        View view;
        // These views only fill fields and get no listener. The lookup fails if an id is missing
        // or the view is not of the given type.
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.ticket_scrollView, "field 'scrollView'", ScrollView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.ticket_name, "field 'name'", EditText.class);
        target.price = Utils.findRequiredViewAsType(source, R.id.ticket_price, "field 'price'", EditText.class);
        target.count = Utils.findRequiredViewAsType(source, R.id.ticket_count, "field 'count'", EditText.class);
        target.info = Utils.findRequiredViewAsType(source, R.id.ticket_info, "field 'info'", ScrollEditText.class);
        // putStartTime, putEndTime, startTime, endTime and submit all call the same OnClick, so
        // that method must switch on the clicked view's id.
        view = Utils.findRequiredView(source, R.id.ticket_putStartTime, "field 'putStartTime' and method 'OnClick'");
        target.putStartTime = Utils.castView(view, R.id.ticket_putStartTime, "field 'putStartTime'", TextView.class);
        putStartTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ticket_putEndTime, "field 'putEndTime' and method 'OnClick'");
        target.putEndTime = Utils.castView(view, R.id.ticket_putEndTime, "field 'putEndTime'", TextView.class);
        putEndTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.OnClick(p0);
            }
        });
        // The checked-change handler gets only the boolean. It fires whenever the button is
        // checked or unchecked, so OnFreeCheckChanged must look at the value to know which way it
        // went.
        view = Utils.findRequiredView(source, R.id.radio_free, "field 'radioFree' and method 'OnFreeCheckChanged'");
        target.radioFree = Utils.castView(view, R.id.radio_free, "field 'radioFree'", RadioButton.class);
        radioFreeView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1)
            {
                target.OnFreeCheckChanged(p1);
            }
        });
        // This is wired the same way as radioFree, but the change goes to OnPayCheckChanged, so
        // the free and pay buttons report to separate methods.
        view = Utils.findRequiredView(source, R.id.radio_pay, "field 'radioPay' and method 'OnPayCheckChanged'");
        target.radioPay = Utils.castView(view, R.id.radio_pay, "field 'radioPay'", RadioButton.class);
        radioPayView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1)
            {
                target.OnPayCheckChanged(p1);
            }
        });
        // The two payment inputs are plain field bindings with no listener.
        target.payMoney = Utils.findRequiredViewAsType(source, R.id.ticket_payMoney, "field 'payMoney'", EditText.class);
        target.payCount = Utils.findRequiredViewAsType(source, R.id.ticket_payCount, "field 'payCount'", EditText.class);
        view = Utils.findRequiredView(source, R.id.ticket_startTime, "field 'startTime' and method 'OnClick'");
        target.startTime = Utils.castView(view, R.id.ticket_startTime, "field 'startTime'", TextView.class);
        startTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ticket_endTime, "field 'endTime' and method 'OnClick'");
        target.endTime = Utils.castView(view, R.id.ticket_endTime, "field 'endTime'", TextView.class);
        endTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.OnClick(p0);
            }
        });
        // The unlimited and limited buttons follow the same pattern as free and pay, each with its
        // own handler that receives only the checked state.
        view = Utils.findRequiredView(source, R.id.radio_unLimited, "field 'radioUnLimited' and method 'OnUnLimitedCheckChanged'");
        target.radioUnLimited = Utils.castView(view, R.id.radio_unLimited, "field 'radioUnLimited'", RadioButton.class);
        radioUnLimitedView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1)
            {
                target.OnUnLimitedCheckChanged(p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.radio_limited, "field 'radioLimited' and method 'OnLimitedCheckChanged'");
        target.radioLimited = Utils.castView(view, R.id.radio_limited, "field 'radioLimited'", RadioButton.class);
        radioLimitedView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1)
            {
                target.OnLimitedCheckChanged(p1);
            }
        });
        // limitedMoney is a field only and gets no listener.
        target.limitedMoney = Utils.findRequiredViewAsType(source, R.id.ticket_limitedMoney, "field 'limitedMoney'", EditText.class);
        // submit is stored as a plain View with no cast, so it can be any view type in the layout
        // as long as it accepts a click listener.
        view = Utils.findRequiredView(source, R.id.ticket_submit, "field 'submit' and method 'OnClick'");
        target.submit = view;
        submitView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.OnClick(p0);
            }
        });
    }
    
    @Override
    public void unbind()
    {
        TicketAddActivity target = this.target;
        // A second unbind throws here, because target is set to null before any field is cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        
        // All 17 view fields in the activity are set to null, so the activity must not use them
        // after unbind.
        target.scrollView = null;
        target.name = null;
        target.price = null;
        target.count = null;
        target.info = null;
        target.putStartTime = null;
        target.putEndTime = null;
        target.radioFree = null;
        target.radioPay = null;
        target.payMoney = null;
        target.payCount = null;
        target.startTime = null;
        target.endTime = null;
        target.radioUnLimited = null;
        target.radioLimited = null;
        target.limitedMoney = null;
        target.submit = null;
        
        // Click listeners are removed through the saved views, because the matching activity
        // fields were nulled just above.
        putStartTimeView.setOnClickListener(null);
        putStartTimeView = null;
        putEndTimeView.setOnClickListener(null);
        putEndTimeView = null;
        ((CompoundButton) radioFreeView).setOnCheckedChangeListener(null);
        radioFreeView = null;
        ((CompoundButton) radioPayView).setOnCheckedChangeListener(null);
        radioPayView = null;
        startTimeView.setOnClickListener(null);
        startTimeView = null;
        endTimeView.setOnClickListener(null);
        endTimeView = null;
        ((CompoundButton) radioUnLimitedView).setOnCheckedChangeListener(null);
        radioUnLimitedView = null;
        ((CompoundButton) radioLimitedView).setOnCheckedChangeListener(null);
        radioLimitedView = null;
        submitView.setOnClickListener(null);
        submitView = null;
        
        // The base class unbinds last, after this class has released all of its own views.
        super.unbind();
    }
}
