/*
 * A form screen for creating a local ticket: it collects name, price, quantity and description,
 * four dates chosen through linked date pickers, a free-or-paid claim type and a
 * spending-threshold type, then validates everything and posts it to the server. The selected
 * dates live in four shared Calendar fields. Each picker's listener stores its choice and rebuilds
 * the pickers whose ranges depend on it, so the allowed ranges follow earlier choices. init must
 * load the three day-limit beans before refreshPutEndTime runs, because that call builds all four
 * pickers and every build reads those limits.
 */
package com.pritelor.shop.android.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.widget.EmoJiFilter;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;
import com.pritelor.shop.android.AppPageDispatch;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity;
import com.pritelor.shop.android.http.ResponseBean;
import com.pritelor.shop.android.http.UrlHelper;
import com.pritelor.shop.android.http.interfaces.HttpResponse;
import com.pritelor.shop.android.model.DayLimitBean;
import com.pritelor.shop.android.model.UserBean;
import com.pritelor.shop.android.util.DateFormatUtil;
import com.pritelor.shop.android.util.DayLimitUtil;
import com.pritelor.shop.android.util.ScrollHandler;
import com.pritelor.shop.android.widget.DecimalDigitsInputFilter;
import com.pritelor.shop.android.widget.ScrollEditText;
import com.bigkoo.pickerview.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import org.simple.eventbus.EventBus;

/**
 * Layout inflation, view binding, snackbars, the progress dialog, user lookup and the Post request
 * all come from the base activity; this class supplies the layout id, init and the form logic.
 */
public class TicketAddActivity extends PriteLorBaseActivity {
    @BindView(R.id.ticket_name)
    EditText name;

    @BindView(R.id.ticket_price)
    EditText price;

    @BindView(R.id.ticket_count)
    EditText count;

    /**
     * Linked to scrollView in init and given an emoji filter; its trimmed text must be non-empty
     * to submit.
     */
    @BindView(R.id.ticket_info)
    ScrollEditText info;

    @BindView(R.id.ticket_scrollView)
    ScrollView scrollView;

    /**
     * Disabled while a request is in flight and re-enabled only when the request fails or errors.
     */
    @BindView(R.id.ticket_submit)
    View submit;

    /**
     * The four time views show the selected dates and open the matching picker when clicked.
     */
    @BindView(R.id.ticket_putStartTime)
    TextView putStartTime;

    @BindView(R.id.ticket_putEndTime)
    TextView putEndTime;

    @BindView(R.id.ticket_startTime)
    TextView startTime;

    @BindView(R.id.ticket_endTime)
    TextView endTime;

    /**
     * The free and paid radios are kept mutually exclusive by the check-change handlers below,
     * which also enable or disable the two pay fields.
     */
    @BindView(R.id.radio_free)
    RadioButton radioFree;
    @BindView(R.id.radio_pay)
    RadioButton radioPay;
    @BindView(R.id.ticket_payMoney)
    EditText payMoney;
    @BindView(R.id.ticket_payCount)
    EditText payCount;

    /**
     * The limited and unlimited radios work the same way for the single threshold-amount field.
     */
    @BindView(R.id.radio_limited)
    RadioButton radioLimited;
    @BindView(R.id.radio_unLimited)
    RadioButton radioUnLimited;
    @BindView(R.id.ticket_limitedMoney)
    EditText limitedMoney;

    /**
     * Each picker is replaced on every call to its refresh method, so it always carries the latest
     * allowed range; all four are non-null once init has run.
     */
    private TimePickerView putStartTimePicker;
    private TimePickerView putEndTimePicker;
    private TimePickerView useStartTimePicker;
    private TimePickerView useEndTimePicker;
    /**
     * Day-only text for the put end, use start and use end views.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Day-plus-hour text for the put start view, matching its hour-level picker.
     */
    private SimpleDateFormat dateHourFormat = new SimpleDateFormat("yyyy-MM-dd HH点", Locale.getDefault());
    /**
     * Full timestamp format used for every date sent to the server.
     */
    private SimpleDateFormat submitDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * Cleared while a handler unchecks the sibling radio, so the sibling's own handler does
     * nothing during that programmatic change.
     */
    private boolean isUserCheck = true;
    private ScrollHandler scrollHandler;
    /**
     * Null until the user picks. selectPutEnd and selectUseEnd are stored as the last second of
     * the chosen day; selectPutStart keeps the chosen hour.
     */
    private Calendar selectPutStart;
    private Calendar selectPutEnd;
    private Calendar selectUseStart;
    private Calendar selectUseEnd;
    /**
     * Each limit bean is applied as a Calendar field plus an amount via getDCompany and getDValue.
     * minTimeLimit offsets the earliest use dates, signLimitBean caps the put window, and
     * signUseEndLimitBean caps the use end and supplies its error text.
     */
    private DayLimitBean minTimeLimit;
    private DayLimitBean signLimitBean;
    private DayLimitBean signUseEndLimitBean;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ticket_add;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionbarTitle("添加本地券");
        scrollHandler = new ScrollHandler(this, scrollView);

        // The three money fields share the same decimal filter, which replaces any filters set in
        // the layout.
        price.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(11, 2)});
        payMoney.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(11, 2)});
        limitedMoney.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(11, 2)});

        info.setScrollView(scrollView);

        EmoJiFilter.AddEmoJiFilter(info);

        // These must be set before refreshPutEndTime below, since every refresh method
        // dereferences them.
        signLimitBean = DayLimitUtil.Instance.getTicketMaxSignStartToEnd();
        signUseEndLimitBean = DayLimitUtil.Instance.getTicketMaxFirstSignStartToEnd();
        minTimeLimit = DayLimitUtil.Instance.getTicketMinTimeLimit();

        // Builds all four pickers, so the click handler never finds a null picker.
        refreshPutEndTime();
    }

    /**
     * Rebuilds the put start picker. The earliest choice is the next whole hour: at 14:25 adding
     * one hour gives 15:25, and clearing the minutes gives 15:00.
     */
    private void refreshPutStartTime() {
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(DateFormatUtil.Instance.currentTimeMillis());
        start.add(Calendar.HOUR, 1);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);

        Calendar end = Calendar.getInstance();
        // With a put end of day D 23:59:59, clearing minutes and seconds gives D 23:00, and the
        // day subtraction below makes it D-1 23:00. Without a put end, the cap is start plus the
        // sign limit, one day earlier.
        if (selectPutEnd != null) {
            end.setTimeInMillis(selectPutEnd.getTimeInMillis());
        } else {
            end.setTimeInMillis(start.getTimeInMillis());
            end.add(signLimitBean.getDCompany(), signLimitBean.getDValue());
        }

        end.set(Calendar.MINUTE, 0);
        end.set(Calendar.SECOND, 0);
        end.set(Calendar.MILLISECOND, 0);
        end.add(Calendar.DAY_OF_YEAR, -1);

        // If the cap is not after the earliest hour, for example when the put end is tomorrow, the
        // range collapses to that single hour so the picker still gets a valid range.
        if (start.getTimeInMillis() >= end.getTimeInMillis()) {
            end.setTimeInMillis(start.getTimeInMillis());
        }

        TimePickerView.Builder sBuilder = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Minutes and seconds are cleared so the stored value matches the hour shown in
                // the text.
                selectPutStart = Calendar.getInstance();
                selectPutStart.setTime(date);
                selectPutStart.set(Calendar.MINUTE, 0);
                selectPutStart.set(Calendar.SECOND, 0);
                putStartTime.setText(dateHourFormat.format(selectPutStart.getTime()));
                // The use start picker's lower bound is the put start day, so it is rebuilt with
                // the new selection.
                refreshUseStartTime();
            }
        });
        putStartTimePicker = sBuilder.
                setType(new boolean[]{true, true, true, true, false, false}).
                setLabel("年", "月", "日", "点", "", "").
                isCenterLabel(false).
                setContentSize(20).
                setDate(start).
                setRangDate(start, end).
                isLinkHour(true).
                build();
    }

    /**
     * Rebuilds the put end picker, which ranges from today at midnight to the sign limit minus one
     * day. With a 30-day limit, today 00:00 plus 30 days minus one day allows up to 29 days ahead.
     */
    private void refreshPutEndTime() {
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(DateFormatUtil.Instance.currentTimeMillis());
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);

        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(start.getTimeInMillis());
        end.add(signLimitBean.getDCompany(), signLimitBean.getDValue());

        end.add(Calendar.DAY_OF_YEAR, -1);

        TimePickerView.Builder sBuilder = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // A pick at D 00:00 becomes D 23:59:59 after adding a day and removing a second,
                // so the whole chosen day is included.
                selectPutEnd = Calendar.getInstance();
                selectPutEnd.setTime(date);
                selectPutEnd.add(Calendar.DAY_OF_YEAR, 1);
                selectPutEnd.add(Calendar.SECOND, -1);
                // The use end range is measured from the put end and the put start cap is the day
                // before it, so both pickers are rebuilt before the text updates.
                refreshUseEndTime();
                refreshPutStartTime();

                putEndTime.setText(dateFormat.format(selectPutEnd.getTime()));
            }
        });
        putEndTimePicker = sBuilder.
                setType(new boolean[]{true, true, true, false, false, false}).
                setLabel("年", "月", "日", "点", "", "").
                isCenterLabel(false).
                setContentSize(20).
                setDate(start).
                setRangDate(start, end).build();

        // Builds the other three pickers from the current selections; init relies on this to
        // create every picker.
        refreshUseStartTime();
        refreshUseEndTime();
        refreshPutStartTime();
    }

    /**
     * Rebuilds the use start picker. Its lower bound is the put start day, or today shifted by
     * minTimeLimit, at midnight. Its upper bound is the selected use end day at midnight, or the
     * lower bound plus the use-end limit minus one day.
     */
    private void refreshUseStartTime() {
        Calendar start = Calendar.getInstance();
        if (selectPutStart != null) {
            start.setTimeInMillis(selectPutStart.getTimeInMillis());
        } else {
            start.setTimeInMillis(DateFormatUtil.Instance.currentTimeMillis());
            start.add(minTimeLimit.getDCompany(), minTimeLimit.getDValue());
        }
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);

        Calendar end = Calendar.getInstance();
        if (selectUseEnd != null) {
            end.setTimeInMillis(selectUseEnd.getTimeInMillis());
            end.set(Calendar.HOUR_OF_DAY, 0);
            end.set(Calendar.MINUTE, 0);
            end.set(Calendar.SECOND, 0);
            end.set(Calendar.MILLISECOND, 0);
        } else {
            end.setTimeInMillis(start.getTimeInMillis());
            end.add(signUseEndLimitBean.getDCompany(), signUseEndLimitBean.getDValue());
            end.add(Calendar.DAY_OF_YEAR, -1);
        }

        // An existing use start outside the new range is pulled back inside, and the use end
        // picker is rebuilt for each correction. This does not loop, because refreshUseEndTime
        // calls back here only from its listener.
        if (selectUseStart != null) {
            if (selectUseStart.getTimeInMillis() < start.getTimeInMillis()) {
                selectUseStart.setTimeInMillis(start.getTimeInMillis());
                startTime.setText(dateFormat.format(selectUseStart.getTime()));
                refreshUseEndTime();
            } else if (selectUseStart.getTimeInMillis() >= end.getTimeInMillis() + 86400000L) {
                snackShow("开始时间需小于结束时间");
                selectUseStart.setTimeInMillis(end.getTimeInMillis());
                startTime.setText(dateFormat.format(selectUseStart.getTime()));
                refreshUseEndTime();
            }
        }


        TimePickerView.Builder eBuilder = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                selectUseStart = Calendar.getInstance();
                selectUseStart.setTime(date);
                // Picking today replaces the midnight date with the current time, so the stored
                // use start is never earlier than now.
                if (DateFormatUtil.Instance.isToday(TicketAddActivity.this, selectUseStart)) {
                    selectUseStart.setTimeInMillis(DateFormatUtil.Instance.currentTimeMillis());
                }
                startTime.setText(dateFormat.format(selectUseStart.getTime()));
            }
        });
        useStartTimePicker = eBuilder.
                setType(new boolean[]{true, true, true, false, false, false}).
                setLabel("年", "月", "日", "点", "", "").
                isCenterLabel(false).
                setContentSize(20).
                setDate(start).
                setRangDate(start, end).build();
    }

    /**
     * Rebuilds the use end picker. Its first day is the put end, or now when there is none,
     * shifted by minTimeLimit and cut to midnight; its last day is that first day plus the use-end
     * limit minus two days.
     */
    private void refreshUseEndTime() {
        Calendar start = Calendar.getInstance();
        if (selectPutEnd != null) {
            start.setTimeInMillis(selectPutEnd.getTimeInMillis());
            start.add(minTimeLimit.getDCompany(), minTimeLimit.getDValue());
        }else{
            start.setTimeInMillis(DateFormatUtil.Instance.currentTimeMillis());
            start.add(minTimeLimit.getDCompany(), minTimeLimit.getDValue());
        }
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);

        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(start.getTimeInMillis());
        end.add(signUseEndLimitBean.getDCompany(), signUseEndLimitBean.getDValue());
        end.add(Calendar.DAY_OF_YEAR, -2);

        // An existing use end is clamped to the last second of the first or last allowed day. Only
        // the upper clamp shows the limit's message.
        if (selectUseEnd != null) {
            if (selectUseEnd.getTimeInMillis() < start.getTimeInMillis()) {
                selectUseEnd.setTimeInMillis(start.getTimeInMillis());
                selectUseEnd.add(Calendar.DAY_OF_YEAR, 1);
                selectUseEnd.add(Calendar.SECOND, -1);
                endTime.setText(dateFormat.format(selectUseEnd.getTime()));
            } else if (selectUseEnd.getTimeInMillis() >= end.getTimeInMillis() + 86400000L) {
                snackShow(signUseEndLimitBean.getDMsg());
                selectUseEnd.setTimeInMillis(end.getTimeInMillis());
                selectUseEnd.add(Calendar.DAY_OF_YEAR, 1);
                selectUseEnd.add(Calendar.SECOND, -1);
                endTime.setText(dateFormat.format(selectUseEnd.getTime()));
            }
        }

        TimePickerView.Builder uBuilder = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Stored as the last second of the chosen day. The use start picker is then
                // rebuilt so its cap follows this day and an out-of-range use start is corrected.
                selectUseEnd = Calendar.getInstance();
                selectUseEnd.setTime(date);
                selectUseEnd.add(Calendar.DAY_OF_YEAR, 1);
                selectUseEnd.add(Calendar.SECOND, -1);
                refreshUseStartTime();
                endTime.setText(dateFormat.format(selectUseEnd.getTime()));
            }
        });
        useEndTimePicker = uBuilder.
                setType(new boolean[]{true, true, true, false, false, false}).
                setLabel("年", "月", "日", "", "", "").
                isCenterLabel(false).
                setContentSize(20).
                setDate(start).
                setRangDate(start, end).build();
    }

    /**
     * The keyboard is hidden first so it does not cover the picker; a click on submit runs the
     * full validation.
     */
    @OnClick({R.id.ticket_putStartTime, R.id.ticket_putEndTime, R.id.ticket_startTime, R.id.ticket_endTime, R.id.ticket_submit})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.ticket_putStartTime:
                ContextUtil.hideKeyboard(this);
                putStartTimePicker.show();
                break;
            case R.id.ticket_putEndTime:
                ContextUtil.hideKeyboard(this);
                putEndTimePicker.show();
                break;
            case R.id.ticket_startTime:
                ContextUtil.hideKeyboard(this);
                useStartTimePicker.show();
                break;
            case R.id.ticket_endTime:
                ContextUtil.hideKeyboard(this);
                useEndTimePicker.show();
                break;

            case R.id.ticket_submit:
                submitData();
                break;
        }
    }

    /**
     * The free and paid handlers react only to user checks. Each unchecks its partner and resets
     * the pay fields: free disables and clears them, paid enables them empty.
     */
    @OnCheckedChanged(R.id.radio_free)
    public void OnFreeCheckChanged(boolean isChecked) {
        if (isUserCheck && isChecked) {
            isUserCheck = false;
            radioPay.setChecked(false);
            payReset(false);
            isUserCheck = true;
        }
    }

    @OnCheckedChanged(R.id.radio_pay)
    public void OnPayCheckChanged(boolean isChecked) {
        if (isUserCheck && isChecked) {
            isUserCheck = false;
            radioFree.setChecked(false);
            payReset(true);
            isUserCheck = true;
        }
    }

    /**
     * Clearing the fields on every switch means amounts typed under the paid option do not survive
     * a switch to free and back.
     */
    private void payReset(boolean enable) {
        payMoney.setEnabled(enable);
        payCount.setEnabled(enable);
        payMoney.setText("");
        payCount.setText("");
    }

    /**
     * The limited and unlimited handlers follow the same pattern for the threshold amount field.
     */
    @OnCheckedChanged(R.id.radio_unLimited)
    public void OnUnLimitedCheckChanged(boolean isChecked) {
        if (isUserCheck && isChecked) {
            isUserCheck = false;
            radioLimited.setChecked(false);
            limitReset(false);
            isUserCheck = true;
        }
    }

    @OnCheckedChanged(R.id.radio_limited)
    public void OnLimitedCheckChanged(boolean isChecked) {
        if (isUserCheck && isChecked) {
            isUserCheck = false;
            radioUnLimited.setChecked(false);
            limitReset(true);
            isUserCheck = true;
        }
    }

    private void limitReset(boolean enable) {
        limitedMoney.setEnabled(enable);
        limitedMoney.setText("");
    }

    /**
     * Scrolls the form so the field with the failed check is visible.
     */
    private void scrollView(View view) {
        scrollHandler.scrollView(view);
    }

    /**
     * Checks fields in a fixed order and stops at the first failure, showing a snackbar and
     * scrolling to the field. After all checks pass it builds the request parameters and posts
     * them.
     */
    private void submitData() {
        String nameStr = "";
        if (name.getText() != null && name.getText().length() > 0) {
            nameStr = name.getText().toString().trim();
        }
        if (TextUtils.isEmpty(nameStr)) {
            snackShow("活动名称不能为空");
            scrollView(name);
            return;
        }

        // An empty price stays 0 and fails the minimum check below; non-numeric text is caught
        // here.
        Double moneyDouble = (0d);
        if (price.getText() != null && price.getText().length() > 0) {
            try {
                moneyDouble = Double.valueOf(price.getText().toString().trim());
            } catch (Exception e) {
                snackShow("请输入正确的券金额");
                scrollView(price);
                return;
            }
        }

        if (moneyDouble < 0.01) {
            snackShow("券金额需大于0");
            scrollView(price);
            return;
        }

        // Integer.valueOf rejects decimals and values beyond the int range, which end in the catch
        // branch.
        Integer countInteger = (0);
        if (count.getText() != null && count.getText().length() > 0) {
            try {
                countInteger = Integer.valueOf(count.getText().toString().trim());
            } catch (Exception e) {
                snackShow("请输入正确的券数量");
                scrollView(count);
                return;
            }
        }

        if (countInteger < 1) {
            snackShow("券数量需大于0");
            scrollView(count);
            return;
        }

        String infoStr = "";
        if (info.getText() != null && info.getText().length() > 0) {
            infoStr = info.getText().toString().trim();
        }
        if (TextUtils.isEmpty(infoStr)) {
            snackShow("券说明不能为空");
            scrollView(info);
            return;
        }

        // The put start is optional. A compileToday result of -1 is rejected, and the picker is
        // rebuilt so its range starts from the current next hour.
        if (selectPutStart != null && DateFormatUtil.Instance.compileToday(this, selectPutStart) == -1) {
            snackShow("发放开始时间不能在今天之前");
            scrollView(putStartTime);
            refreshPutStartTime();
            return;
        }

        if (selectPutEnd == null) {
            snackShow("请选择券发放截止时间");
            scrollView(putEndTime);
            return;
        }

        // Compared at full precision, so a put start later in the day than the put end's 23:59:59
        // cannot occur. Only a later day fails.
        if (selectPutStart != null && selectPutStart.after(selectPutEnd)) {
            snackShow("发放开始时间需在截止时间之前");
            scrollView(putStartTime);
            return;
        }

        if (DateFormatUtil.Instance.compileToday(this, selectPutEnd) == -1) {
            snackShow("发放截止时间不能在今天之前");
            scrollView(putEndTime);
            refreshPutEndTime();
            return;
        }

        int ticketType;

        Double payByMoney = (0d);
        Integer payByCount = (0);
        // Type 0 is free and needs nothing more. Type 1 needs a pay amount of at least 0.01 and a
        // purchase count of at least 1. Neither radio checked stops the submit.
        if (radioFree.isChecked()) {
            ticketType = 0;
        } else if (radioPay.isChecked()) {
            ticketType = 1;
            if (payMoney.getText() != null && payMoney.getText().length() > 0) {
                try {
                    payByMoney = Double.valueOf(payMoney.getText().toString().trim());
                } catch (Exception e) {
                    snackShow("请输入正确的付费领取金额");
                    scrollView(payMoney);
                    return;
                }
            }

            if (payByMoney < 0.01) {
                snackShow("付费领取金额需大于0");
                scrollView(payMoney);
                return;
            }

            if (payCount.getText() != null && payCount.getText().length() > 0) {
                try {
                    payByCount = Integer.valueOf(payCount.getText().toString().trim());
                } catch (Exception e) {
                    snackShow("请输入正确的最多可购买张数");
                    scrollView(payCount);
                    return;
                }
            }

            if (payByCount < 1) {
                snackShow("最多可购买张数需大于0");
                scrollView(payCount);
                return;
            }
        } else {
            snackShow("请选择一个领取类型");
            scrollView(radioFree);
            return;
        }

        if (selectUseStart != null) {
            if (DateFormatUtil.Instance.compileToday(this, selectUseStart) == -1) {
                snackShow("开始时间不能在今天之前");
                scrollView(startTime);
                refreshUseStartTime();
                return;
            }

            // A use start on the same day as the put start passes even if its time is earlier;
            // that case is sent using the put start's time further down.
            if (selectPutStart != null &&
                    (!DateFormatUtil.Instance.isSameDay(selectPutStart, selectUseStart)) &&
                    selectPutStart.after(selectUseStart)) {
                snackShow("使用开始时间不能在发放开始时间之前");
                scrollView(putStartTime);
                return;
            }
        }

        if (selectUseEnd == null) {
            snackShow("请选择结束时间");
            scrollView(endTime);
            return;
        }

        // The use end must fall strictly before the put end plus the use-end limit. With a put end
        // of D 23:59:59 and a 30-day limit, any use end from D+30 23:59:59 onward is rejected with
        // the limit's message.
        Calendar end = Calendar.getInstance();

        end.setTime(selectPutEnd.getTime());
        end.add(signUseEndLimitBean.getDCompany(), signUseEndLimitBean.getDValue());
        if (selectUseEnd.getTimeInMillis() >= end.getTimeInMillis()) {
            scrollView(endTime);
            snackShow(signUseEndLimitBean.getDMsg());
            return;
        }

        if (selectUseStart != null && selectUseStart.after(selectUseEnd)) {
            snackShow("开始时间不能大于结束时间");
            scrollView(startTime);
            return;
        }

        // Type 0 has no threshold. Type 1 needs a threshold amount of at least 0.01.
        Double limitedByMoney = (0d);
        int limitType;
        if (radioUnLimited.isChecked()) {
            limitType = 0;
        } else if (radioLimited.isChecked()) {
            limitType = 1;

            if (limitedMoney.getText() != null && limitedMoney.getText().length() > 0) {
                try {
                    limitedByMoney = Double.valueOf(limitedMoney.getText().toString().trim());
                } catch (Exception e) {
                    snackShow("请输入正确的满额使用金额");
                    scrollView(limitedMoney);
                    return;
                }
            }

            if (limitedByMoney < 0.01) {
                snackShow("满额使用金额需大于0");
                scrollView(limitedMoney);
                return;
            }
        } else {
            snackShow("请选择一个消费使用类型");
            scrollView(radioUnLimited);
            return;
        }

        // When checkShopInfo returns false the submit simply ends here.
        UserBean userBean = getUserInfo();
        if (!checkShopInfo(userBean)) {
            return;
        }

        Map<String, Object> params = new WeakHashMap<>();
        params.put("userId", getUserInfoId());
        params.put("token", PhoneInfoUtil.getUuid(this));
        params.put("shopId", userBean.getShopId());

        params.put("title", nameStr);
        params.put("ticketPrice", moneyDouble);
        params.put("ticketSum", countInteger);

        params.put("actComment", infoStr);

        // A put start on a later day is always sent. A put start of today is sent only when
        // isHasSystemTime holds and it is more than a minute ahead; at 15:10 a 15:00 start is
        // omitted.
        if (selectPutStart != null) {
            if (DateFormatUtil.Instance.isToday(this, selectPutStart)) {
                if (DateFormatUtil.Instance.isHasSystemTime() &&
                        selectPutStart.getTimeInMillis() > (DateFormatUtil.Instance.currentTimeMillis() + 60000L)) {
                    params.put("signTimeStart", submitDateFormat.format(selectPutStart.getTime()));
                }
            } else {
                params.put("signTimeStart", submitDateFormat.format(selectPutStart.getTime()));
            }
        }

        params.put("signTimeEnd", submitDateFormat.format(selectPutEnd.getTime()));

        // The use start sent depends on the put start. If both fall on the same day, the put
        // start's timestamp is sent. Without a put start, today's use start follows the same
        // one-minute rule. With no use start, the put start is sent instead, if there is one.
        if (selectUseStart != null) {
            if (selectPutStart != null) {
                if (DateFormatUtil.Instance.isSameDay(selectPutStart, selectUseStart)) {
                    params.put("useTimeStart", submitDateFormat.format(selectPutStart.getTime()));
                } else {
                    params.put("useTimeStart", submitDateFormat.format(selectUseStart.getTime()));
                }
            } else if (DateFormatUtil.Instance.isToday(this, selectUseStart)) {
                if (DateFormatUtil.Instance.isHasSystemTime() &&
                        selectUseStart.getTimeInMillis() > (DateFormatUtil.Instance.currentTimeMillis() + 60000L)) {
                    params.put("useTimeStart", submitDateFormat.format(selectUseStart.getTime()));
                }
            } else {
                params.put("useTimeStart", submitDateFormat.format(selectUseStart.getTime()));
            }
        } else {
            if (selectPutStart != null) {
                params.put("useTimeStart", submitDateFormat.format(selectPutStart.getTime()));
            }
        }

        params.put("useTimeEnd", submitDateFormat.format(selectUseEnd.getTime()));

        // The pay amount and purchase limit are sent only for paid tickets.
        params.put("signType", ticketType);
        switch (ticketType) {
            case 0:
                break;
            case 1:
                params.put("price", payByMoney);
                params.put("signLimitNum", payByCount);
                break;

            default:
                snackShow("请选择一个领取类型");
                scrollView(radioFree);
                return;
        }

        // The threshold amount is sent only for the limited type.
        params.put("useLimitType", limitType);
        switch (limitType) {
            case 0:
                break;
            case 1:
                params.put("useLimitPrice", limitedByMoney);
                break;
            default:
                snackShow("请选择一个消费使用类型");
                scrollView(radioUnLimited);
                return;
        }
        params.put("state", 10);

        // Disabling submit stops duplicate posts while the dialog is showing.
        showProgressDialog("操作中……");
        submit.setEnabled(false);
        Post(UrlHelper.AddBdTicketAct, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                hideProgressDialog();
                if (response.isSuccess()) {
                    // If the response has no readable id, id stays 0 and the user is sent to the
                    // ticket market page instead of the new ticket's detail page.
                    int id = 0;

                    try {
                        id = response.parseInfoToObject().getIntValue("id");
                    } catch (Exception e) {
                    }

                    if (id > 0) {
                        AppPageDispatch.startTicketDetailAndMarket(TicketAddActivity.this, id);
                        // Posted with the tag so subscribers to that tag can refresh their ticket
                        // lists.
                        EventBus.getDefault().post(true, "Event_Build_ShopTicket");
                    } else {
                        AppPageDispatch.startTicketMarket(TicketAddActivity.this);
                    }
                    finish();
                } else {
                    // When the server rejects the ticket, all four pickers are rebuilt against the
                    // current time before the message is shown and submit is enabled again.
                    refreshPutEndTime();
                    snackShow(response.getMsg());
                    submit.setEnabled(true);
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                // Passes the error to the base activity's handler, then enables submit again so
                // the user can retry.
                TicketAddActivity.this.onErrorResponse(error);
                submit.setEnabled(true);
            }
        });
    }
}
