/*
 * Connects ShopCodeActivity's action bar text and image fields to their layout views. Clicks on
 * both the action bar's right view and the download view go to a single OnClick, so the activity
 * must tell them apart by view id. unbind clears both fields and detaches both listeners before
 * the base class unbinds.
 */
package com.pritelor.shop.android.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity_ViewBinding;

public class ShopCodeActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding
{
    private ShopCodeActivity target;
    
    private View actionBarRightView;
    /**
     * The download view has no field in the activity and is kept here only so unbind can remove
     * its click listener.
     */
    private View shopCodeDownloadView;
    
    @UiThread
    public ShopCodeActivity_ViewBinding(ShopCodeActivity target)
    {
        // The window's decor view is the root searched for every id.
        this(target, target.getWindow().getDecorView());
    }
    
    @UiThread
    public ShopCodeActivity_ViewBinding(final ShopCodeActivity target,
                                        View source)
    {
        super(target, source);
        
        this.target = target;
        
        View view;
        view = Utils.findRequiredView(source, R.id.actionbar_right, "field 'actionbarRight' and method 'OnClick'");
        target.actionbarRight = Utils.castView(view, R.id.actionbar_right, "field 'actionbarRight'", TextView.class);
        actionBarRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.OnClick(p0);
            }
        });
        target.imageView = Utils.findRequiredViewAsType(source, R.id.shopCode_img, "field 'imageView'", ImageView.class);
        // This lookup takes the view only for its click handler, and its description names the
        // method alone because no field receives it.
        view = Utils.findRequiredView(source, R.id.shopCode_download, "method 'OnClick'");
        shopCodeDownloadView = view;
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
        ShopCodeActivity target = this.target;
        // Repeat unbind calls fail here, because target is cleared before any field is set to
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        
        target.actionbarRight = null;
        target.imageView = null;
        
        // Listeners are removed through the saved views, because the activity's fields have just
        // been set to null and no field ever held the download view.
        actionBarRightView.setOnClickListener(null);
        actionBarRightView = null;
        shopCodeDownloadView.setOnClickListener(null);
        shopCodeDownloadView = null;
        
        super.unbind();
    }
}
