/*
 * Binds EditShopImageActivity's text box, upload layout, submit button and scroll view by id under
 * the given root. Submit clicks go through a DebouncingOnClickListener to the activity's OnClick
 * method. unbind nulls the fields, detaches that click listener and then calls the base unbind.
 * The one-argument constructor uses the window's decor view as the root.
 */
package com.pritelor.shop.android.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity_ViewBinding;
import com.pritelor.shop.android.widget.upload.UploadFileLayout;

public class EditShopImageActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
    private EditShopImageActivity target;

    /**
     * Keeps the submit view found in the constructor so unbind can detach its click listener.
     */
    private View view2131755323;

    @UiThread
    public EditShopImageActivity_ViewBinding(EditShopImageActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EditShopImageActivity_ViewBinding(final EditShopImageActivity target, View source) {
        super(target, source);

        this.target = target;

        target.editText = Utils.findRequiredViewAsType(source, R.id.set_edit, "field 'editText'", EditText.class);
        target.uploadFileLayout = Utils.findRequiredViewAsType(source, R.id.set_upload, "field 'uploadFileLayout'", UploadFileLayout.class);
        // A single lookup serves both the submit field and the click handler. castView then checks
        // that the view is a TextView before assigning it.
        View view = Utils.findRequiredView(source, R.id.set_submit, "field 'submit' and method 'OnClick'");
        target.submit = Utils.castView(view, R.id.set_submit, "field 'submit'", TextView.class);
        view2131755323 = view;
        // The debouncing wrapper collapses rapid repeated taps, so one burst of taps leads to one
        // OnClick call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    }

    @Override
    public void unbind() {
        EditShopImageActivity target = this.target;
        // Clearing target first makes a second unbind call throw rather than run twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.editText = null;
        target.uploadFileLayout = null;
        target.submit = null;
        target.scrollView = null;

        // The listener is removed before the reference is dropped, so the view no longer calls
        // back into the unbound activity.
        view2131755323.setOnClickListener(null);
        view2131755323 = null;

        super.unbind();
    }
}
