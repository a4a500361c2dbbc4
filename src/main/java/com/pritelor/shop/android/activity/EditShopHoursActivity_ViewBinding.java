/*
 * Looks up the four views of EditShopHoursActivity by id under the given root and assigns them to
 * its fields, on top of the base binding. unbind clears those fields again. The one-argument
 * constructor uses the window's decor view as the root. The required-view lookups throw if an id
 * is missing or the view has the wrong type.
 */
package com.pritelor.shop.android.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity_ViewBinding;

public class EditShopHoursActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
    private EditShopHoursActivity target;

    @UiThread
    public EditShopHoursActivity_ViewBinding(EditShopHoursActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EditShopHoursActivity_ViewBinding(EditShopHoursActivity target, View source) {
        super(target, source);

        this.target = target;

        target.openTimeLayout = Utils.findRequiredView(source, R.id.shopopentimelayout, "field 'openTimeLayout'");
        target.openTime = Utils.findRequiredViewAsType(source, R.id.shopopentime, "field 'openTime'", TextView.class);
        target.openTimeComent = Utils.findRequiredViewAsType(source, R.id.shopopentimecoment, "field 'openTimeComent'", EditText.class);
        target.submit = Utils.findRequiredViewAsType(source, R.id.edit_submit, "field 'submit'", TextView.class);
    }

    @Override
    public void unbind() {
        EditShopHoursActivity target = this.target;
        // The target reference is cleared before the fields, so a second unbind call throws
        // instead of clearing twice. The base unbind runs last, after this class's own fields are
        // released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.openTimeLayout = null;
        target.openTime = null;
        target.openTimeComent = null;
        target.submit = null;

        super.unbind();
    }
}
