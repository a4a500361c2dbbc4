/*
 * Shows a read-only preview of a listing passed in the launching intent and lets the shop owner
 * edit it, mark it sold out, take it down or delete it. init reads the parcelable, then fills the
 * views through initData and addImage. initState then maps the listing's server state to a local
 * editState from 1 to 5. setSubmit uses editState to pick the button labels, and OnClick uses it
 * to pick an action. Every server action goes through buildParams and submit, which post to one
 * endpoint, broadcast the listing id on the event bus on success and close the page, while
 * isSubmit blocks further clicks during a request.
 */
package com.pritelor.shop.android.activity;

import android.os.Bundle;
import android.support.v4.widget.Space;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.widget.RatioImageView;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;
import com.pritelor.dialoguelibrary.util.PicassoImageUtil;
import com.pritelor.shop.android.AppPageDispatch;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity;
import com.pritelor.shop.android.http.ResponseBean;
import com.pritelor.shop.android.http.UrlHelper;
import com.pritelor.shop.android.http.interfaces.HttpResponse;
import com.pritelor.shop.android.model.DeserveDetailBean;
import com.pritelor.shop.android.model.ImageBean;
import com.pritelor.shop.android.model.UserBean;
import com.pritelor.shop.android.util.DateFormatUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class DeservePreviewActivity extends PriteLorBaseActivity {

    @BindView(R.id.deserve_scrollView)
    ScrollView scrollView;
    @BindView(R.id.deserve_name)
    TextView name;
    @BindView(R.id.deserve_cost_price)
    TextView costPrice;
    @BindView(R.id.deserve_current_price)
    TextView currentPrice;
    @BindView(R.id.deserve_type)
    TextView type;
    @BindView(R.id.deserve_cover)
    LinearLayout coverLayout;
    @BindView(R.id.deserve_info)
    TextView info;
    @BindView(R.id.deserve_contentImageLayout)
    LinearLayout contentImageLayout;
    @BindView(R.id.deserve_startTime)
    TextView startTime;
    @BindView(R.id.deserve_endTime)
    TextView endTime;
    @BindView(R.id.deserve_submit)
    TextView submit;
    @BindView(R.id.deserve_edit)
    TextView edit;
    @BindView(R.id.deserve_del)
    TextView del;

    /**
     * Shared by the publish-time and end-time fields and used only on the main thread, where the
     * non-thread-safe SimpleDateFormat is acceptable.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault());

    /**
     * Local display state from 1 to 5 that indexes submitStr as editState - 1. It keeps 2 for any
     * server state initState does not list, so that index stays in range.
     */
    private int editState = 2;
    /**
     * Label tables read by setSubmit; their order must match the editState values set in
     * initState.
     */
    private String[] submitStr = {"确认提交", "审核中", "未通过", "已发布", "已下架"};
    private String[] submit2Str = {"保存为草稿", "编辑", "已售罄"};
    private String[] submit3Str = {"下架", "删除"};

    private DeserveDetailBean detailBean;
    /**
     * Images per grid row in addImage, and also the divisor for the per-image decode size.
     */
    private static final int lineNum = 3;

    /**
     * isDelete chooses which event tag submit posts on success. isSubmit is set while a request is
     * pending and is cleared only on failure, because success finishes the activity.
     */
    private boolean isDelete = false;
    private boolean isSubmit = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_deserve_preview;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // A missing extra closes the page at once, so none of the later methods, which all
        // dereference detailBean, run.
        detailBean = getIntent().getParcelableExtra("Data_Params");
        if (detailBean == null) {
            toast("参数错误！");
            finish();
        } else {
            setActionbarTitle("添加好货好价");
            initData();
            initState();
        }
    }

    private void initData() {
        name.setText(detailBean.getTitle());
        costPrice.setText(String.valueOf(detailBean.getCostPrice()));
        currentPrice.setText(String.valueOf(detailBean.getCurrPrice()));
        // Sales types 2 and 3 share one label; any other value leaves the type view with its
        // layout text.
        switch (detailBean.getSalesType()) {
            case 1:
                type.setText("好货");
                break;
            case 2:
            case 3:
                type.setText("好价");
                break;
        }
        // The cover comes first, then each non-empty entry of the comma-separated imgs string. For
        // example, a cover plus "a.jpg,,b.jpg" gives three images, since the empty entry is
        // skipped.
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
        addImage(coverLayout, list);
        String contentEdit = detailBean.getContentEdit();
        if (!TextUtils.isEmpty(contentEdit)) {
            // Removes raw newlines first, then turns each of the three br tag spellings into a
            // newline, so only the tags produce line breaks in the plain TextView.
            contentEdit = contentEdit.replaceAll("\\n", "")
                    .replaceAll("\n", "")
                    .replaceAll("<br/>", "\n")
                    .replaceAll("<br />", "\n")
                    .replaceAll("<br>", "\n");
        }
        // contentEdit may still be null or empty here, and setText accepts either.
        info.setText(contentEdit);
        addImage(contentImageLayout, detailBean.getContentFootImgList());
        // Each time is shown only when present; a null leaves that field as the layout set it.
        if (detailBean.getPublishTime() != null) {
            Calendar selectStart = Calendar.getInstance();
            selectStart.setTimeInMillis(detailBean.getPublishTime().getTime());
            startTime.setText(dateFormat.format(selectStart.getTime()));
        }
        if (detailBean.getTimeEnd() != null) {
            Calendar selectEnd = Calendar.getInstance();
            selectEnd.setTimeInMillis(detailBean.getTimeEnd().getTime());
            endTime.setText(dateFormat.format(selectEnd.getTime()));
        }
    }

    /**
     * Rebuilds the parent as rows of lineNum equal-weight cells filled in list order. A null or
     * empty list hides the parent instead.
     */
    private void addImage(LinearLayout parent, List<ImageBean> list) {
        // Clearing first keeps repeated calls from stacking rows left by an earlier call.
        parent.removeAllViews();
        if (list == null || list.size() <= 0) {
            parent.setVisibility(View.GONE);
        } else {
            int margin = DisplayUtil.dp2px(5);
            // Target decode size per image. With a measured width of 1080 px and a 15 px margin
            // this gives (1080 - 45) / 3 = 345 px.
            // Before the first layout pass the measured width is 0, so the screen width is used.
            int parentWidth = parent.getMeasuredWidth() > 0 ? parent.getMeasuredWidth() : getResources().getDisplayMetrics().widthPixels;
            int wh = (parentWidth - (lineNum * margin)) / lineNum;
            parent.setVisibility(View.VISIBLE);
            int size = list.size();
            // Ceiling division, e.g. 7 images give 7 / 3 = 2 full rows plus 1 partial row, so 3
            // rows.
            int lineCount = (size / lineNum) + ((size % lineNum) > 0 ? 1 : 0);
            for (int i = 0; i < lineCount; i++) {
                LinearLayout layout = new LinearLayout(DeservePreviewActivity.this);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Only rows after the first get a top gap, so the grid starts flush with the
                // parent.
                if (i != 0) {
                    params.topMargin = margin;
                }
                layout.setLayoutParams(params);
                for (int j = 0; j < lineNum; j++) {
                    int index = i * lineNum + j;
                    // Zero width with weight 1 splits each row evenly among its three cells,
                    // whatever each cell holds.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.weight = 1;
                    lp.leftMargin = margin;
                    lp.rightMargin = margin;
                    // Cells past the end of the list get a Space with the same weight. A last row
                    // holding 1 image therefore keeps that image one third wide instead of
                    // stretching it.
                    if (index >= size) {
                        Space view = new Space(DeservePreviewActivity.this);
                        view.setLayoutParams(lp);
                        layout.addView(view);
                    } else {
                        RatioImageView view = new RatioImageView(DeservePreviewActivity.this);
                        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        view.setRatio(1.0f);
                        view.setLayoutParams(lp);
                        ImageBean imageBean = list.get(index);
                        // wh is passed as both the target width and height for the load.
                        PicassoImageUtil.loadImage(DeservePreviewActivity.this, imageBean.getImgUrl(), view, wh, wh);
                        layout.addView(view);
                    }
                }
                parent.addView(layout);
            }
        }
    }

    /**
     * Server state maps to editState as follows: 1 and 2 pass through, 4 becomes 3 and 6 becomes
     * 5. State 3 becomes 4 while the end time is still ahead and 5 once it has passed, e.g. an end
     * time one hour ago gives 5.
     */
    private void initState() {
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
                    editState = 4;
                }
                break;
            case 4:
                editState = 3;
                break;
            case 6:
                editState = 5;
                break;
        }
        // Labels are set only here, once per launch; after any successful action the page finishes
        // instead of refreshing them.
        setSubmit();
    }

    private void setSubmit() {
        // When editState is 4 and salesState is 2, the edit button is disabled, so the sold-out
        // request cannot be sent again from this page.
        submit.setText(submitStr[editState - 1]);
        if (editState == 4 && detailBean.getSalesState() == 2) {
            edit.setEnabled(false);
        } else {
            edit.setEnabled(true);
        }
        // State 1 uses the first secondary label, state 4 the third, and every other state the
        // second.
        edit.setText(editState == 1 ? submit2Str[0] : ((editState == 4) ? submit2Str[2] : submit2Str[1]));
        // The delete button appears only in states 4 and 5, with the first label in 4 and the
        // second in 5, matching the two del branches in OnClick.
        del.setVisibility((editState == 4 || editState == 5) ? View.VISIBLE : View.GONE);
        del.setText(editState == 4 ? submit3Str[0] : submit3Str[1]);
    }

    @OnClick({R.id.deserve_edit, R.id.deserve_del})
    public void OnClick(View view) {
        // Every click is ignored while a request started by submit is still pending.
        if (!isSubmit) {
            switch (view.getId()) {
                case R.id.deserve_edit:
                    isDelete = false;
                    // In state 4 the edit button sends salesState 2 instead of opening the editor;
                    // states 1, 2, 3 and 5 open the edit page with the current bean.
                    switch (editState) {
                        case 1:
                        case 2:
                        case 3:
                        case 5:
                            AppPageDispatch.startEditDeserve(DeservePreviewActivity.this, detailBean);
                            break;
                        case 4:
                            submitSalesData();
                            break;
                    }
                    break;
                case R.id.deserve_del:
                    isDelete = false;
                    // State 4 sends server state 6, which initState would later map to editState
                    // 5. State 5 sends server state 5 and sets isDelete, so success posts the
                    // finish tag instead of refresh.
                    switch (editState) {
                        case 4:
                            editState(6);
                            break;
                        case 5:
                            isDelete = true;
                            editState(5);
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Returns null when checkShopInfo rejects the user, and both callers then send nothing.
     */
    private Map<String, Object> buildParams() {
        UserBean userBean = getUserInfo();
        if (checkShopInfo(userBean)) {
            Map<String, Object> params = new WeakHashMap<>();
            params.put("userId", getUserInfoId());
            // The token field carries the device id from PhoneInfoUtil.getUuid.
            params.put("token", PhoneInfoUtil.getUuid(DeservePreviewActivity.this));
            params.put("shopId", userBean.getShopId());
            // Fixed at 1 for every request built here.
            params.put("type", 1);
            return params;
        } else {
            return null;
        }
    }

    /**
     * Sends salesState 2 with this listing's id and cover through the same endpoint as state
     * changes.
     */
    private void submitSalesData() {
        Map<String, Object> params = buildParams();
        if (params != null) {
            params.put("id", detailBean.getId());
            params.put("cover", detailBean.getCover());
            params.put("salesState", 2);
            submit(params);
        }
    }

    private void editState(int state) {
        Map<String, Object> params = buildParams();
        if (params != null) {
            params.put("id", detailBean.getId());
            params.put("cover", detailBean.getCover());
            params.put("state", state);
            submit(params);
        }
    }

    /**
     * Shows a progress dialog and posts to UrlHelper.SaveZDYTopic. On success it posts the listing
     * id on the finish or refresh tag and closes the activity. On failure it shows the message or
     * error and clears isSubmit so the user can retry.
     */
    private void submit(Map<String, Object> params) {
        showProgressDialog("操作中……");
        isSubmit = true;
        Post(UrlHelper.SaveZDYTopic, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                hideProgressDialog();
                if (response.isSuccess()) {
                    if (isDelete) {
                        EventBus.getDefault().post(detailBean.getId(), "Event_Finish_ShopDeserve");
                    } else {
                        EventBus.getDefault().post(detailBean.getId(), "Event_Refresh_ShopDeserve");
                    }
                    finish();
                } else {
                    snackShow(response.getMsg());
                    // Only the two failure paths clear isSubmit, leaving the buttons blocked from
                    // the request until the page closes on success.
                    isSubmit = false;
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                DeservePreviewActivity.this.onErrorResponse(error);
                isSubmit = false;
            }
        });
    }

    /**
     * Each of these three events closes this page, and the id (or flag) is not checked.
     */
    @Subscriber(tag = "Event_Finish_ShopDeserve")
    public void onFinish(int id) {
        finish();
    }

    @Subscriber(tag = "Event_Refresh_ShopDeserve")
    public void onRefresh(int id) {
        finish();
    }
    @Subscriber(tag = "Event_Build_ShopDeserve")
    public void onBuild(boolean isSuccess) {
        finish();
    }
}
