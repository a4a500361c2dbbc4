/*
 * Builds a form for a shop red-envelope campaign and posts it to the server. It collects a name,
 * start and end hours, a total amount, either a fixed amount or a random min/max range, optional
 * order and spend-threshold multipliers, and a maximum claim count. init adds input filters and
 * builds two hour pickers, whose callbacks store the chosen times in selectStart and selectEnd for
 * submitData to read. The two radio handlers keep fixed and random mutually exclusive, using
 * isUserCheck as a guard. submitData checks fields top to bottom and stops at the first error; on
 * success it opens the detail page, posts an EventBus event and finishes.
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
import com.pritelor.common.util.StringUtil;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;
import com.pritelor.shop.android.AppPageDispatch;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity;
import com.pritelor.shop.android.http.ResponseBean;
import com.pritelor.shop.android.http.UrlHelper;
import com.pritelor.shop.android.http.interfaces.HttpResponse;
import com.pritelor.shop.android.model.ShopRpActivityBean;
import com.pritelor.shop.android.model.UserBean;
import com.pritelor.shop.android.util.DateFormatUtil;
import com.pritelor.shop.android.util.RedEnvelopSetUtil;
import com.pritelor.shop.android.util.ScrollHandler;
import com.pritelor.shop.android.widget.DecimalDigitsInputFilter;
import com.bigkoo.pickerview.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import org.simple.eventbus.EventBus;

/**
 * 精准红包设置页
 */
public class RedExactActivity extends PriteLorBaseActivity {

    @BindView(R.id.exact_scrollView)
    ScrollView scrollView;
    @BindView(R.id.exact_name)
    EditText name;
    @BindView(R.id.exact_startTime)
    TextView startTime;
    @BindView(R.id.exact_endTime)
    TextView endTime;
    @BindView(R.id.exact_count)
    EditText count;
    @BindView(R.id.check_fixed)
    RadioButton checkFixed;
    @BindView(R.id.exact_fixed)
    EditText fixed;
    @BindView(R.id.check_random)
    RadioButton checkRandom;
    @BindView(R.id.exact_randomMin)
    EditText randomMin;
    @BindView(R.id.exact_randomMax)
    EditText randomMax;
    @BindView(R.id.exact_multiple)
    EditText multiple;
    @BindView(R.id.exact_full)
    EditText full;
    @BindView(R.id.exact_fullMultiple)
    EditText fullMultiple;
    @BindView(R.id.exact_limit)
    EditText limit;
    /**
     * Created in init and used by scrollView() to bring the field that failed validation into
     * view.
     */
    private ScrollHandler scrollHandler;

    /**
     * Built once in initTimePicker and shown when the matching time text view is clicked.
     */
    private TimePickerView startTimePicker, endTimePicker;
    /**
     * Stay null until the user confirms a pick, and submitData treats null as "not chosen". The
     * submitted times come from these calendars, not from the text shown in the views.
     */
    private Calendar selectStart, selectEnd;
    /**
     * Set to false while a radio handler changes the other button and clears fields, so callbacks
     * raised by those changes do nothing. The uncheck callback is also skipped because isChecked
     * is false.
     */
    private boolean isUserCheck = true;

    /**
     * Display format is date plus hour with a literal hour suffix, because the pickers only select
     * down to the hour.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH点", Locale.getDefault());
    /**
     * Full date-time format used for the timeStart and timeEnd request values.
     */
    private SimpleDateFormat dateSubmitFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_red_exact;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionbarTitle("店铺精准红包");
        scrollHandler = new ScrollHandler(this, scrollView);
        // Money fields get DecimalDigitsInputFilter(11, 2). The multiple, fullMultiple and limit
        // fields get no filter here and are parsed as integers in submitData.
        count.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(11, 2)});
        fixed.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(11, 2)});
        randomMax.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(11, 2)});
        randomMin.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(11, 2)});
        full.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(11, 2)});
        initTimePicker();
    }

    private void initTimePicker() {
        // The lower bound is the current time truncated to the hour; for example 14:37:12.500
        // becomes 14:00:00.000, so the current hour can still be chosen.
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(DateFormatUtil.Instance.currentTimeMillis());
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);

        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(start.getTimeInMillis());
        // The upper bound is three years after that truncated hour, and both pickers share the
        // same range.
        end.add(Calendar.YEAR, 3);

        TimePickerView.Builder sBuilder = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // If an end time is already set and the new start is after it, start is moved to
                // one hour before end; for example, end at 10 and start picked at 12 gives start
                // 9. An equal start and end passes this check because before() is false, and
                // submitData rejects it later.
                selectStart = Calendar.getInstance();
                selectStart.setTime(date);
                if (selectEnd != null) {
                    if (selectEnd.before(selectStart)) {
                        snackShow("开始时间需要小于结束时间");
                        selectStart.setTime(selectEnd.getTime());
                        selectStart.add(Calendar.HOUR, -1);
                    }
                }
                startTime.setText(dateFormat.format(selectStart.getTime()));
            }
        });
        // setType shows year, month, day and hour columns only. The picker opens on the lower
        // bound.
        startTimePicker = sBuilder.setType(new boolean[]{true, true, true, true, false, false})
                .setLabel("年", "月", "日", "点", "", "")
                .isCenterLabel(false)
                .setContentSize(20)
                .setDate(start)
                .setRangDate(start, end)
                .build();

        TimePickerView.Builder eBuilder = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Mirrors the start callback: an end earlier than the chosen start is moved to one
                // hour after start, so start 9 with end picked at 7 gives end 10.
                selectEnd = Calendar.getInstance();
                selectEnd.setTime(date);
                if (selectStart != null) {
                    if (selectEnd.before(selectStart)) {
                        snackShow("结束时间需大于开始时间");
                        selectEnd.setTime(selectStart.getTime());
                        selectEnd.add(Calendar.HOUR, 1);
                    }
                }
                endTime.setText(dateFormat.format(selectEnd.getTime()));
            }
        });
        endTimePicker = eBuilder.setType(new boolean[]{true, true, true, true, false, false})
                .setLabel("年", "月", "日", "点", "", "")
                .isCenterLabel(false)
                .setContentSize(20)
                .setDate(start)
                .setRangDate(start, end)
                .build();
    }

    @OnClick({R.id.exact_startTime, R.id.exact_endTime, R.id.exact_submit})
    public void OnClick(View view) {
        // One handler serves all three clickable views. For the time fields it hides the soft
        // keyboard before showing the picker.
        switch (view.getId()) {
            case R.id.exact_startTime:
                ContextUtil.hideKeyboard(this);
                startTimePicker.show();
                break;
            case R.id.exact_endTime:
                ContextUtil.hideKeyboard(this);
                endTimePicker.show();
                break;
            case R.id.exact_submit:
                submitData();
                break;
        }
    }

    /**
     * Runs only when the user checks the fixed option. It unchecks random, enables only the fixed
     * amount field, and clears all three amount fields, with isUserCheck held false during the
     * changes.
     */
    @OnCheckedChanged(R.id.check_fixed)
    public void OnFixedCheckChanged(boolean isChecked) {
        if (isUserCheck && isChecked) {
            isUserCheck = false;
            checkRandom.setChecked(false);
            randomMin.setEnabled(false);
            randomMax.setEnabled(false);
            fixed.setEnabled(true);
            checkReset();
            isUserCheck = true;
        }
    }

    /**
     * Mirror of the fixed handler: enables the two random fields, disables the fixed one, and
     * clears all amounts.
     */
    @OnCheckedChanged(R.id.check_random)
    public void OnRandomCheckChanged(boolean isChecked) {
        if (isUserCheck && isChecked) {
            isUserCheck = false;
            checkFixed.setChecked(false);
            randomMin.setEnabled(true);
            randomMax.setEnabled(true);
            fixed.setEnabled(false);
            checkReset();
            isUserCheck = true;
        }
    }

    /**
     * Clears the amount fields on every type switch, so a value typed for one type is never
     * carried into the other.
     */
    private void checkReset() {
        randomMin.setText("");
        randomMax.setText("");
        fixed.setText("");
    }

    private void scrollView(View view) {
        scrollHandler.scrollView(view);
    }

    /**
     * Each failed check shows a message, scrolls to the field and ends the method. Only the
     * innermost branch, reached after every check passes, sends a request.
     */
    private void submitData() {
        String nameStr = "";
        if (name.getText() != null && name.getText().length() > 0) {
            nameStr = name.getText().toString().trim();
        }
        // A name made only of spaces trims to an empty string and is rejected here.
        if (TextUtils.isEmpty(nameStr)) {
            snackShow("活动名称不能为空");
            scrollView(name);
        } else if (selectStart == null) {
            snackShow("请选择开始时间");
            scrollView(startTime);
        } else if (selectEnd == null) {
            snackShow("请选择结束时间");
            scrollView(endTime);
        } else if (selectStart.getTimeInMillis() >= selectEnd.getTimeInMillis()) {
            snackShow("开始时间不能大于结束时间");
            scrollView(startTime);
        } else {
            // An empty total stays 0 and then fails the minimum check below. Text that
            // Double.valueOf cannot parse is caught and reported instead.
            Double countDouble = 0D;
            if (count.getText() != null && count.getText().length() > 0) {
                try {
                    countDouble = Double.valueOf(count.getText().toString().trim());
                } catch (Exception e) {
                    snackShow("请输入正确的红包金额");
                    scrollView(count);
                    return;
                }
            }
            // Strict less-than, so a total equal to the minimum from RedEnvelopSetUtil is
            // accepted. For example, with a minimum of 10, a total of 5 is rejected and 10 passes.
            if (countDouble < RedEnvelopSetUtil.getMinStartMoney(RedExactActivity.this)) {
                snackShow(String.format(Locale.getDefault(), "红包金额需大于%1$s", StringUtil.getDecimalString(RedEnvelopSetUtil.getMinStartMoney(RedExactActivity.this))));
                scrollView(count);
            } else {
                Double fixedMoney = 0D;
                Double randomMinMoney = 0D;
                Double randomMaxMoney = 0D;
                // 1 means fixed and 2 means random. Every path that reaches the request assigns
                // it, and every other path returns.
                int rpType;
                if (checkFixed.isChecked()) {
                    rpType = 1;
                    if (fixed.getText() != null && fixed.getText().length() > 0) {
                        try {
                            fixedMoney = Double.valueOf(fixed.getText().toString().trim());
                        } catch (Exception e) {
                            snackShow("请输入正确的固定红包金额");
                            scrollView(fixed);
                            return;
                        }
                    }
                    // Fixed amount must be at least 0.01 and strictly below the total; with a
                    // total of 100, a fixed amount of 100 is rejected and 99.99 is accepted.
                    if (fixedMoney < 0.01) {
                        snackShow("固定红包金额需大于0");
                        scrollView(fixed);
                        return;
                    } else if (fixedMoney >= countDouble) {
                        snackShow("固定红包金额需小于红包金额");
                        scrollView(fixed);
                        return;
                    }
                } else {
                    if (checkRandom.isChecked()) {
                        rpType = 2;
                        if (randomMin.getText() != null && randomMin.getText().length() > 0) {
                            try {
                                randomMinMoney = Double.valueOf(randomMin.getText().toString().trim());
                            } catch (Exception e) {
                                snackShow("请输入正确的随机红包最小金额");
                                scrollView(randomMin);
                                return;
                            }
                        }
                        // The minimum is checked before the maximum is parsed, so minimum errors
                        // are reported first.
                        if (randomMinMoney < 0.01) {
                            snackShow("随机红包最小金额需大于0");
                            scrollView(randomMin);
                            return;
                        }
                        if (randomMax.getText() != null && randomMax.getText().length() > 0) {
                            try {
                                randomMaxMoney = Double.valueOf(randomMax.getText().toString().trim());
                            } catch (Exception e) {
                                snackShow("请输入正确的随机红包最大金额");
                                scrollView(randomMax);
                                return;
                            }
                        }
                        if (randomMaxMoney < 0.01) {
                            snackShow("随机红包最大金额需大于0");
                            scrollView(randomMax);
                            return;
                        } else if (randomMinMoney >= randomMaxMoney) {
                            snackShow("随机红包最小金额需小于最大金额");
                            scrollView(randomMin);
                            return;
                        } else if (randomMaxMoney >= countDouble) {
                            snackShow("随机红包最大金额需小于红包金额");
                            scrollView(randomMax);
                            return;
                        }
                    } else {
                        // Reached when neither radio button is checked.
                        snackShow("请选择一个红包类型");
                        return;
                    }
                }
                // Optional integers. An empty field leaves 0, meaning "not set", and an entered
                // value must parse as an integer greater than 1.
                Integer multipleNum = 0;
                Integer fullMultipleNum = 0;
                Double fullMoney = 0D;
                if (multiple.getText() != null && multiple.getText().length() > 0) {
                    try {
                        multipleNum = Integer.valueOf(multiple.getText().toString().trim());
                    } catch (Exception e) {
                        snackShow("请输入正确的下单红包翻倍数");
                        scrollView(multiple);
                        return;
                    }
                    if (multipleNum <= 1) {
                        snackShow("下单红包翻倍数需大于1");
                        scrollView(multiple);
                        return;
                    }
                }
                // Optional spend threshold. If entered, it must parse and be at least 0.01.
                if (full.getText() != null && full.getText().length() > 0) {
                    try {
                        fullMoney = Double.valueOf(full.getText().toString().trim());
                    } catch (Exception e) {
                        snackShow("请输入正确的消费满额金额");
                        scrollView(full);
                        return;
                    }
                    if (fullMoney < 0.01) {
                        snackShow("消费满额金额需大于0");
                        scrollView(full);
                        return;
                    }
                }
                if (fullMultiple.getText() != null && fullMultiple.getText().length() > 0) {
                    try {
                        fullMultipleNum = Integer.valueOf(fullMultiple.getText().toString().trim());
                    } catch (Exception e) {
                        snackShow("请输入正确的消费满额翻倍数");
                        scrollView(fullMultiple);
                        return;
                    }
                    if (fullMultipleNum <= 1) {
                        snackShow("消费满额翻倍数需大于1");
                        scrollView(fullMultiple);
                        return;
                    }
                }
                // By this point, an entered multiple is already greater than 1 and an entered
                // amount is at least 0.01. So these two checks only catch one field being filled
                // while the other is empty; for example, a threshold of 50 with no multiple is
                // rejected here.
                if (fullMoney > 0D && fullMultipleNum <= 1) {
                    snackShow("消费满额翻倍数需大于1");
                    scrollView(fullMultiple);
                } else if (fullMultipleNum > 1 && fullMoney < 0.01) {
                    snackShow("消费满额金额需大于0");
                    scrollView(full);
                } else {
                    // The claim limit is optional. Empty stays 0 and is left out of the request,
                    // while an entered value must be a positive integer.
                    Integer limitNum = 0;
                    Integer dayMaxRp = 0;
                    if (limit.getText() != null && limit.getText().length() > 0) {
                        try {
                            limitNum = Integer.valueOf(limit.getText().toString().trim());
                        } catch (Exception e) {
                            snackShow("请输入正确的最多可领取数");
                            scrollView(limit);
                            return;
                        }
                        if (limitNum <= 0) {
                            snackShow("最多可领取数需大于0");
                            scrollView(limit);
                            return;
                        }
                    }
                    // Always sent as 1; no field on this form sets it.
                    dayMaxRp = 1;
                    UserBean userBean = getUserInfo();
                    // The request is built only when checkShopInfo accepts the current user info.
                    if (checkShopInfo(userBean)) {
                        // 存储活动数据
                        Map<String, Object> params = new WeakHashMap<>();
                        params.put("userId", getUserInfoId());
                        // The token value is the device UUID from PhoneInfoUtil.
                        params.put("token", PhoneInfoUtil.getUuid(RedExactActivity.this));
                        params.put("shopId", userBean.getShopId());
                        params.put("actName", nameStr);
                        // Times go out in the yyyy-MM-dd HH:mm:ss format, taken from the stored
                        // calendars.
                        params.put("timeStart", dateSubmitFormat.format(selectStart.getTime()));
                        params.put("timeEnd", dateSubmitFormat.format(selectEnd.getTime()));
                        // Money values are sent as strings from StringUtil.getDecimalString, while
                        // the type and counts are sent as numbers.
                        params.put("total", StringUtil.getDecimalString(countDouble));
                        params.put("rpType", rpType);
                        // rpType is 1 or 2 here, so only the amount keys for the chosen type are
                        // added.
                        switch (rpType) {
                            case 1:
                                params.put("fixedMoney", StringUtil.getDecimalString(fixedMoney));
                                break;
                            case 2:
                                params.put("minMoney", StringUtil.getDecimalString(randomMinMoney));
                                params.put("maxMoney", StringUtil.getDecimalString(randomMaxMoney));
                                break;
                            default:
                                snackShow("请选择一个红包类型");
                                return;
                        }
                        // Optional keys are sent only when set. orderFullMoney and
                        // orderFullMultiple always go together, because the earlier pairing check
                        // ensures a multiple above 1 comes with an amount of at least 0.01.
                        if (multipleNum > 1) {
                            params.put("orderMultiple", multipleNum);
                        }
                        if (fullMultipleNum > 1) {
                            params.put("orderFullMoney", StringUtil.getDecimalString(fullMoney));
                            params.put("orderFullMultiple", fullMultipleNum);
                        }
                        // maxRp is added only when the user entered a claim limit.
                        if (limitNum >= 1) {
                            params.put("maxRp", limitNum);
                        }
                        params.put("dayMaxRp", dayMaxRp);
                        // The progress dialog is shown before the Post call and hidden first thing
                        // in onResponse.
                        showProgressDialog("操作中……");
                        Post(UrlHelper.SaveShopRpAct, params, new HttpResponse.Listener() {
                            @Override
                            public void onResponse(ResponseBean response) {
                                hideProgressDialog();
                                // On success with an act in the response, the code opens the
                                // detail page with the act id and ShopType. It then posts true
                                // under "Event_Build_ShopRedActivity" for subscribers and closes
                                // this screen. A success without an act shows a creation-failed
                                // message, and a failure shows the server's message.
                                if (response.isSuccess()) {
                                    ShopRpActivityBean rpActivityBean = response.parseInfoToObject(ShopRpActivityBean.class);
                                    if (rpActivityBean != null && rpActivityBean.getAct() != null) {
                                        AppPageDispatch.startRedActivityDetailAndMarket(RedExactActivity.this, rpActivityBean.getAct().getActId(), RedActivityDetailActivity.ShopType);
                                        EventBus.getDefault().post(true, "Event_Build_ShopRedActivity");
                                        finish();
                                    } else {
                                        snackShow("红包活动创建失败");
                                    }
                                } else {
                                    snackShow(response.getMsg());
                                }
                            }
                        });
                    }
                }
            }
        }
    }
}
