/*
 * Connects ServiceProtocolActivity's submit field to the protocol_submit view, which must exist in
 * the layout. unbind clears that field and then lets the base class release its own bindings.
 */
package com.pritelor.shop.android.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity_ViewBinding;

public class ServiceProtocolActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding
{
    private ServiceProtocolActivity target;
    
    @UiThread
    public ServiceProtocolActivity_ViewBinding(ServiceProtocolActivity target)
    {
        // The window's decor view serves as the root for the id lookup.
        this(target, target.getWindow().getDecorView());
    }
    
    @UiThread
    public ServiceProtocolActivity_ViewBinding(ServiceProtocolActivity target,
                                               View source)
    {
        super(target, source);
        
        this.target = target;
        
        target.submit = Utils.findRequiredViewAsType(source, R.id.protocol_submit, "field 'submit'", TextView.class);
    }
    
    @Override
    public void unbind()
    {
        ServiceProtocolActivity target = this.target;
        // A second call to unbind fails here, because target was set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        
        target.submit = null;
        
        super.unbind();
    }
}
