/*
 * Lets the user pick shop opening hours and type an optional remark, then passes both inside the
 * incoming EditShopInfoParams to the shop picture page. init reads the params extra, or closes the
 * page if it is missing, and then wires the views. ChooseShopTimeDialog hands back the chosen time
 * string through its submit listener. That listener stores the string, shows it and calls
 * checkInfo to update the submit button. RemarkCheck keeps remarkStr in step with the remark box,
 * and ShopClick sends a tap on the time row to the dialog and a tap on submit to the next page.
 */
package com.pritelor.shop.android.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.common.util.ContextUtil;
import com.pritelor.shop.android.AppPageDispatch;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity;
import com.pritelor.shop.android.model.EditShopInfoParams;
import com.pritelor.shop.android.widget.ChooseShopTimeDialog;

public class EditShopHoursActivity extends PriteLorBaseActivity {
    private EditShopInfoParams intentParams;
    private String openTimeStr;
    private String remarkStr;
    private ChooseShopTimeDialog chooseShopTimeDialog;

    @BindView(R.id.shopopentimelayout)
    View openTimeLayout;

    @BindView(R.id.shopopentime)
    TextView openTime;

    @BindView(R.id.shopopentimecoment)
    EditText openTimeComent;

    @BindView(R.id.edit_submit)
    TextView submit;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_edit_shophours;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        intentParams = getIntent().getParcelableExtra("EditShopInfo_Params");

        // Without the return, init would go on wiring listeners for a page that is already
        // closing, and a later submit tap would dereference the null intentParams.
        if (intentParams == null) {
            toast("参数错误");
            finish();
            return;
        }

        setActionbarTitle("店铺信息");

        openTimeComent.addTextChangedListener(new RemarkCheck());

        // Each view gets its own ShopClick instance, and onClick tells the two apart by view id.
        openTimeLayout.setOnClickListener(new ShopClick());
        submit.setOnClickListener(new ShopClick());

        chooseShopTimeDialog = new ChooseShopTimeDialog(this);
        chooseShopTimeDialog.setTitle("选择时间");
        chooseShopTimeDialog.setCancelable(true);
        chooseShopTimeDialog.setCanceledOnTouchOutside(true);

        chooseShopTimeDialog.setOnSubmitListener(new EventObjectListener() {
            @Override
            public <T> void onFinish(T object) {
                // The result is cast straight to String, so a non-null object of another type
                // would throw ClassCastException.
                if (object != null) {
                    openTimeStr = (String) object;
                    openTime.setText(openTimeStr);
                    checkInfo();
                }
            }
        });
    }

    /**
     * Only the chosen time decides the button state; the remark is optional. checkInfo runs only
     * after a dialog choice, so until then the button keeps the state it started with.
     */
    private void checkInfo() {
        if (TextUtils.isEmpty(openTimeStr)) {
            submit.setEnabled(false);
        } else {
            submit.setEnabled(true);
        }
    }

    @Override
    protected void onUploadShopInfo(boolean isSuccess) {
        if (isSuccess) {
            finish();
        }
    }

    private class RemarkCheck implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (openTimeComent == null || openTimeComent.getText() == null) {
                return;
            }
            remarkStr = openTimeComent.getText().toString();
            if (remarkStr.length() > 0) {
                // Calling setText with the stripped text fires afterTextChanged again. For "ab c",
                // the first pass sets "abc", and the nested pass finds no space, stores "abc" in
                // remarkStr and puts the cursor at 3. The cursor always ends up at the end of the
                // text. Only plain spaces are removed, not tabs.
                if (remarkStr.contains(" ")) {
                    openTimeComent.setText(remarkStr.replaceAll(" ", ""));
                } else {
                    openTimeComent.setSelection(remarkStr.length());
                }
            }
        }
    }

    private class ShopClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.shopopentimelayout: {
                    ContextUtil.hideKeyboard(EditShopHoursActivity.this);
                    ContextUtil.safeShowDialog(chooseShopTimeDialog, EditShopHoursActivity.this);
                    break;
                }
                case R.id.edit_submit: {
                    // remarkStr is still null if the remark box was never edited, because it is
                    // only assigned in afterTextChanged.
                    intentParams.setOpenTime(openTimeStr);
                    intentParams.setOpenTimeComent(remarkStr);
                    AppPageDispatch.startEditShopPicture(EditShopHoursActivity.this, intentParams);
                    break;
                }
            }
        }
    }
}
