/*
 * Shows a dialog for confirming the use of either a free-trial sign-up or a ticket, where a ticket
 * may offer a coupon and a cash part. A Builder collects the context, the type constant, the data
 * beans and an EventObjectListener, and build() hands that Builder itself to the dialog, which
 * keeps it as shared state. onCreate inflates the layout, binds the views through ButterKnife and
 * then calls updateInfo, which fills the views from the bean that the type selects. The refresh
 * methods replace a bean on the Builder and redraw only once onCreate has run, and the submit tap
 * reports ticketUseType to the listener.
 */
package com.pritelor.shop.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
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
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.model.FreeTestListBean;
import com.pritelor.shop.android.model.FreeTestReceiveDetailBean;
import com.pritelor.shop.android.model.TicketCashListBean;
import com.pritelor.shop.android.model.TicketListBean;
import com.pritelor.shop.android.model.TicketReceiveDetailBean;
import com.pritelor.shop.android.util.DateFormatUtil;

import java.util.Locale;

public class UseQrCodeDialog extends Dialog {

    /**
     * Values for Builder.setType that pick the branch in updateInfo; because that switch has no
     * default, any other value leaves both layouts exactly as inflated.
     */
    public static final int FreeTest = 1;
    public static final int Ticket = 2;

    /**
     * Shared with the refresh methods, which replace beans on this same Builder, so updateInfo
     * always reads the latest data from it.
     */
    private Builder builder;
    /**
     * Set only after the views are bound in onCreate; a refresh call made before that just stores
     * its bean, which onCreate's own updateInfo call then picks up.
     */
    private boolean isCreate = false;
    /**
     * Sent unchanged to the listener on submit; only updateInfo and OnCheckChange write it.
     */
    private int ticketUseType = 1; // 1为用优惠，0为用现金
    /**
     * Cleared by OnCheckChange while it unchecks the other radio button, so the callbacks that
     * change raises are ignored.
     */
    private boolean isUserCheck = true;
    /**
     * Cleared when the coupon has expired, so taps on the coupon row no longer re-select the top
     * radio button.
     */
    private boolean canCheckTop = true;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.freeTestLayout)
    View freeTestLayout;
    @BindView(R.id.freeTest_price)
    TextView freeTestPrice;
    @BindView(R.id.freeTest_useEndTime)
    TextView freeTestUseEndTime;

    @BindView(R.id.ticketLayout)
    View ticketLayout;
    @BindView(R.id.ticketUsedLayout)
    View ticketUsedLayout;
    @BindView(R.id.ticketUsed_price)
    TextView ticketUsedPrice;
    @BindView(R.id.ticketUsed_status)
    TextView ticketUsedStatus;
    @BindView(R.id.ticketUsed_useTime)
    TextView ticketUsedUseTime;

    @BindView(R.id.ticketPayLayout)
    View ticketPayLayout;
    @BindView(R.id.ticketPay_topCheck)
    RadioButton ticketPayTopCheck;
    @BindView(R.id.ticketPay_topPrice)
    TextView ticketPayTopPrice;
    @BindView(R.id.ticketPay_topStatus)
    View ticketPayTopStatus;
    @BindView(R.id.ticketPay_status)
    TextView ticketPayStatus;
    @BindView(R.id.ticketPay_useTime)
    TextView ticketPayUseTime;
    @BindView(R.id.ticketCashLayout)
    View cashLayout;
    @BindView(R.id.ticketPay_bottomCheck)
    RadioButton ticketPayBottomCheck;
    @BindView(R.id.ticketPay_bottomPrice)
    TextView ticketPayBottomPrice;

    @BindView(R.id.useTime)
    TextView useTime;
    @BindView(R.id.submit)
    TextView submit;


    public UseQrCodeDialog(Builder builder) {
        // Uses the loading_dialog style unless a theme is passed.
        this(builder, R.style.loading_dialog);
    }

    public UseQrCodeDialog(Builder builder, int theme) {
        super(builder.context, theme);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the dialog do not dismiss it; the close button, handled in OnClick,
        // dismisses it.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        // Without a window the views stay unbound and isCreate stays false, so later refresh calls
        // only store their beans.
        if (window != null) {
            ViewGroup rootGroup = (ViewGroup) window.getDecorView().findViewById(android.R.id.content);
            // Inflating against the content container with attachToRoot false lets the root's
            // layout params be built for that parent before setContentView attaches it.
            View view = LayoutInflater.from(builder.context).inflate(R.layout.dialog_use_qrcode, rootGroup, false);
            setContentView(view);
            // Binding must come before updateInfo, which writes to the bound view fields.
            ButterKnife.bind(this);

            isCreate = true;
            updateInfo();
        }
    }

    /**
     * Rebuilds the visible state from builder.type and the current bean. It can run many times, so
     * each branch resets the text, visibility and enabled state it depends on instead of assuming
     * a fresh layout.
     */
    private void updateInfo() {
        switch (builder.type) {
            case FreeTest:
                ticketLayout.setVisibility(View.GONE);
                freeTestLayout.setVisibility(View.VISIBLE);
                // A null free-trial bean only switches the layouts; title, price and button keep
                // whatever they showed before.
                if (builder.freeTestBean != null) {
                    FreeTestListBean.FreeTestBean actBean = builder.freeTestBean.getAct();
                    if (actBean != null) {
                        title.setText(actBean.getTitle());
                        // The ¥ sign is prefixed to StringUtil's decimal string, and getDelStr
                        // strikes the whole text through.
                        freeTestPrice.setText(getDelStr(String.format("¥%1$s", StringUtil.getDecimalString(actBean.getPrice()))));
                        if (actBean.getActEndTime() != null) {
                            freeTestUseEndTime.setText(DateFormatUtil.Instance.getUseEnd(actBean.getActEndTime().getTime()));
                        }
                    }

                    // Cleared first so a use time from an earlier bean does not linger when this
                    // bean has none.
                    useTime.setText("");
                    FreeTestReceiveDetailBean.SignBean signBean = builder.freeTestBean.getSign();
                    if (signBean != null) {
                        // Made visible again because an earlier bean without a sign record may
                        // have hidden it.
                        submit.setVisibility(View.VISIBLE);
                        // Only sign state 2 allows use: use state 1 disables the button with the
                        // used label and shows the use time, and any other use state enables
                        // confirm. Every other sign state disables the button with the
                        // not-signed-up label.
                        if (signBean.getSignState() == 2) {
                            if (signBean.getUseState() == 1) {
                                submit.setText("已使用");
                                submit.setEnabled(false);
                                if (signBean.getUseTime() != null) {
                                    useTime.setText(String.format(Locale.getDefault(), "使用时间：%1$s", DateFormatUtil.Instance.getChinaYearTime(signBean.getUseTime().getTime())));
                                }
                            } else {
                                submit.setText("确认使用");
                                submit.setEnabled(true);
                            }
                        } else {
                            submit.setEnabled(false);
                            submit.setText("未报名成功");
                        }
                    } else {
                        submit.setVisibility(View.GONE);
                    }
                }
                break;
            case Ticket:
                ticketLayout.setVisibility(View.VISIBLE);
                freeTestLayout.setVisibility(View.GONE);
                // A null order leaves all ticket views untouched; the activity bean only supplies
                // the title and the validity period.
                TicketCashListBean.TicketCashBean orderBean = builder.ticketBean.getOrder();
                if (orderBean != null) {
                    TicketListBean.TicketBean actBean = builder.ticketBean.getAct();
                    if (actBean != null) {
                        title.setText(actBean.getTitle());
                    }
                    // Use state 0 shows the pay layout, where the user picks coupon or cash; state
                    // 1 and any unknown value show the read-only used layout.
                    switch (orderBean.getUseState()) {
                        case 0: // 未使用
                            // Each redraw starts on the coupon choice, so a choice the user made
                            // earlier is reset; the expired branch below may switch to cash.
                            ticketUseType = 1;
                            ticketPayBottomCheck.setChecked(false);
                            ticketPayTopCheck.setChecked(true);
                            submit.setText("确认使用");
                            submit.setEnabled(true);
                            ticketPayLayout.setVisibility(View.VISIBLE);
                            ticketUsedLayout.setVisibility(View.GONE);
                            ticketPayTopPrice.setText(String.format("¥%1$s", StringUtil.getDecimalString(orderBean.getDiscountPrice())));
                            // Limit state 0 shows the no-minimum label; any other value inserts
                            // the limit price into the minimum-spend label, so a limit of 100
                            // appears as the decimal string of 100 followed by the yuan text.
                            ticketPayStatus.setText(orderBean.getDiscountLimitState() == 0 ? "无消费金额限制" : String.format(Locale.getDefault(), "满%1$s元使用", StringUtil.getDecimalString(orderBean.getDiscountLimitPrice())));
                            if (actBean != null) {
                                ticketPayUseTime.setVisibility(View.VISIBLE);
                                // A missing start or end date becomes an empty string, so the text
                                // can begin or end with the dash.
                                ticketPayUseTime.setText(String.format(Locale.getDefault(), "%1$s-%2$s使用",
                                        actBean.getUseTimeStart() == null ? "" : DateFormatUtil.Instance.getChinaYearTime(actBean.getUseTimeStart().getTime()),
                                        actBean.getUseTimeEnd() == null ? "" : DateFormatUtil.Instance.getChinaYearTime(actBean.getUseTimeEnd().getTime())));
                            } else {
                                ticketPayUseTime.setVisibility(View.GONE);
                            }
                            // Hidden by default and shown only for an expired coupon, so a redraw
                            // with a new bean drops a stale expired marker.
                            ticketPayTopStatus.setVisibility(View.GONE);
                            // An expired coupon is disabled, its period struck through and the
                            // selection moved to cash. With no cash price there is nothing left to
                            // pay with, so submit is disabled; otherwise ticketUseType becomes 0
                            // so that submit reports cash.
                            if (actBean != null && actBean.getExpireFlag() == 2) { // 已过期
                                ticketPayTopCheck.setEnabled(false);
                                ticketPayTopPrice.setEnabled(false);
                                ticketPayTopStatus.setVisibility(View.VISIBLE);
                                CharSequence timeStr = ticketPayUseTime.getText();
                                if (!TextUtils.isEmpty(timeStr))
                                    ticketPayUseTime.setText(getDelStr(timeStr.toString()));
                                // On the first pass the listeners are not attached yet, so these
                                // calls leave ticketUseType alone and the lines below set it
                                // directly.
                                ticketPayTopCheck.setChecked(false);
                                ticketPayBottomCheck.setChecked(true);
                                if (orderBean.getPrice() <= 0) {
                                    submit.setText("无法使用");
                                    submit.setEnabled(false);
                                } else
                                    ticketUseType = 0;
                                canCheckTop = false;
                            }
                            // A price of 0 or less means there is no cash part: the coupon radio
                            // and the cash row are hidden and no listeners are attached.
                            if (orderBean.getPrice() <= 0) {
                                ticketPayTopCheck.setVisibility(View.GONE);
                                cashLayout.setVisibility(View.GONE);
                            } else {
                                ticketPayTopCheck.setVisibility(View.VISIBLE);
                                cashLayout.setVisibility(View.VISIBLE);
                                ticketPayBottomPrice.setText(String.format(Locale.getDefault(), "¥%1$s", StringUtil.getDecimalString(orderBean.getPrice())));

                                // Each radio button gets its own OnCheckChange, which keeps the
                                // two choices mutually exclusive.
                                ticketPayTopCheck.setOnCheckedChangeListener(new OnCheckChange());
                                ticketPayBottomCheck.setOnCheckedChangeListener(new OnCheckChange());
                            }
                            break;
                        case 1:
                        default:
                            ticketPayLayout.setVisibility(View.GONE);
                            ticketUsedLayout.setVisibility(View.VISIBLE);
                            submit.setText("已使用");
                            submit.setEnabled(false);
                            useTime.setText("");
                            // Discount use state 1 shows the coupon amount, limit, validity and
                            // coupon use time; any other value is shown as a cash voucher with no
                            // limits, using the order price and the cash use time.
                            switch (orderBean.getDiscountUseState()) {
                                case 1: // 1是用券
                                    ticketUsedPrice.setText(String.format(Locale.getDefault(), "¥%1$s", StringUtil.getDecimalString(orderBean.getDiscountPrice())));
                                    ticketUsedStatus.setText(orderBean.getDiscountLimitState() == 0 ? "无消费限制" : String.format(Locale.getDefault(), "满%1$s元使用", StringUtil.getDecimalString(orderBean.getDiscountLimitPrice())));
                                    if (actBean != null) {
                                        ticketUsedUseTime.setVisibility(View.VISIBLE);
                                        ticketUsedUseTime.setText(String.format(Locale.getDefault(), "%1$s-%2$s使用",
                                                actBean.getUseTimeStart() == null ? "" : DateFormatUtil.Instance.getChinaYearTime(actBean.getUseTimeStart().getTime()),
                                                actBean.getUseTimeEnd() == null ? "" : DateFormatUtil.Instance.getChinaYearTime(actBean.getUseTimeEnd().getTime())));
                                    } else {
                                        ticketUsedUseTime.setVisibility(View.GONE);
                                    }
                                    if (orderBean.getDiscountUseTime() != null) {
                                        useTime.setText(String.format(Locale.getDefault(), "使用时间：%1$s", DateFormatUtil.Instance.getChinaYearTime(orderBean.getDiscountUseTime().getTime())));
                                    }
                                    break;
                                default:
                                    ticketUsedPrice.setText(String.format(Locale.getDefault(), "¥%1$s", StringUtil.getDecimalString(orderBean.getPrice())));
                                    ticketUsedStatus.setText("现金券/无消费限制/无时间限制");
                                    ticketUsedUseTime.setVisibility(View.GONE);
                                    if (orderBean.getPriceUseTime() != null) {
                                        useTime.setText(String.format(Locale.getDefault(), "使用时间：%1$s", DateFormatUtil.Instance.getChinaYearTime(orderBean.getPriceUseTime().getTime())));
                                    }
                                    break;
                            }
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Covers the whole string, from index 0 to its length, with one strikethrough span; the
     * exclusive flags stop the span from growing when text is inserted at either edge. An empty
     * string gives a zero-length span.
     */
    private SpannableString getDelStr(String str) {
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new StrikethroughSpan(), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Acts only when a button becomes checked: it stores 1 for the coupon button or 0 for the cash
     * button and unchecks the other one. isUserCheck is cleared around that uncheck so its
     * callback is skipped.
     */
    private class OnCheckChange implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isUserCheck && isChecked) {
                isUserCheck = false;
                switch (buttonView.getId()) {
                    case R.id.ticketPay_topCheck:
                        ticketUseType = 1;
                        ticketPayBottomCheck.setChecked(false);
                        break;
                    case R.id.ticketPay_bottomCheck:
                        ticketUseType = 0;
                        ticketPayTopCheck.setChecked(false);
                        break;
                }
                isUserCheck = true;
            }
        }
    }

    /**
     * Receives taps routed by the binding class. Submit reports ticketUseType to the listener
     * without dismissing the dialog. The coupon row checks the top radio only while canCheckTop
     * holds, the cash row always checks the bottom radio, and close dismisses the dialog.
     */
    @OnClick({R.id.submit, R.id.close, R.id.ticketCouponLayout, R.id.ticketCashLayout})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.submit:
                if (builder.listener != null) {
                    builder.listener.onFinish(ticketUseType);
                }
                break;
            case R.id.ticketCouponLayout:
                if (canCheckTop)
                    ticketPayTopCheck.setChecked(true);
                break;
            case R.id.ticketCashLayout:
                ticketPayBottomCheck.setChecked(true);
                break;
            case R.id.close:
                // Dismisses only while the dialog is still showing.
                if (isShowing())
                    dismiss();
                break;
        }
    }

    /**
     * Can be called before or after the dialog is shown: the bean is stored on the shared Builder,
     * and the views are redrawn only if onCreate has bound them.
     */
    public void refreshFreeTestBean(FreeTestReceiveDetailBean freeTestBean) {
        builder.freeTestBean = freeTestBean;
        if (isCreate) updateInfo();
    }

    /**
     * Works like refreshFreeTestBean but for the ticket branch, and the redraw restores the
     * default coupon or cash selection.
     */
    public void refreshTicketBean(TicketReceiveDetailBean ticketBean) {
        builder.ticketBean = ticketBean;
        if (isCreate) updateInfo();
    }

    /**
     * The dialog keeps this Builder rather than copying it, so later setter calls on the same
     * Builder also change what updateInfo reads.
     */
    public static class Builder {

        private Context context;
        /**
         * Expected to be FreeTest or Ticket; its default of 0 matches neither.
         */
        private int type;
        private FreeTestReceiveDetailBean freeTestBean;
        private TicketReceiveDetailBean ticketBean;
        private EventObjectListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setFreeTestBean(FreeTestReceiveDetailBean freeTestBean) {
            this.freeTestBean = freeTestBean;
            return this;
        }

        public Builder setTicketBean(TicketReceiveDetailBean ticketBean) {
            this.ticketBean = ticketBean;
            return this;
        }

        public Builder setListener(EventObjectListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each call makes a new dialog that shares this Builder.
         */
        public UseQrCodeDialog build() {
            return new UseQrCodeDialog(this);
        }
    }
}
