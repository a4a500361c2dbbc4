/*
 * Connects ServiceListActivity's action bar text, refresh layout and list view to their layout ids
 * and sends clicks on the action bar's right view to the activity's OnClick. unbind undoes this:
 * it clears the activity's fields, removes the click listener and then lets the base class clear
 * its own bindings.
 */
package com.pritelor.shop.android.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity_ViewBinding;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class ServiceListActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding
{
    private ServiceListActivity target;
    
    /**
     * Keeps the clicked view so unbind can remove its listener after the activity's field has
     * already been set to null.
     */
    private View actionBarRightView;
    
    @UiThread
    public ServiceListActivity_ViewBinding(ServiceListActivity target)
    {
        // With only an activity given, the window's decor view is the root searched for every id.
        this(target, target.getWindow().getDecorView());
    }
    
    @UiThread
    public ServiceListActivity_ViewBinding(final ServiceListActivity target,
                                           View source)
    {
        super(target, source);
        
        this.target = target;
        
        View view;
        view = Utils.findRequiredView(source, R.id.actionbar_right, "field 'actionBarRight' and method 'OnClick'");
        target.actionBarRight = Utils.castView(view, R.id.actionbar_right, "field 'actionBarRight'", TextView.class);
        actionBarRightView = view;
        // A debouncing listener passes a click on to OnClick, and it drops clicks that arrive too
        // close together.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.OnClick(p0);
            }
        });
        target.ptrFrameLayout = Utils.findRequiredViewAsType(source, R.id.service_ptrFrameLayout, "field 'ptrFrameLayout'", PtrClassicFrameLayout.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.service_listview, "field 'mListView'", ListView.class);
    }
    
    @Override
    public void unbind()
    {
        ServiceListActivity target = this.target;
        // Clearing target first makes a second unbind call fail with this exception instead of
        // clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        
        target.actionBarRight = null;
        target.ptrFrameLayout = null;
        target.mListView = null;
        
        actionBarRightView.setOnClickListener(null);
        actionBarRightView = null;
        
        super.unbind();
    }
}
