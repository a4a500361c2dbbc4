/*
 * Shows a small notice dialog with an optional title, a message, and either one confirm button or
 * a confirm and cancel pair. Builder collects the texts, listener and payload, and build passes
 * the builder itself to the dialog, which reads it in onCreate after inflating and binding the
 * views. setMsg changes the builder but refreshes the views only once onCreate has run. Confirming
 * calls the listener and then dismisses the dialog.
 */
package com.pritelor.shop.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.shop.android.R;

/**
 * 通用提示小弹框
 */

public class TipsDialog extends Dialog {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.message)
    TextView msg;
    @BindView(R.id.confirm)
    TextView confirm;
    @BindView(R.id.btn_layout)
    View btnLayout;
    @BindView(R.id.confirm1)
    TextView confirm1;
    /**
     * Same object as the Builder that made it, so later Builder setters reach this dialog too,
     * though views refresh only through updateInfo.
     */
    private Builder builder;
    /**
     * Set after views are bound; calling updateInfo before that would touch unbound fields.
     */
    private boolean isCreate = false;
    public TipsDialog(Builder builder, int themeId) {
        super(builder.context, themeId);
        this.builder = builder;
    }

    public TipsDialog(Builder builder) {
        // The default theme is R.style.loading_dialog.
        this(builder, R.style.loading_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        Window w = getWindow();
        if (w != null) {
            // Inflating against the content view lets the root's layout params apply without
            // attaching the view twice.
            ViewGroup root = (ViewGroup)w.getDecorView().findViewById(android.R.id.content);
            View v = LayoutInflater.from(builder.context).inflate(R.layout.dialog_tips, root, false);
            setContentView(v);
            ButterKnife.bind(this);
            isCreate = true;
            updateInfo();
        }
    }

    private void updateInfo(){
        // A null or empty title hides the title view.
        if (TextUtils.isEmpty(builder.title)){
            title.setVisibility(View.GONE);
        }else {
            title.setVisibility(View.VISIBLE);
            title.setText(builder.title);
        }
        msg.setText(builder.message);
        // Cancel mode hides the lone confirm button and shows the button row; both modes fall back
        // to the text "好的~" when no confirm text is set.
        if (builder.isShowCancel){
            confirm.setVisibility(View.GONE);
            btnLayout.setVisibility(View.VISIBLE);
            confirm1.setText(TextUtils.isEmpty(builder.confirmStr)?"好的~":builder.confirmStr);
        }else {
            confirm.setVisibility(View.VISIBLE);
            btnLayout.setVisibility(View.GONE);
            confirm.setText(TextUtils.isEmpty(builder.confirmStr)?"好的~":builder.confirmStr);
        }
    }

    @OnClick({R.id.confirm, R.id.cancel1, R.id.confirm1})
    public void OnClick(View v){
        switch (v.getId()){
            case R.id.confirm1:
            case R.id.confirm:
                //确定按钮
                if (isShowing()){
                    if (builder.listener != null){
                        // The listener gets the payload if one was set, otherwise true.
                        if (builder.object != null){
                            builder.listener.onFinish(builder.object);
                        }else {
                            builder.listener.onFinish(true);
                        }
                    }
                    dismiss();
                }
                break;
            case R.id.cancel1:
                //取消按钮
                if (isShowing()){
                    dismiss();
                }
                break;
        }
    }

    /**
     * Before the dialog is created, the new text is only stored and appears when onCreate runs.
     */
    public void setMsg(String msg){
        builder.message = msg;
        if (isCreate){
            updateInfo();
        }
    }

    /**
     * Setters return the builder for chaining; unset texts stay null, and each build makes a new
     * dialog that shares this builder.
     */
    public static class Builder {
        /**标题信息**/
        private String title;
        /**消息信息**/
        private String message;
        /**回调监听**/
        private EventObjectListener listener;
        /**传递数据**/
        private Object object;
        private Context context;
        /**确定按钮的信息**/
        private String confirmStr;
        /**是否显示取消**/
        private boolean isShowCancel = false;
        public Builder(Context context){
            this.context = context;
        }
        public Builder setMessage(String msg){
            this.message = msg;
            return this;
        }

        public Builder setTitle(String title){
            this.title = title;
            return this;
        }

        public Builder setConfirmStr(String s){
            this.confirmStr = s;
            return this;
        }

        public Builder setListener(EventObjectListener listener){
            this.listener = listener;
            return this;
        }

        public Builder setObject(Object data){
            this.object = data;
            return this;
        }

        public Builder setShowCancel(boolean show){
            this.isShowCancel = show;
            return this;

        }

        public TipsDialog build(){
            return new TipsDialog(this);
        }

    }
}
