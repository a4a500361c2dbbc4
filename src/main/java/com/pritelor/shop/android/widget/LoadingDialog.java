/*
 * Builds its content in code: a centered column holding a spinner and a message line on a
 * translucent black panel. setMsg sets the text and hides the line when it is empty. Both show
 * methods call setMsg first, so text from an earlier show never lingers.
 */
package com.pritelor.shop.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pritelor.shop.android.R;

/**
 * 加载中的对话框：转圈和一行提示文字（无文字时隐藏）。
 */
public class LoadingDialog extends Dialog {
    private TextView msgView;

    public LoadingDialog(Context context) {
        super(context, R.style.loading_dialog);
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        // An alpha of 0xCC is 204 out of 255, about 80% opaque.
        layout.setBackgroundColor(Color.argb(0xCC, 0, 0, 0));
        layout.addView(new ProgressBar(context));
        msgView = new TextView(context);
        msgView.setTextColor(Color.WHITE);
        msgView.setGravity(Gravity.CENTER);
        msgView.setVisibility(View.GONE);
        layout.addView(msgView);
        setContentView(layout);
        // An outside touch does not close it. Back still cancels, since setCancelable is not
        // called.
        setCanceledOnTouchOutside(false);
    }

    public void setMsg(String msg) {
        msgView.setText(msg);
        msgView.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows the spinner alone.
     */
    @Override
    public void show() {
        setMsg(null);
        super.show();
    }

    public void show(String msg) {
        setMsg(msg);
        super.show();
    }
}
