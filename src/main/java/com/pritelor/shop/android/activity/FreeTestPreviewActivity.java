/*
 * Shows a read-only preview of one free-test entry passed in through the intent, with a share
 * action taken from FreeTestShareActivity. init reads the entry into the inherited freeTestBean,
 * then initData fills the header, price, dates, remaining count and description and builds one
 * ImageView per picture. Each picture's height is worked out from its stored size and the screen
 * width. Tapping a picture opens a viewer on the whole list at that index.
 */
package com.pritelor.shop.android.activity;

import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.util.StringUtil;
import com.pritelor.dialoguelibrary.util.FileHttpUtil;
import com.pritelor.dialoguelibrary.util.PicassoImageUtil;
import com.pritelor.shop.android.AppPageDispatch;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.model.FreeTestListBean;
import com.pritelor.shop.android.model.ImageBean;
import com.pritelor.shop.android.model.ImageInfoBean;
import com.pritelor.shop.android.model.UserBean;
import com.pritelor.shop.android.util.CategoryUtil;
import com.pritelor.shop.android.util.DateFormatUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class FreeTestPreviewActivity extends FreeTestShareActivity {
    @BindView(R.id.actionbar_right)
    TextView actionbarRight;
    @BindView(R.id.item_shopImage)
    ImageView shopImage;
    @BindView(R.id.item_date)
    TextView detailDate;
    @BindView(R.id.item_shopName)
    TextView detailName;
    @BindView(R.id.testItem_title)
    TextView title;
    @BindView(R.id.testItem_price)
    TextView price;
    @BindView(R.id.testItem_useEndTime)
    TextView useEndTime;
    @BindView(R.id.testItem_icon)
    AppCompatImageView icon;
    @BindView(R.id.freeTest_apply_date)
    TextView applyDate;
    @BindView(R.id.freeTest_apply_count)
    TextView applyCount;
    @BindView(R.id.freeTest_info)
    TextView info;
    @BindView(R.id.freeTest_imgLayout)
    LinearLayout imgLayout;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_freetest_preview;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // This inherited field is also what startShare reads, so it has to be set before the share
        // button can do anything.
        freeTestBean = getIntent().getParcelableExtra("Data_Params");
        if (freeTestBean == null) {
            toast("参数错误");
            finish();
        } else {
            actionbarRight.setVisibility(View.VISIBLE);
            actionbarRight.setText("推广");
            initData();
        }
    }

    @OnClick(R.id.actionbar_right)
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_right:
                share();
                break;
        }
    }

    private void initData() {
        // initData also needs the logged-in user, to choose the category icon, and closes the
        // screen if there is none.
        UserBean userBean = getUserInfo();
        if (userBean == null) {
            toast("用户信息错误");
            finish();
        } else {
            PicassoImageUtil.loadImage(this, FileHttpUtil.getImgUrl(freeTestBean.getShopImg()), shopImage, DisplayUtil.dp2px(50), DisplayUtil.dp2px(50));
            if (freeTestBean.getSignTimeStart() != null) {
                detailDate.setText(DateFormatUtil.Instance.getDataItemTime(freeTestBean.getSignTimeStart()));
            }
            detailName.setText(freeTestBean.getShopName());
            title.setText(freeTestBean.getTitle());
            // The price goes through getDecimalString and is shown after a yuan sign, for example
            // ¥ followed by the decimal string of the price.
            price.setText(String.format(Locale.getDefault(), "¥%1$s", StringUtil.getDecimalString(freeTestBean.getPrice())));
            if (freeTestBean.getActEndTime() != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(freeTestBean.getActEndTime().getTime());
                useEndTime.setText(DateFormatUtil.Instance.getUseEnd(freeTestBean.getActEndTime().getTime()));
            }
            icon.setImageResource(CategoryUtil.Instance.getFreeTestRes(userBean.getCategory(), userBean.getParentTypeId()));

            // A missing start or end time becomes an empty string, so the range still shows, for
            // example with one side blank around the dash.
            applyDate.setText(String.format(Locale.getDefault(), "申请日期：%1$s-%2$s",
                    freeTestBean.getSignTimeStart() == null ? "" : DateFormatUtil.Instance.getChinaYearTime(freeTestBean.getSignTimeStart().getTime()),
                    freeTestBean.getSignTimeEnd() == null ? "" : DateFormatUtil.Instance.getChinaYearTime(freeTestBean.getSignTimeEnd().getTime())));
            // Shows the quantity left: for example freeSum 20 and signSucNum 5 shows 15.
            applyCount.setText(String.format(Locale.getDefault(), "数量：%1$d", freeTestBean.getFreeSum() - freeTestBean.getSignSucNum()));
            info.setText(freeTestBean.getActComment());

            // The container is cleared first, so calling initData again does not stack duplicate
            // images.
            imgLayout.removeAllViews();
            if (freeTestBean.getImgList() != null) {
                // Copies each ImageBean's url, width and height into an ImageInfoBean. That list
                // drives both the layout sizes below and the full-screen viewer opened on tap.
                ArrayList<ImageInfoBean> imgInfoList = new ArrayList<>();
                int size = freeTestBean.getImgList().size();
                for (int i = 0; i < size; i++) {
                    ImageBean imageBean = freeTestBean.getImgList().get(i);
                    ImageInfoBean infoBean = new ImageInfoBean(imageBean.getImgUrl());
                    infoBean.setWidth(imageBean.getWidth());
                    infoBean.setHeight(imageBean.getHeight());
                    imgInfoList.add(infoBean);
                }

                int bottom = DisplayUtil.dp2px(15);
                for (int i = 0, count = imgInfoList.size(); i < count; i++) {
                    ImageInfoBean infoBean = imgInfoList.get(i);
                    int imgWidth = infoBean.getWidth();
                    int imgHeight = infoBean.getHeight();

                    ImageView imageView = new ImageView(this);
                    // The screen width less 30dp; for example a 1080px screen at density 3 gives
                    // 1080 - 90 = 990px.
                    int width = DisplayUtil.getScreenWidth() - DisplayUtil.dp2px(30);
                    int maxTextureSize = DisplayUtil.getMaxTextureSize();
                    imageView.setMaxHeight(maxTextureSize);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    int height = width;
                    // Keeps the picture's aspect ratio, for example 1000x2000 at width 990 gives
                    // 990 * 2000 / 1000 = 1980px. An unknown or zero size falls back to a square.
                    if (imgWidth > 0 && imgHeight > 0) {
                        height = width * imgHeight / imgWidth;
                    }
                    // The height is capped at the device's maximum texture size, which also limits
                    // the view's max height above.
                    height = Math.min(height, maxTextureSize);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                    lp.setMargins(0, 0, 0, bottom);
                    imgLayout.addView(imageView, lp);
                    PicassoImageUtil.loadImage(this, infoBean.getImgUrl(), imageView, width, height);
                    // Each listener keeps its own index but shares the one list, so the viewer
                    // opens on the tapped picture with all pictures available.
                    imageView.setOnClickListener(new ImageClick(i, imgInfoList));
                }
            }
        }
    }

    private class ImageClick implements View.OnClickListener {
        private int index;
        private ArrayList<ImageInfoBean> list;

        public ImageClick(int index, ArrayList<ImageInfoBean> list) {
            this.index = index;
            this.list = list;
        }

        @Override
        public void onClick(View v) {
            if (list != null) {
                AppPageDispatch.startScaleImageList(FreeTestPreviewActivity.this, index, list);
            }
        }
    }
}
