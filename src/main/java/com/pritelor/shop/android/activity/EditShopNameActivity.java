/*
 * Collects a shop name and strips spaces as the user types. Submit is enabled only while the name
 * is non-empty. Submitting starts a new EditShopInfoParams that holds only the name and opens the
 * address page. A successful upload callback finishes the page.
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

import com.pritelor.shop.android.AppPageDispatch;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity;
import com.pritelor.shop.android.model.EditShopInfoParams;

public class EditShopNameActivity extends PriteLorBaseActivity{
    @BindView(R.id.shopname)
    EditText shopName;
    @BindView(R.id.edit_submit)
    TextView submit;
    private String nameStr;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_edit_shopname;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionbarTitle("店铺信息");
        // Submit's enabled state is set only after the first text change; init leaves it as the
        // layout declares.
        shopName.addTextChangedListener(new NameCheck());
        submit.setOnClickListener(new ShopClick());
    }

    private class ShopClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.edit_submit:
                    // A fresh object is created on every submit, so no other field is carried over
                    // from earlier submits.
                    EditShopInfoParams params = new EditShopInfoParams();
                    params.setShopName(nameStr);
                    AppPageDispatch.startEditShopAddress(EditShopNameActivity.this, params);
                    break;
            }
        }
    }
    private void checkInfo(){
        if(TextUtils.isEmpty(nameStr)){
            submit.setEnabled(false);
        }else{
            submit.setEnabled(true);
        }
    }

    @Override
    protected void onUploadShopInfo(boolean success) {
        if(success){
            finish();
        }
    }

    private class NameCheck implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * setText fires this watcher again, so stripping spaces re-enters it. For "a b",
         * setText("ab") triggers a nested call that sees "ab", moves the cursor to the end and
         * enables submit. The outer call then returns early, skipping checkInfo on the stale text.
         */
        @Override
        public void afterTextChanged(Editable s) {
            if(shopName != null && shopName.getText() != null){
                // Empty text leaves nameStr as "", which checkInfo turns into a disabled submit.
                nameStr = shopName.getText().toString();
                if(nameStr.length() > 0){
                    if(nameStr.contains(" ")){
                        shopName.setText(nameStr.replaceAll(" ", ""));
                        return;
                    }else{
                        // The cursor moves to the end after every edit, even one made mid-text.
                        shopName.setSelection(nameStr.length());
                    }
                }
            }
            checkInfo();
        }
    }
}
