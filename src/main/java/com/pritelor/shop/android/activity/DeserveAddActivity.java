/*
 * Screen for creating or editing a product recommendation: it collects a name, an original and a
 * current price, a recommendation form (product or price), cover and gallery images, a description
 * with detail images, and a start and end time, then posts them all in one request. init reads the
 * intent to choose add or edit mode, sets up input filters, upload layouts and date pickers, and
 * in edit mode fills the fields from the passed DeserveDetailBean and maps its state to editState.
 * Clicks open the time pickers or call submitData, which validates the input, builds the request
 * map on top of buildParams and hands it to submit. While a request is running, isSubmit blocks
 * every click. startChooseFile, set by ChooseFile before the picker dialog opens, decides which
 * upload layout receives the images that onActivityResult gets back.
 */
package com.pritelor.shop.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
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
import com.pritelor.shop.android.model.DeserveDetailBean;
import com.pritelor.shop.android.model.ImageBean;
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
 * Relies on ChoosePhotoActivity for the picker dialog, the ChooseLocalPicCode and TakePictureCode
 * request codes, takePicFile, and the deleteTakePhoto and onChoosePicByLocal hooks it overrides.
 */
public class DeserveAddActivity extends ChoosePhotoActivity {
    @BindView(R.id.deserve_scrollView)
    ScrollView scrollView;

    @BindView(R.id.deserve_submit)
    TextView submit;
    @BindView(R.id.deserve_submit2)
    TextView submit2;

    @BindView(R.id.deserve_name)
    EditText name;
    @BindView(R.id.deserve_cost_price)
    EditText costPrice;//原价
    @BindView(R.id.deserve_current_price)
    EditText currentPrice;//现价

    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    @BindView(R.id.radio_product)
    RadioButton radioProduct;
    @BindView(R.id.radio_price)
    RadioButton radioPrice;

    @BindView(R.id.deserve_uploadLayout)
    UploadFileLayout uploadLayout;
    @BindView(R.id.deserve_info)
    ScrollEditText info;

    @BindView(R.id.deserve_content_uploadLayout)
    UploadFileLayout contentUploadLayout;

    @BindView(R.id.deserve_startTime)
    TextView startTime;
    @BindView(R.id.deserve_endTime)
    TextView endTime;

    private TimePickerView startTimePicker;//开始时间选择器
    private TimePickerView endTimePicker;//结束时间选择器

    /**
     * Used only for the end time, which is shown as a day because it is stored as the last second
     * of that day.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());//时间显示格式
    private SimpleDateFormat dateHourFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());//时间显示格式
    private SimpleDateFormat submitDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());//时间提交格式
    private Calendar selectStart;//选择的开始时间
    /**
     * When set through the end picker it holds 23:59:59 of the picked day; refreshEndTime may
     * later clamp it into the current range.
     */
    private Calendar selectEnd;//选择的结束时间

    private ScrollHandler scrollHandler;
    /**
     * 选择文件类型
     * 1：商品原图
     * 2：商品详情
     */
    private int startChooseFile = 0;
    private int productType = 1;//推荐形式（1商品2价格）
    private boolean isEdit = false;//是否是编辑
    private DeserveDetailBean detailBean;

    /**
     * Values used: 1 for new items and server state 1, 2 for server state 2, 3 for server state 4,
     * and 5 for ended items. It decides which state the second submit button sends.
     */
    private int editState = 1;//当前编辑状态
    /**
     * After a successful edit, chooses between the finish event and the refresh event; both submit
     * buttons reset it to false before submitting.
     */
    private boolean isDelete = false;

    /**
     * Each limit bean gives a Calendar field (getDCompany), an amount (getDValue) and a message
     * (getDMsg); together they set how far ahead each picker may reach.
     */
    private DayLimitBean startLimitBean;//限制范围
    private DayLimitBean endLimitBean;//限制范围

    /**
     * Set while a save request is running so that OnClick ignores taps; it is cleared again when
     * the request fails or errors.
     */
    private boolean isSubmit = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_deserve_add;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The flag and the DeserveDetailBean come from the intent; without the bean, edit mode
        // cannot fill any field, so the screen closes before any view is set up.
        isEdit = getIntent().getBooleanExtra("Boolean_Params", false);
        if (isEdit) {
            detailBean = getIntent().getParcelableExtra("Data_Params");
            if (detailBean == null) {
                toast("参数错误！");
                finish();
                return;
            }
        }
        setActionbarTitle("添加好货好价");

        // scrollView(View) delegates to this handler to bring an invalid field into view.
        scrollHandler = new ScrollHandler(this, scrollView);

        // Both price fields use DecimalDigitsInputFilter with the limits 11 and 2, which shapes
        // what Double.valueOf in submitData has to parse.
        costPrice.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(11, 2)});
        currentPrice.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(11, 2)});

        // The 1 and 2 tags become startChooseFile, which later routes the picked or captured
        // images to this layout or to the detail layout.
        uploadLayout.setChooseFileListener(new ChooseFile(1));
        contentUploadLayout.setChooseFileListener(new ChooseFile(2));
        info.setScrollView(scrollView);
        // The description is passed to EmoJiFilter before any text is set in it.
        EmoJiFilter.AddEmoJiFilter(info);

        // Both limits must be loaded before refreshStartTime, because it and refreshEndTime read
        // them to build the picker ranges.
        startLimitBean = DayLimitUtil.Instance.getDeserveStartLimit();
        endLimitBean = DayLimitUtil.Instance.getDeserveEndLimit();
        refreshStartTime();

        // Prefilling runs after the pickers are built, so the pickers keep their default positions
        // while the text views show the stored times.
        if (isEdit) {
            initData();
        }
        initState();

        // Keeps productType in step with the radio buttons: checking radio_product gives 1 and
        // radio_price gives 2.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.radio_product:
                        productType = 1;
                        break;
                    case R.id.radio_price:
                        productType = 2;
                        break;
                }
            }
        });
    }

    @SuppressWarnings("WrongConstant")
    private void refreshStartTime() {
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(DateFormatUtil.Instance.currentTimeMillis());
        // For example, 14:20 becomes 15:20 here and then 15:00 once minutes, seconds and
        // milliseconds are cleared.
        start.add(Calendar.HOUR, 1);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);

        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(start.getTimeInMillis());
        end.add(startLimitBean.getDCompany(), startLimitBean.getDValue());

        // On a pick, it stores the start, rebuilds the end picker so its lower bound follows the
        // new start day, and shows the time down to the minute.
        TimePickerView.Builder sBuilder = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                selectStart = Calendar.getInstance();
                selectStart.setTime(date);

                refreshEndTime();
                startTime.setText(dateHourFormat.format(selectStart.getTime()));
            }
        });

        // The flags follow the picker's year, month, day, hour, minute, second order, so only year
        // through hour can be picked; the range runs from the computed start to the computed end.
        startTimePicker = sBuilder.setType(new boolean[]{true, true, true, true, false, false})
                .setLabel("年", "月", "日", "点", "", "")
                .isCenterLabel(false)
                .setContentSize(20)
                .setDate(start)
                .setRangDate(start, end)
                .isLinkHour(true)
                .build();

        // The end picker has to be rebuilt whenever the start picker is, so that its lower bound
        // uses the same start state.
        refreshEndTime();
    }

    @SuppressWarnings("WrongConstant")
    private void refreshEndTime() {
        Calendar start = Calendar.getInstance();
        if (selectStart != null) {
            start.setTimeInMillis(selectStart.getTimeInMillis());
        } else {
            start.setTimeInMillis(DateFormatUtil.Instance.currentTimeMillis());
        }
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);

        Calendar end = Calendar.getInstance();
        // The upper bound is counted from the current time, not from the chosen start, and keeps
        // the current time of day.
        end.setTimeInMillis(DateFormatUtil.Instance.currentTimeMillis());
        end.add(endLimitBean.getDCompany(), endLimitBean.getDValue());
        // One day is taken off because a picked day is later stretched to its last second, so the
        // upper bound marks the last selectable day.
        end.add(Calendar.DAY_OF_YEAR, -1);

        if (selectEnd != null) {
            // An end before the start day's midnight is moved to 23:59:59 of the start day, e.g. a
            // start on day D at 15:00 pulls an earlier end to D 23:59:59.
            if (selectEnd.getTimeInMillis() < start.getTimeInMillis()) {
                selectEnd.setTimeInMillis(start.getTimeInMillis());
                selectEnd.add(Calendar.DAY_OF_YEAR, 1);
                selectEnd.add(Calendar.SECOND, -1);
                endTime.setText(dateFormat.format(selectEnd.getTime()));
            } else if (selectEnd.getTimeInMillis() >= end.getTimeInMillis() + 86400000L) {
                snackShow(endLimitBean.getDMsg());
                // A clamped end becomes one second short of a day after the upper bound, and the
                // limit message explains why.
                selectEnd.setTimeInMillis(end.getTimeInMillis());
                selectEnd.add(Calendar.DAY_OF_YEAR, 1);
                selectEnd.add(Calendar.SECOND, -1);
                endTime.setText(dateFormat.format(selectEnd.getTime()));
            }
        }

        TimePickerView.Builder eBuilder = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Moves the picked date forward one day less one second, so a date at 00:00:00
                // becomes 23:59:59 of the same day and the whole day is included.
                selectEnd = Calendar.getInstance();
                selectEnd.setTime(date);
                selectEnd.add(Calendar.DAY_OF_YEAR, 1);
                selectEnd.add(Calendar.SECOND, -1);
                endTime.setText(dateFormat.format(selectEnd.getTime()));
            }
        });
        // Only year, month and day can be picked here, within the midnight-based range computed
        // above.
        endTimePicker = eBuilder.setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "点", "", "")
                .isCenterLabel(false)
                .setContentSize(20)
                .setDate(start)
                .setRangDate(start, end)
                .build();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Copies the stored item into the views; prices are shown with String.valueOf, so a stored
        // 12.5 appears as "12.5".
        name.setText(detailBean.getTitle());
        costPrice.setText(String.valueOf(detailBean.getCostPrice()));
        currentPrice.setText(String.valueOf(detailBean.getCurrPrice()));
        // Sales types 2 and 3 both show as the price form and set productType to 2. Any other
        // value leaves both radios as they are and productType at 1.
        switch (detailBean.getSalesType()) {
            case 1:
                radioProduct.setChecked(true);
                break;
            case 2:
            case 3:
                radioPrice.setChecked(true);
                productType = 2;
                break;
        }

        // The cover goes first and is followed by the comma-separated imgs with empty pieces
        // skipped. Index 0 of the layout is therefore the cover, which getCoverStr and
        // getImageIdStr depend on.
        List<ImageBean> list = new ArrayList<>();
        if (!TextUtils.isEmpty(detailBean.getCover())) {
            list.add(new ImageBean(detailBean.getCover()));
        }
        if (!TextUtils.isEmpty(detailBean.getImgs())) {
            String[] imgS = detailBean.getImgs().split(",");
            for (String img : imgS) {
                if (!TextUtils.isEmpty(img)) {
                    list.add(new ImageBean(img));
                }
            }
        }
        uploadLayout.showNetImage(list);

        String contentEdit = detailBean.getContentEdit();
        if (!TextUtils.isEmpty(contentEdit)) {
            // Both regex patterns match a real newline, so stored line breaks are removed first.
            // The three br tag spellings then become newlines, which reverses the newline to br
            // conversion in submitData.
            contentEdit = contentEdit.replaceAll("\\n", "")
                    .replaceAll("\n", "")
                    .replaceAll("<br/>", "\n")
                    .replaceAll("<br />", "\n")
                    .replaceAll("<br>", "\n");
        }
        info.setText(contentEdit);
        // Content that still contains <img markup after the conversion is shown but cannot be
        // edited.
        if (contentEdit != null && contentEdit.contains("<img")) {
            info.setEnabled(false);
        }

        if (detailBean.getContentFootImgList() != null) {
            contentUploadLayout.showNetImage(detailBean.getContentFootImgList());
        }

        // Stored publish and end times restore selectStart and selectEnd, so submitData sees them
        // as already chosen.
        if (detailBean.getPublishTime() != null) {
            selectStart = Calendar.getInstance();
            selectStart.setTimeInMillis(detailBean.getPublishTime().getTime());
            startTime.setText(dateHourFormat.format(selectStart.getTime()));
        }
        if (detailBean.getTimeEnd() != null) {
            selectEnd = Calendar.getInstance();
            selectEnd.setTimeInMillis(detailBean.getTimeEnd().getTime());
            endTime.setText(dateFormat.format(selectEnd.getTime()));
        }
    }

    /**
     * 根据数据初始化状态
     */
    private void initState() {
        // Maps the server state to editState: 1 to 1, 2 to 2, 4 to 3, and 6 to 5. State 3 gives 5
        // only when its end time has passed; otherwise the screen shows an error and closes.
        // Unlisted states keep the default 1.
        if (isEdit) {
            switch (detailBean.getState()) {
                case 1:
                    editState = 1;
                    break;
                case 2:
                    editState = 2;
                    break;
                case 3:
                    if (detailBean.getTimeEnd().getTime() < DateFormatUtil.Instance.currentTimeMillis()) {
                        editState = 5;
                    } else {
                        toast("参数错误！");
                        finish();
                    }
                    break;
                case 4:
                    editState = 3;
                    break;
                case 6:
                    editState = 5;
                    break;
            }
        } else {
            editState = 1;
        }
    }

    /**
     * Gives the local file list that is passed to the image picker as the current selection.
     */
    private ArrayList<String> getImageList() {
        return uploadLayout.getFileList();
    }

    /**
     * Returns the first uploaded file id, which is the cover, or "" when the layout has no ids.
     */
    private String getCoverStr() {
        String imgStr = "";

        List<String> imgList = uploadLayout.getFileIds();
        if (imgList != null && imgList.size() > 0) {
            imgStr = imgList.get(0);
        }

        return imgStr;
    }

    /**
     * Joins every id after the cover with commas: ids [a, b, c] give "b,c", and a single id gives
     * "".
     */
    private String getImageIdStr() {
        String imgStr = "";

        List<String> imgList = uploadLayout.getFileIds();
        if (imgList != null && imgList.size() > 0) {
            // Dropping index 0 leaves out the cover, which is sent separately as cover.
            imgList.remove(0);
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

    private ArrayList<String> getContentImageList() {
        return contentUploadLayout.getFileList();
    }

    /**
     * Joins all detail image ids with commas, e.g. [x, y] gives "x,y"; no ids give "".
     */
    private String getContentImageIdStr() {
        String imgStr = "";

        List<String> imgList = contentUploadLayout.getFileIds();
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
    protected boolean deleteTakePhoto() {
        return false;
    }

    @Override
    protected void onChoosePicByLocal() {
        switch (startChooseFile) {
            case 1://商品原图
                AppPageDispatch.startChooseImage(this, getImageList(), uploadLayout.getMaxNum() -
                        uploadLayout.getNetFileNum(), ChooseLocalPicCode);
                break;
            case 2://商品详情
                AppPageDispatch.startChooseImage(this, getContentImageList(), contentUploadLayout.getMaxNum() -
                        contentUploadLayout.getNetFileNum(), ChooseLocalPicCode);
                break;
        }
    }

    /**
     * Only RESULT_OK results are handled, and startChooseFile decides which layout gets the files;
     * a startChooseFile of 0 drops them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ChooseLocalPicCode:
                    // A null intent means there is no picker data to read, so a message is shown
                    // instead.
                    if (intent != null) {
                        switch (startChooseFile) {
                            case 1://商品原图
                                uploadLayout.chooseFileSuccess(ImagePickerUtil.getChooseFile(intent));
                                break;
                            case 2://商品详情
                                contentUploadLayout.chooseFileSuccess(ImagePickerUtil.getChooseFile(intent));
                                break;
                        }
                    } else {
                        snackShow("无法打开选择的图片");
                    }
                    break;
                case TakePictureCode:
                    // The captured file is added only if FileUtil recognizes it as an image; it is
                    // first scanned so it appears in the media library.
                    if (FileUtil.isImageFile(takePicFile)) {
                        FileUtil.scanMediaFile(this, takePicFile);
                        switch (startChooseFile) {
                            case 1://商品原图
                                uploadLayout.addFileSuccess(takePicFile.getAbsolutePath());
                                break;
                            case 2://商品详情
                                contentUploadLayout.addFileSuccess(takePicFile.getAbsolutePath());
                                break;
                        }
                    } else {
                        snackShow("拍照失败");
                    }
                    break;
            }
        }
    }

    @OnClick({R.id.deserve_startTime, R.id.deserve_endTime, R.id.deserve_submit, R.id.deserve_submit2})
    public void OnClick(View view) {
        // Every tap, including those that open the pickers, is ignored while a save request is
        // running.
        if (isSubmit) {
            return;
        }

        switch (view.getId()) {
            case R.id.deserve_startTime:
                ContextUtil.hideKeyboard(this);
                startTimePicker.show();
                break;
            case R.id.deserve_endTime:
                ContextUtil.hideKeyboard(this);
                endTimePicker.show();
                break;
            case R.id.deserve_submit:
                // The first button always sends state 2, which runs the full validation.
                isDelete = false;
                submitData(2);
                break;
            case R.id.deserve_submit2:
                isDelete = false;
                // The second button sends state 1 without validation for editState 1, state 2 for
                // editState 2, 3 or 5, and nothing for any other value.
                switch (editState) {
                    case 1:
                        submitData(1);
                        break;
                    case 2:
                    case 3:
                    case 5:
                        submitData(2);
                        break;
                }
                break;
        }
    }

    private void scrollView(View view) {
        scrollHandler.scrollView(view);
    }

    /**
     * Returns null when checkShopInfo rejects the current user, and submitData then stops.
     * Otherwise it holds the user id, the device uuid as token, the shop id and type 1.
     */
    private Map<String, Object> buildParams() {
        UserBean userBean = getUserInfo();
        if (!checkShopInfo(userBean)) {
            return null;
        }

        Map<String, Object> params = new WeakHashMap<>();

        params.put("userId", getUserInfoId());
        params.put("token", PhoneInfoUtil.getUuid(this));
        params.put("shopId", userBean.getShopId());
        params.put("type", 1);

        return params;
    }

    /**
     * Listener given to an upload layout: when the layout asks for a file it records which layout
     * asked, then opens the parent's photo dialog.
     */
    private class ChooseFile implements EventObjectListener {
        private int type;

        public ChooseFile(int type) {
            this.type = type;
        }

        @Override
        public <T> void onFinish(T object) {
            startChooseFile = type;
            showChoosePicDialog();
        }
    }

    /**
     * @param state 提交状态，为1时不校验输入
     */
    private void submitData(int state) {
        String nameStr = "";
        if (name.getText() != null && name.getText().length() > 0) {
            nameStr = name.getText().toString().trim();
        }
        double costPriceDouble = 0D;
        if (costPrice.getText() != null && costPrice.getText().length() > 0) {
            try {
                costPriceDouble = Double.valueOf(costPrice.getText().toString().trim());
            } catch (Exception e) {
                snackShow("请输入正确的商品原价");
                scrollView(costPrice);
                return;
            }
        }
        double currentPriceDouble = 0D;
        if (currentPrice.getText() != null && currentPrice.getText().length() > 0) {
            try {
                currentPriceDouble = Double.valueOf(currentPrice.getText().toString().trim());
            } catch (Exception e) {
                snackShow("请输入正确的商品现价");
                scrollView(currentPrice);
                return;
            }
        }

        String cover = getCoverStr();

        String infoStr = "";
        if (info.getText() != null && info.getText().length() > 0) {
            infoStr = info.getText().toString().trim();
        }
        if (!TextUtils.isEmpty(infoStr)) {
            infoStr = infoStr.replaceAll("\n", "<br/>");
        }

        if (state != 1) {
            if (TextUtils.isEmpty(nameStr)) {
                snackShow("商品名称不能为空");
                scrollView(name);
                return;
            }

            // Prices must be at least 0.01, so 0.005 is rejected. The current price may equal the
            // original price: 10 and 10 pass, but 10 and 12 fail.
            if (costPriceDouble < 0.01D) {
                snackShow("商品原价需大于0");
                scrollView(costPrice);
                return;
            }
            if (currentPriceDouble < 0.01D) {
                snackShow("商品现价需大于0");
                scrollView(currentPrice);
                return;
            }
            if (currentPriceDouble > costPriceDouble) {
                snackShow("商品现价需小于商品原价");
                scrollView(currentPrice);
                return;
            }

            if (productType != 1 && productType != 2) {
                snackShow("请选择推荐形式");
                scrollView(radioGroup);
                return;
            }

            if (TextUtils.isEmpty(cover)) {
                snackShow("请上传封面");
                scrollView(uploadLayout);
                return;
            }
            if (TextUtils.isEmpty(infoStr)) {
                snackShow("商品说明不能为空");
                scrollView(info);
                return;
            }
            // The past-start check is skipped when an edited item keeps its stored publish time
            // unchanged, so an existing past start can be resubmitted. A new or changed start
            // fails when compileToday returns -1.
            if (selectStart != null && (!isEdit || detailBean.getPublishTime() == null
                    || detailBean.getPublishTime().getTime() != selectStart.getTimeInMillis()) && DateFormatUtil.Instance.compileToday(this, selectStart) == -1) {
                snackShow("开始时间不能在今天之前");
                scrollView(startTime);
                return;
            }
            if (selectEnd == null) {
                snackShow("请选择结束时间");
                scrollView(endTime);
                return;
            }
            // An end is required; a start later than the end is rejected.
            if (selectStart != null && selectStart.after(selectEnd)) {
                snackShow("开始时间不能大于结束时间");
                scrollView(startTime);
                return;
            }
        }

        Map<String, Object> params = buildParams();
        if (params != null) {
            String contentImage = getContentImageIdStr();
            String images = getImageIdStr();

            // In edit mode every field is sent. Empty values are replaced by the placeholders " "
            // and "," so that the server receives a value, while an empty cover is sent as "".
            if (isEdit) {
                params.put("id", detailBean.getId());
                params.put("salesState", 1);

                params.put("state", state);

                if (TextUtils.isEmpty(nameStr)) {
                    params.put("title", " ");
                } else {
                    params.put("title", nameStr);
                }

                params.put("costPrice", costPriceDouble);
                params.put("currPrice", currentPriceDouble);

                // salesType is sent only when it changed, and a stored 3 counts as equal to the
                // price form 2: stored 3 with productType 2 sends nothing.
                if (productType != detailBean.getSalesType() && !(productType == 2 && detailBean.getSalesType() == 3)) {
                    params.put("salesType", productType);
                }

                if (TextUtils.isEmpty(infoStr)) {
                    params.put("contentEdit", " ");
                } else {
                    params.put("contentEdit", infoStr);
                }

                if (TextUtils.isEmpty(contentImage)) {
                    params.put("contentFootImgsStr", ",");
                } else {
                    params.put("contentFootImgsStr", contentImage);
                }

                if (TextUtils.isEmpty(cover)) {
                    params.put("cover", "");
                } else {
                    params.put("cover", cover);
                }
                if (TextUtils.isEmpty(images)) {
                    params.put("imgs", ",");
                } else {
                    params.put("imgs", getImageIdStr());
                }

                if (selectStart != null) {
                    params.put("publishTime", submitDateFormat.format(selectStart.getTime()));
                }
                if (selectEnd != null) {
                    params.put("timeEnd", submitDateFormat.format(selectEnd.getTime()));
                }
            } else {
                // A new item gets fixed moneyUnit, goodsUnit, salesState and disPos values, and
                // empty optional fields are left out of the request.
                params.put("moneyUnit", 63);

                params.put("goodsUnit", 74);

                params.put("title", nameStr);

                params.put("costPrice", costPriceDouble);
                params.put("currPrice", currentPriceDouble);

                params.put("salesType", productType);

                if (!TextUtils.isEmpty(infoStr)) {
                    params.put("contentEdit", infoStr);
                }

                if (!TextUtils.isEmpty(contentImage)) {
                    params.put("contentFootImgsStr", contentImage);
                }

                params.put("cover", cover);
                if (!TextUtils.isEmpty(images)) {
                    params.put("imgs", images);
                }

                params.put("salesState", 1);

                params.put("disPos", 10);

                params.put("state", state);

                // The publish time is left out when the start is today, and is sent in the seconds
                // format otherwise.
                if (selectStart != null && !DateFormatUtil.Instance.isToday(this, selectStart)) {
                    params.put("publishTime", submitDateFormat.format(selectStart.getTime()));
                }
                if (selectEnd != null) {
                    params.put("timeEnd", submitDateFormat.format(selectEnd.getTime()));
                }
            }

            submit(params);
        }
    }

    /**
     * Shows progress, disables the first submit button and sets isSubmit until the response
     * arrives.
     */
    private void submit(Map<String, Object> params) {
        showProgressDialog("操作中……");
        submit.setEnabled(false);
        isSubmit = true;

        Post(UrlHelper.SaveZDYTopic, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                hideProgressDialog();

                // After a successful edit, an EventBus event carrying the item id is posted under
                // the finish or refresh tag.
                if (response.isSuccess()) {
                    if (isEdit) {
                        if (isDelete) {
                            EventBus.getDefault().post(detailBean.getId(), "Event_Finish_ShopDeserve");
                        } else {
                            EventBus.getDefault().post(detailBean.getId(), "Event_Refresh_ShopDeserve");
                        }
                    } else {
                        // A missing or unparsable topicId leaves the id at 0. The detail page
                        // opens only for a positive id; otherwise the market list opens.
                        int id = 0;
                        try {
                            id = response.parseInfoToObject().getIntValue("topicId");
                        } catch (Exception e) {
                            //nothing
                        }

                        if (id > 0) {
                            AppPageDispatch.startDeserveDetailAndMarket(DeserveAddActivity.this, id);
                            EventBus.getDefault().post(true, "Event_Build_ShopDeserve");
                        } else {
                            AppPageDispatch.startDeserveMarket(DeserveAddActivity.this);
                        }
                    }
                    finish();
                } else {
                    // After a failed save the pickers are rebuilt from the current time, the
                    // server message is shown and submitting is allowed again.
                    refreshStartTime();

                    snackShow(response.getMsg());
                    submit.setEnabled(true);
                    isSubmit = false;
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                // Network errors go to the activity's own onErrorResponse, then the button and
                // isSubmit are reset.
                DeserveAddActivity.this.onErrorResponse(error);

                submit.setEnabled(true);
                isSubmit = false;
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();

        // When isAlive() reports false, the image loader's caches are cleared and a garbage
        // collection is requested.
        if (!isAlive()) {
            ImageLoaderUtil.getInstance(this).clearAll();
            Runtime.getRuntime().gc();
        }
    }
}
