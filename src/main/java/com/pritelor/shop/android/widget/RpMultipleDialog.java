/*
 * A dialog offers two ways to multiply a received red packet: an order multiple (type 1) and a
 * spend-threshold multiple (type 2). An option whose multiple is null or at most 1 is hidden. Each
 * time the selection changes, the packet amount times the chosen multiple is compared with what
 * remains in the activity's pool. The confirm button then reads either confirm or recharge.
 * Confirm opens the recharge page or hands the chosen type to the listener. The Builder must
 * supply the context, infoBean and receiveBean before the dialog is shown, because onCreate reads
 * all three.
 */
package com.pritelor.shop.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.common.util.StringUtil;
import com.pritelor.shop.android.AppPageDispatch;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.model.ActivityInfoBean;
import com.pritelor.shop.android.model.ShopRpReceiveListBean;

import java.util.Locale;

import org.simple.eventbus.EventBus;

public class RpMultipleDialog extends Dialog {
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.radio_multiple)
    RadioButton multipleRadio;
    @BindView(R.id.multiple_text)
    TextView multipleText;
    @BindView(R.id.multipleLayout)
    View multipleLayout;
    @BindView(R.id.radio_fullMultiple)
    RadioButton fullMultipleRadio;
    @BindView(R.id.fullMultiple_text)
    TextView fullMultipleText;
    @BindView(R.id.fullMultipleLayout)
    View fullMultipleLayout;

    @BindView(R.id.subTitle)
    TextView subTitle;
    @BindView(R.id.confirm)
    TextView confirm;
    private Builder builder;
    /**
     * Selected option: 1 is the order multiple and 2 is the spend-threshold multiple. It starts at
     * 1.
     */
    private int multipleType = 1;
    /**
     * Set by onMultipleTypeChange and read when confirm is tapped.
     */
    private boolean needReCharge = false;
    /**
     * Re-entry guard. Unchecking the other radio fires its listener again, and while this flag is
     * false that call returns at once.
     */
    private boolean isUserCheck = true;

    public RpMultipleDialog(Builder builder, int themeResId) {
        super(builder.context, themeResId);
        this.builder = builder;
    }

    public RpMultipleDialog(Builder builder) {
        this(builder, R.style.loading_dialog);
    }

    public Builder getBuilder() {
        return builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outside taps do not close this dialog, so it ends only through its buttons.
        this.setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        ViewGroup rootGroup = (ViewGroup) window.getDecorView().findViewById(android.R.id.content);
        View view = LayoutInflater.from(builder.context).inflate(R.layout.dialog_rpmultiple, rootGroup, false);
        setContentView(view);
        // ButterKnife binds after setContentView because it looks the annotated views up in the
        // dialog's content.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        setInfo();
    }


    private void setInfo() {
        // A null order multiple, or one of 1 or less, hides that row and switches the default to
        // type 2. For example, a value of 1 selects the spend-threshold option.
        if (builder.infoBean.getOrderMultiple() == null || builder.infoBean.getOrderMultiple() <= 1) {
            multipleLayout.setVisibility(View.GONE);
            multipleType = 2;
        }
        // Hiding the spend-threshold row leaves the selected type unchanged.
        if (builder.infoBean.getOrderFullMultiple() == null || builder.infoBean.getOrderFullMultiple() <= 1) {
            fullMultipleLayout.setVisibility(View.GONE);
        }
        // Two listener instances share the single isUserCheck flag, so a call from either one
        // blocks the other.
        multipleRadio.setOnCheckedChangeListener(new OnCheckChange());
        fullMultipleRadio.setOnCheckedChangeListener(new OnCheckChange());

        // The name row appears only when the receiver's nickname is non-empty.
        if (builder.receiveBean != null && !TextUtils.isEmpty(builder.receiveBean.getNickName())) {
            name.setVisibility(View.VISIBLE);
            name.setText(String.format(Locale.getDefault(), "%1$s红包翻倍", builder.receiveBean.getNickName()));
        } else {
            name.setVisibility(View.GONE);
        }
        // Runs once with the default type (2 when only the spend multiple is set) so colours,
        // subtitle and confirm text are right before any tap.
        onMultipleTypeChange();
        // Shows the packet amount times the multiple, for example 2.5 × 3 = 7.5, for a shown option.
        if (multipleLayout.getVisibility() == View.VISIBLE) {
            multipleText.setText(String.format(Locale.getDefault(), "已下单 X%1$d=%2$s元", builder.infoBean.getOrderMultiple(), StringUtil.getDecimalString(builder.receiveBean.getRealMoney() * builder.infoBean.getOrderMultiple())));
        }
        if (fullMultipleLayout.getVisibility() == View.VISIBLE) {
            fullMultipleText.setText(String.format(Locale.getDefault(), "消费满%1$s元 X%2$d=%3$s元", StringUtil.getDecimalString(builder.infoBean.getOrderFullMoney()), builder.infoBean.getOrderFullMultiple(), StringUtil.getDecimalString(builder.receiveBean.getRealMoney() * builder.infoBean.getOrderFullMultiple())));
        }
    }

    private class OnCheckChange implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Ignores uncheck events and calls made while the other radio is being cleared.
            if (!isUserCheck || !isChecked) {
                return;
            }
            isUserCheck = false;
            switch (buttonView.getId()) {
                case R.id.radio_multiple:
                    multipleType = 1;
                    // Clears the other radio by hand, so only one option stays checked.
                    fullMultipleRadio.setChecked(false);
                    break;
                case R.id.radio_fullMultiple:
                    multipleType = 2;
                    multipleRadio.setChecked(false);
                    break;
            }
            isUserCheck = true;
            onMultipleTypeChange();
        }
    }

    private void onMultipleTypeChange() {
        // The pool left is the total minus what has been sent. For example, total 100 and sent 90
        // leave 10. A 2.5 packet at multiple 3 needs 7.5, which fits, and the button reads 确定. At
        // multiple 5 it needs 12.5, which exceeds 10, and the button reads 去充值.
        double leftMoney = builder.infoBean.getTotal() - builder.infoBean.getSent();//红包总金额-已领取总金额
        double rpMoney = builder.receiveBean.getRealMoney();
        double needMoney = 0;
        switch (multipleType) {
            case 1:
                needMoney = rpMoney * builder.infoBean.getOrderMultiple();
                multipleText.setTextColor(ContextCompat.getColor(builder.context, R.color.black));
                fullMultipleText.setTextColor(ContextCompat.getColor(builder.context, R.color.gray_text));
                break;
            case 2:
                needMoney = rpMoney * builder.infoBean.getOrderFullMultiple();
                multipleText.setTextColor(ContextCompat.getColor(builder.context, R.color.gray_text));
                fullMultipleText.setTextColor(ContextCompat.getColor(builder.context, R.color.black));
                break;
        }
        // A need exactly equal to what is left still counts as enough.
        if (needMoney > leftMoney) {
            needReCharge = true;
            confirm.setText("去充值");
            subTitle.setTextColor(ContextCompat.getColor(builder.context, R.color.color_tips_confirm));
            subTitle.setText(String.format(Locale.getDefault(), "当前红包：%1$s 无法翻倍", StringUtil.getDecimalString(leftMoney)));
        } else {
            needReCharge = false;
            confirm.setText("确定");
            subTitle.setTextColor(ContextCompat.getColor(builder.context, R.color.gray_dark));
            subTitle.setText(String.format(Locale.getDefault(), "已领取红包：%1$s元", StringUtil.getDecimalString(builder.receiveBean.getRealMoney())));
        }
    }


    @OnClick({R.id.multipleLayout, R.id.fullMultipleLayout, R.id.cancel, R.id.confirm})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.multipleLayout:
                // Tapping a whole row checks its radio, and that runs the same selection logic as
                // tapping the radio itself.
                multipleRadio.setChecked(true);
                break;
            case R.id.fullMultipleLayout:
                fullMultipleRadio.setChecked(true);
                break;
            case R.id.cancel:
                if (isShowing()) {
                    dismiss();
                }
                break;
            case R.id.confirm:
                // The dialog dismisses before either follow-up action runs.
                if (isShowing()) {
                    dismiss();
                }
                // needReCharge reflects the last computation in onMultipleTypeChange. Otherwise
                // the listener receives the chosen type, 1 or 2.
                if (needReCharge) {
                    //去充值
                    AppPageDispatch.startReCharge(builder.context, builder.infoBean);
                } else {
                    if (builder.listener != null) {
                        builder.listener.onFinish(multipleType);
                    }
                }
                break;
        }
    }


    /**
     * Collects the context, listener, received packet and activity info that the dialog reads.
     */
    public static class Builder {
        private Context context;
        private EventObjectListener listener;
        private ShopRpReceiveListBean.RpReceiveBean receiveBean;
        private ActivityInfoBean infoBean;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setReceiveBean(ShopRpReceiveListBean.RpReceiveBean receiveBean) {
            this.receiveBean = receiveBean;
            return this;
        }

        public ShopRpReceiveListBean.RpReceiveBean getReceiveBean() {
            return receiveBean;
        }

        public Builder setInfoBean(ActivityInfoBean infoBean) {
            this.infoBean = infoBean;
            return this;
        }

        public Builder setListener(EventObjectListener listener) {
            this.listener = listener;
            return this;
        }


        public RpMultipleDialog build() {
            return new RpMultipleDialog(this);
        }
    }
}
