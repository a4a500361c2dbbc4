/*
 * Runs the screen where a shop creates a free-trial activity. The form takes a name, price,
 * quantity, description and images, plus three chained date pickers for sign-up start, sign-up end
 * and usage end. Each picker's range comes from the previous choice and from DayLimitUtil limit
 * beans. Choosing a start rebuilds the end picker, and changing the end rebuilds the usage-end
 * picker, pulling earlier choices back into the new range. submitData checks fields in form order
 * and stops at the first failure; when all pass it posts the activity and, on success, opens the
 * detail or market page and finishes.
 */
package com.pritelor.shop.android.activity;

import android.content.Intent;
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

import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.util.FileUtil;
import com.pritelor.common.util.ImageLoaderUtil;
import com.pritelor.common.widget.EmoJiFilter;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;
import com.pritelor.imagepicker.util.ImagePickerUtil;
import com.pritelor.shop.android.AppPageDispatch;
import com.pritelor.shop.android.R;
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
import com.pritelor.shop.android.widget.upload.UploadFileLayout;
import com.bigkoo.pickerview.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import org.simple.eventbus.EventBus;

/**
 * Uses ChoosePhotoActivity members not declared here (showChoosePicDialog, takePicFile,
 * TakePictureCode, ChooseLocalPicCode, snackShow, Post), so the photo and request flow depends on
 * that parent.
 */
public class FreeTestAddActivity extends ChoosePhotoActivity {
    @BindView(R.id.test_uploadLayout)
    UploadFileLayout uploadFileLayout;
    @BindView(R.id.test_name)
    EditText name;
    @BindView(R.id.test_price)
    EditText price;
    @BindView(R.id.test_count)
    EditText count;
    @BindView(R.id.test_info)
    ScrollEditText info;
    @BindView(R.id.test_startTime)
    TextView startTime;
    @BindView(R.id.test_endTime)
    TextView endTime;
    @BindView(R.id.test_useEndTime)
    TextView useEndTime;
    @BindView(R.id.test_scrollView)
    ScrollView scrollView;
    @BindView(R.id.test_submit)
    View submit;
    @BindView(R.id.radio_queue)
    RadioButton radioQueue;
    @BindView(R.id.radio_random)
    RadioButton radioRandom;

    // 报名规则前后限制
    private ScrollHandler scrollHandler;
    /**
     * Each limit bean gives a Calendar field (getDCompany) and an amount (getDValue) for
     * Calendar.add, plus a message (getDMsg) shown when a date passes that limit; queue and random
     * bound the sign-up end, useEnd bounds the usage end.
     */
    private DayLimitBean queueLimitBean;
    private DayLimitBean randomLimitBean;
    private DayLimitBean useEndLimitBean;
    /**
     * A lead time added before each picker's earliest selectable moment.
     */
    private DayLimitBean minTimeLimit;

    // 日历选择控件
    private TimePickerView startTimePicker;
    private TimePickerView endTimePicker;
    private TimePickerView useEndTimePicker;

    /**
     * Set to false while one radio handler unchecks the other button, so the nested checked-change
     * callback does no work.
     */
    private boolean isUserCheck = true;

    // 选择的时间
    private Calendar selectStart;
    /**
     * selectEnd and selectUseEnd hold the last second of the chosen day; all three stay null until
     * their picker is used.
     */
    private Calendar selectEnd;
    private Calendar selectUseEnd;

    /**
     * dateFormat labels the end and usage-end days, dateHourFormat labels the start hour, and
     * submitDateFormat formats the request parameters.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private SimpleDateFormat dateHourFormat = new SimpleDateFormat("yyyy-MM-dd HH点", Locale.getDefault());
    private SimpleDateFormat submitDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * The upload layout calls this when the user asks to add a file, which opens the parent's
     * photo-source dialog.
     */
    private EventObjectListener listener = new EventObjectListener() {
        @Override
        public <T> void onFinish(T object) {
            showChoosePicDialog();
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_freetest_add;
    }

    @Override
    protected boolean deleteTakePhoto() {
        return false;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionbarTitle("添加免费试");
        scrollHandler = new ScrollHandler(this, scrollView);

        price.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(11,2)});
        // The listener field is created at construction, so it already exists when the layout
        // receives it here.
        uploadFileLayout.setChooseFileListener(listener);

        info.setScrollView(scrollView);

        EmoJiFilter.AddEmoJiFilter(info );

        // The limits must be loaded before refreshSignStartTime, because all three refresh methods
        // read them and would throw on null beans.
        queueLimitBean = DayLimitUtil.Instance.getFirstSignStartToEnd();
        randomLimitBean = DayLimitUtil.Instance.getDrawSignStartToEnd();
        useEndLimitBean = DayLimitUtil.Instance.getSignEndToActEnd();
        minTimeLimit = DayLimitUtil.Instance.getMinTimeLimit();

        // Builds all three pickers, so each exists before its label can be clicked.
        refreshSignStartTime();
    }

    private void refreshSignStartTime() {
        // Start range: the earliest value is the next full hour after now plus minTimeLimit; the
        // latest is that plus the create-to-sign-start limit. With a zero lead, 14:20 gives 15:00.
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis( DateFormatUtil.Instance.currentTimeMillis());

        // Adding an hour and then zeroing minutes rounds up to the next full hour; exactly
        // 14:00:00 also becomes 15:00.
        start.add(Calendar.HOUR,1);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);

        // The lead is applied after rounding, so it counts from the whole hour.
        start.add(minTimeLimit.getDCompany(),minTimeLimit.getDValue());

        Calendar end = Calendar.getInstance();
        end.setTimeInMillis( start.getTimeInMillis());

        DayLimitBean dayLimitBean = DayLimitUtil.Instance.getCreateToSignStart();
        end.add(dayLimitBean.getDCompany(), dayLimitBean.getDValue());


        TimePickerView.Builder sBuilder = new TimePickerView.Builder(this,
                new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // 选择时间后的操作
                        selectStart = Calendar.getInstance();
                        selectStart.setTime( date);

                        // Rebuilds the end picker around the new start and pulls an existing end
                        // back into range before the label changes.
                        refreshSignEndTime();

                        startTime.setText(dateHourFormat.format(selectStart.getTime()));
                    }
                });


        //时间选择器
        startTimePicker = sBuilder
                .setType(new boolean[]{true, true, true, true, false, false})
                .setLabel("年", "月", "日","点","","")
                .isCenterLabel(false)
                .setContentSize(20)
                .setDate(start)
                .setRangDate(start , end )
                .isLinkHour( true)
                .build();


        // 刷新end
        refreshSignEndTime();
        // 刷新userEnd
        refreshUseEndTime();
    }

    private void refreshSignEndTime() {
        // End range: midnight of (start or now) plus the lead, to that midnight plus the queue or
        // random limit minus one day. For a start of 10 Mar 15:00, zero lead and a 7-day limit,
        // the days 10 to 16 Mar can be picked.
        Calendar start = Calendar.getInstance();

        if (selectStart != null) {
            start.setTimeInMillis( selectStart.getTimeInMillis());

            start.add(minTimeLimit.getDCompany(),minTimeLimit.getDValue());
        } else {
            start.setTimeInMillis( DateFormatUtil.Instance.currentTimeMillis());

            start.add(minTimeLimit.getDCompany(),minTimeLimit.getDValue());
        }

        // Truncating to midnight makes the range whole days, matching the day-only picker.
        start.set( Calendar.HOUR_OF_DAY ,0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);

        Calendar end = Calendar.getInstance();
        end.setTimeInMillis( start.getTimeInMillis());

        String tips ;
        if( radioQueue.isChecked()) {
            end.add(queueLimitBean.getDCompany(), queueLimitBean.getDValue());
            tips = queueLimitBean.getDMsg();
        }else{
            end.add(randomLimitBean.getDCompany(), randomLimitBean.getDValue());
            tips = randomLimitBean.getDMsg();
        }

        // One day is removed so the limit's last day is the final selectable day; the chosen end
        // is then that day's last second.
        end.add(Calendar.DAY_OF_YEAR, -1);

        // 如果已经选了时间,那么刷新之后重新设置
        if ( selectEnd != null) {

            // 如果结束时间在开始时间前面则直接把结束时间设置为开始时间+1
            if (selectEnd.getTimeInMillis() < start.getTimeInMillis()) {
                selectEnd.setTimeInMillis(start.getTimeInMillis());

                selectEnd.add(Calendar.DAY_OF_YEAR, 1);
                selectEnd.add(Calendar.SECOND, -1);

                endTime.setText(dateFormat.format(selectEnd.getTime()));
                //刷新使用截至时间
                refreshUseEndTime();
            } else if (selectEnd.getTimeInMillis() >= end.getTimeInMillis() + 86400000L) {
                //如果在最大日期后面(86400000L为一天的毫秒数)
                snackShow(tips);
                selectEnd.setTimeInMillis(end.getTimeInMillis());

                selectEnd.add(Calendar.DAY_OF_YEAR, 1);
                selectEnd.add(Calendar.SECOND, -1);
                endTime.setText(dateFormat.format(selectEnd.getTime()));
                //刷新使用截至时间
                refreshUseEndTime();
            }
        }

        // A new picker is built on every refresh, so its range and initial date always follow the
        // latest start and type.
        TimePickerView.Builder eBuilder = new TimePickerView.Builder(this,
                new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // 选择时间后的操作
                        selectEnd = Calendar.getInstance();
                        selectEnd.setTime( date);

                        // 结束时间取所选日期的最后一秒
                        selectEnd.add(Calendar.DAY_OF_YEAR, 1);
                        selectEnd.add(Calendar.SECOND, -1);

                        //刷新使用截至时间
                        refreshUseEndTime();

                        endTime.setText(dateFormat.format(selectEnd.getTime()));
                    }
                });

        //时间选择器
        endTimePicker = eBuilder
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日","点","","")
                .isCenterLabel(false)
                .setContentSize(20)
                .setDate( start)
                .setRangDate(start , end )
                .build();
    }

    private void refreshUseEndTime() {

        Calendar start = Calendar.getInstance();

        if (selectEnd != null) {
            start.setTimeInMillis( selectEnd.getTimeInMillis());

            start.add(minTimeLimit.getDCompany(),minTimeLimit.getDValue());
        } else {
            start.setTimeInMillis( DateFormatUtil.Instance.currentTimeMillis());

            start.add(minTimeLimit.getDCompany(),minTimeLimit.getDValue());
            // With no end chosen the lead is added twice from now, so the range starts later than
            // it would from an end picked at the same time.
            start.add(minTimeLimit.getDCompany(),minTimeLimit.getDValue());
        }

        start.set( Calendar.HOUR_OF_DAY ,0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);

        Calendar end = Calendar.getInstance();
        end.setTimeInMillis( start.getTimeInMillis());

        end.add(useEndLimitBean.getDCompany(), useEndLimitBean.getDValue());

        end.add(Calendar.DAY_OF_YEAR, -1);

        if (selectUseEnd != null) {
            // Below range it is moved silently to the last second of the first allowed day.
            if (selectUseEnd.getTimeInMillis() < start.getTimeInMillis()) {

                selectUseEnd.setTimeInMillis(start.getTimeInMillis());
                selectUseEnd.add(Calendar.DAY_OF_YEAR, 1);
                selectUseEnd.add(Calendar.SECOND, -1);

                useEndTime.setText(dateFormat.format(selectUseEnd.getTime()));
            } else if (selectUseEnd.getTimeInMillis() >= end.getTimeInMillis() + 86400000L) {
                //如果在最大日期后面
                snackShow( useEndLimitBean.getDMsg());
                selectUseEnd.setTimeInMillis(end.getTimeInMillis());

                selectUseEnd.add(Calendar.DAY_OF_YEAR, 1);
                selectUseEnd.add(Calendar.SECOND, -1);

                useEndTime.setText(dateFormat.format(selectUseEnd.getTime()));
            }
        }

        // Nothing depends on the usage end, so selecting it only stores the value and updates the
        // label.
        TimePickerView.Builder uBuilder = new TimePickerView.Builder(this,
                new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // 选择时间后的操作
                        selectUseEnd = Calendar.getInstance();
                        selectUseEnd.setTime( date);

                        selectUseEnd.add(Calendar.DAY_OF_YEAR, 1);
                        selectUseEnd.add(Calendar.SECOND, -1);

                        useEndTime.setText(dateFormat.format(selectUseEnd.getTime()));
                    }
                });

        //时间选择器
        useEndTimePicker = uBuilder
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日","","","")
                .isCenterLabel(false)
                .setContentSize(20)
                .setDate( start)
                .setRangDate(start , end )
                .build();
    }

    //获取保存图片的string
    private ArrayList<String> getImageList() {
        // Current file paths, passed to the image picker as the existing selection.
        return uploadFileLayout.getFileList();
    }

    //获取保存图片id的str
    private String getImageIdStr() {
        // Joins the uploaded file ids with commas and no trailing comma, giving an empty string
        // for null or no ids; ["12","15"] gives "12,15".
        String imgStr = "";

        List<String> imgList = uploadFileLayout.getFileIds();

        if (imgList != null && imgList.size() > 0) {
            int size = imgList.size();
            for (int i = 0; i < size; i++) {
                imgStr += imgList.get(i);
                if (i < size - 1) {
                    imgStr += ",";
                }
            }
        }

        return imgStr;
    }

    @Override
    protected void onChoosePicByLocal() {
        // Opens the image chooser with the current paths and the layout's maximum count; the
        // result returns under ChooseLocalPicCode.
        AppPageDispatch.startChooseImage(FreeTestAddActivity.this,
                getImageList(), uploadFileLayout.getMaxNum(),
                ChooseLocalPicCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case TakePictureCode:
                // 拍照
                if (FileUtil.isImageFile(takePicFile)) {
                    FileUtil.scanMediaFile(FreeTestAddActivity.this, takePicFile);//通知系统添加图片
                    uploadFileLayout.addFileSuccess(takePicFile.getAbsolutePath());
                } else {
                    snackShow("拍照失败");
                }

                break;
            case ChooseLocalPicCode:
                // 从相册选择
                if (intent != null) {
                    // A null intent is reported instead of being passed to the picker util.
                    uploadFileLayout.chooseFileSuccess(ImagePickerUtil.getChooseFile(intent));
                } else {
                    snackShow("无法打开选择的图片");
                }

                break;
        }
    }

    @OnClick({R.id.test_startTime, R.id.test_endTime, R.id.test_useEndTime,R.id.test_submit})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.test_startTime:
                //隐藏键盘
                ContextUtil.hideKeyboard(this);

                startTimePicker.show();
                break;
            case R.id.test_endTime:
                //隐藏键盘
                ContextUtil.hideKeyboard(this);
                endTimePicker.show();
                break;
            case R.id.test_useEndTime:
                //隐藏键盘
                ContextUtil.hideKeyboard(this);
                useEndTimePicker.show();
                break;

            case R.id.test_submit:
                //提交信息
                submitData();
                break;
        }
    }

    @OnCheckedChanged(R.id.radio_queue)
    public void OnQueueCheckChanged(boolean isChecked){
        // Keeps the two buttons exclusive by hand, then rebuilds both ranges because the end limit
        // depends on the chosen type.
        if( isUserCheck && isChecked){
            isUserCheck = false;

            radioRandom.setChecked( false);

            isUserCheck = true;

            refreshSignEndTime();
            refreshUseEndTime();
        }
    }

    @OnCheckedChanged(R.id.radio_random)
    public void OnRandomCheckChanged(boolean isChecked){
        // Mirrors the queue handler with the roles swapped.
        if( isUserCheck && isChecked){
            isUserCheck = false;

            radioQueue.setChecked( false);

            isUserCheck = true;

            refreshSignEndTime();
            refreshUseEndTime();
        }
    }

    private void scrollView(View view) {
        // Brings the invalid field into view through ScrollHandler.
        scrollHandler.scrollView(view);
    }

    //提交数据
    private void submitData() {
        //名称不能为空
        String nameStr = "";
        // Checks run in form order; each failure shows a message, scrolls to its field and
        // returns, so only the first problem is reported.
        if (name.getText() != null && name.getText().length() > 0) {
            nameStr = name.getText().toString().trim();
        }
        if (TextUtils.isEmpty(nameStr)) {
            snackShow("商品名称不能为空");
            scrollView(name);
            return;
        }

        //价格不能为空
        Double priceDouble = 0d;
        if (price.getText() != null && price.getText().length() > 0) {
            try {
                // A value that does not parse is reported; an empty field stays 0 and fails the
                // next check, and 0.004 is also rejected as below 0.01.
                priceDouble = Double.valueOf(price.getText().toString().trim());
            } catch (Exception e) {
                snackShow("请输入正确的商品原价");
                scrollView(price);
                return;
            }
        }
        if (priceDouble < 0.01) {
            snackShow("商品原价需大于0");
            scrollView(price);
            return;
        }

        //数量不能为空
        Integer countInteger = 0;
        if (count.getText() != null && count.getText().length() > 0) {
            try {
                // A value that does not parse, including one too large for an int such as
                // 99999999999, throws and is reported here.
                countInteger = Integer.valueOf(count.getText().toString().trim());
            } catch (Exception e) {
                snackShow("请输入正确的免费数量");
                scrollView(count);
                return;
            }
        }
        if (countInteger < 1) {
            snackShow("免费数量需大于0");
            scrollView(count);
            return;
        }

        //活动信息不能为空
        String infoStr = "";
        if (info.getText() != null && info.getText().length() > 0) {
            infoStr = info.getText().toString().trim();
        }
        if (TextUtils.isEmpty(infoStr)) {
            snackShow("活动信息不能为空");
            scrollView(info);
            return;
        }

        // A -1 from compileToday is treated as a start before today; the start picker is then
        // rebuilt so its range moves forward from now.
        if ( selectStart != null && DateFormatUtil.Instance.compileToday(this, selectStart) == -1) {
            snackShow("开始时间不能在今天之前");

            scrollView(startTime);
            //重新获取一遍开始时间
            refreshSignStartTime();

            return;
        }

        //结束时间不能为空
        if (selectEnd == null) {
            snackShow("请选择结束时间");
            scrollView(endTime);
            return;
        }

        //重新确定下开始时间和结束时间
        if (selectStart != null && selectStart.after(selectEnd)) {
            snackShow("开始时间不能大于结束时间");
            scrollView(startTime);
            return;
        }

        //领取类型
        int testType = 0;//0-先到先得;1-随机抽取;
        // The limit is measured from the exact start (or now), not midnight, with no extra day.
        // For a start of 10 Mar 15:00 and a 7-day limit, 16 Mar 23:59:59 passes and 17 Mar
        // 23:59:59 fails.
        if (radioQueue.isChecked()) {

            Calendar end = Calendar.getInstance();
            end.setTimeInMillis( selectStart == null ? DateFormatUtil.Instance.currentTimeMillis() : selectStart.getTimeInMillis());

            end.add(queueLimitBean.getDCompany(), queueLimitBean.getDValue());

            if (selectEnd.getTimeInMillis() >= end.getTimeInMillis()) {

                scrollView(endTime);
                snackShow(queueLimitBean.getDMsg());

                return;
            }

            testType = 0;
        } else if (radioRandom.isChecked()) {

            Calendar end = Calendar.getInstance();
            end.setTimeInMillis( selectStart == null ? DateFormatUtil.Instance.currentTimeMillis() : selectStart.getTimeInMillis());

            end.add(randomLimitBean.getDCompany(), randomLimitBean.getDValue());

            if (selectEnd.getTimeInMillis() >= end.getTimeInMillis()) {

                scrollView(endTime);
                snackShow( randomLimitBean.getDMsg());

                return;
            }

            testType = 1;
        } else {
            // Reached when neither button is checked.
            snackShow("请选择一个领取类型");
            scrollView( radioQueue);
            return;
        }



        //使用截止时间不能为空
        if (selectUseEnd == null) {
            snackShow("请选择使用截止时间");
            scrollView(useEndTime);
            return;
        }

        // before is strict, so a usage end equal to the end passes.
        if (selectUseEnd.before(selectEnd)) {
            //true 使用时间不能小于时间结束时间
            scrollView(useEndTime);
            snackShow("使用截止时间需大于结束时间");
            return;
        }else{
            Calendar end = Calendar.getInstance();
            end.setTimeInMillis( selectEnd.getTimeInMillis());

            end.add(useEndLimitBean.getDCompany(), useEndLimitBean.getDValue());

            // Measured from the exact end, with a day of slack. For an end of 16 Mar 23:59:59 and
            // a 30-day limit, values from 16 Apr 23:59:59 are rejected.
            if (selectUseEnd.getTimeInMillis() >= end.getTimeInMillis() + 86400000L) {

                scrollView( useEndTime);
                snackShow(useEndLimitBean.getDMsg());

                return;
            }
        }

        UserBean userBean = getUserInfo();
        // When checkShopInfo returns false, no request is sent.
        if (checkShopInfo(userBean)) {
            Map<String, Object> params = new WeakHashMap<>();
            params.put("userId", getUserInfoId());
            // The token field carries the device UUID from PhoneInfoUtil.
            params.put("token", PhoneInfoUtil.getUuid(this));
            params.put("shopId", userBean.getShopId());
            params.put("title", nameStr);
            params.put("freeSum", countInteger);
            params.put("price", priceDouble);
            params.put("actComment", infoStr);
            // signType carries 0 for first-come and 1 for random draw.
            params.put("signType", testType);

            params.put("state", 10);
            params.put("imgListStr", getImageIdStr());
            // signTimeStart is sent only for a picked start that is not today; otherwise the
            // parameter is left out.
            if (selectStart != null && !DateFormatUtil.Instance.isToday(this, selectStart)) {
                // true在今天之后
                params.put("signTimeStart", submitDateFormat.format(selectStart.getTime()));
            }
            params.put("signTimeEnd", submitDateFormat.format(selectEnd.getTime()));
            params.put("actEndTime", submitDateFormat.format(selectUseEnd.getTime()));

            showProgressDialog("操作中……");

            // Disabled to block repeat submits while the request is pending; the failure and error
            // paths turn it back on, and success finishes the screen.
            submit.setEnabled(false);

            Post(UrlHelper.AddFreeTryAct, params, new HttpResponse.Listener() {
                @Override
                public void onResponse(ResponseBean response) {

                    hideProgressDialog();

                    if (response.isSuccess()) {

                        //提交成功，获取返回的id
                        int id = 0;
                        // A missing or unparseable id leaves 0, which opens the market page
                        // instead of the detail page.
                        try {
                            id = response.parseInfoToObject().getIntValue("id");
                        } catch (Exception e) {
                            // 解析失败时按无id处理
                        }

                        if (id > 0) {
                            AppPageDispatch.startFreeTestDetailAndMarket(FreeTestAddActivity.this, id);
                            // The build event is posted only when an id came back.
                            EventBus.getDefault().post(true, "Event_Build_ShopFreeTest");
                        } else {
                            AppPageDispatch.startFreeTestMarket(FreeTestAddActivity.this);
                        }

                        finish();
                    } else {

                        // Rebuilds the pickers from the current time, since a rejected start may
                        // now be too early.
                        refreshSignStartTime();

                        snackShow(response.getMsg());
                        submit.setEnabled(true);
                    }
                }
            }, new HttpResponse.ErrorListener() {
                @Override
                public void onErrorResponse(Exception error) {
                    FreeTestAddActivity.this.onErrorResponse(error);
                    submit.setEnabled(true);
                }
            });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // When isAlive() reports false, the image loader caches are cleared and a garbage
        // collection is requested.
        if (!isAlive()) {
            ImageLoaderUtil.getInstance(this).clearAll();

            Runtime.getRuntime().gc();
        }
    }
}
