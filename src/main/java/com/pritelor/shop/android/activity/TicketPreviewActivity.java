/*
 * Shows a read-only preview of one ticket passed in the intent under "Data_Params". It renders the
 * shop, price, usage limit, dates, the layout chosen by the sign type, the remaining count, the
 * comment and a column of images. init stores the ticket in the inherited ticketBean field before
 * initData runs, and the share() call from the action-bar button relies on that field. Tapping any
 * image opens a scalable viewer with the whole image list, starting at the tapped index.
 */
package com.pritelor.shop.android.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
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
import com.pritelor.shop.android.model.ImageBean;
import com.pritelor.shop.android.model.ImageInfoBean;
import com.pritelor.shop.android.model.TicketListBean;
import com.pritelor.shop.android.util.DateFormatUtil;
import com.pritelor.shop.android.util.TicketUtil;
import com.pritelor.shop.android.widget.couponview.CouponView;

import java.util.ArrayList;
import java.util.Locale;

public class TicketPreviewActivity extends TicketShareActivity {

    /**
     * These fields are filled by TicketPreviewActivity_ViewBinding and are valid only between bind
     * and unbind.
     */
    @BindView(R.id.actionbar_right) TextView actionbarRight;
    @BindView(R.id.item_shopImage) ImageView shopImage;
    @BindView(R.id.item_date) TextView detailDate;
    @BindView(R.id.item_shopName) TextView shopName;
    @BindView(R.id.ticketItem_topLayout) CouponView topLayout;
    @BindView(R.id.ticketItem_title) TextView title;
    @BindView(R.id.ticketItem_topPrice) TextView topPrice;
    @BindView(R.id.ticketItem_fullOrder) TextView fullOrder;
    @BindView(R.id.ticketItem_useDate) TextView useDate;
    @BindView(R.id.ticketItem_bottomLayout) View bottomLayout;
    @BindView(R.id.ticketItem_bottomPrice) TextView bottomPrice;
    @BindView(R.id.ticketItem_left_circle) View leftCircle;
    @BindView(R.id.ticketItem_right_circle) View rightCircle;
    @BindView(R.id.ticketItem_choose) View choose;
    @BindView(R.id.ticketItem_line_space) View lineSpace;
    @BindView(R.id.ticket_tips) TextView tips;
    @BindView(R.id.ticket_apply_date) TextView applyDate;
    @BindView(R.id.ticket_apply_count) TextView applyCount;
    @BindView(R.id.ticket_info) TextView info;
    @BindView(R.id.ticket_imgLayout) LinearLayout imgLayout;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ticket_preview;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The ticket goes into the field inherited from TicketShareActivity, so share() later
        // reads the same object.
        this.ticketBean = getIntent().getParcelableExtra("Data_Params");
        // With no ticket, a "parameter error" toast is shown and the screen closes without filling
        // any views.
        if (ticketBean == null) {
            toast("参数错误");
            finish();
        } else {
            // The right action-bar button is hidden by default and is shown only when a ticket
            // exists; clicking it starts sharing.
            actionbarRight.setVisibility(View.VISIBLE);
            actionbarRight.setText("推广");
            initData();
        }
    }

    @OnClick({
            R.id.actionbar_right
    })
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_right: share();
                break;
        }
    }

    private void initData() {
        PicassoImageUtil.loadImage(this, FileHttpUtil.getImgUrl(ticketBean.getShopImg()), shopImage,
                DisplayUtil.dp2px(50), DisplayUtil.dp2px(50));
        // A null start time leaves the date text as the layout defines it.
        if (ticketBean.getSignTimeStart() != null) {
            detailDate.setText(DateFormatUtil.Instance.getDataItemTime(ticketBean.getSignTimeStart()));
        }
        shopName.setText(ticketBean.getShopName());
        title.setText(ticketBean.getTitle());
        topPrice.setText(String.format(Locale.getDefault(), "¥%1$s", StringUtil.getDecimalString(ticketBean.getTicketPrice())));
        // A limit type of 0 means no spending limit and 1 means a minimum spend; any other value
        // leaves fullOrder unchanged. A null limit price gives "满元使用" with an empty amount.
        switch (ticketBean.getUseLimitType()) {
            case 0: fullOrder.setText("无消费限制"); break;
            case 1: fullOrder.setText(String.format(Locale.getDefault(), "满%1$s元使用",
                    ticketBean.getUseLimitPrice() == null ? "" : StringUtil.getDecimalString(ticketBean.getUseLimitPrice())));
                break;
        }
        // Either end of the range may be null and then prints empty; for example, a missing end
        // gives "使用日期：<start>-".
        useDate.setText(String.format(Locale.getDefault(), "使用日期：%1$s-%2$s",
                ticketBean.getUseTimeStart() == null ? "" : DateFormatUtil.Instance.getChinaYearTime(ticketBean.getUseTimeStart().getTime()),
                ticketBean.getUseTimeEnd() == null ? "" : DateFormatUtil.Instance.getChinaYearTime(ticketBean.getUseTimeEnd().getTime())));
        // Type 0 draws a single plain coupon with no circles, choice mark, tips or bottom part.
        // Type 1 splits the coupon into a top with a semicircle edge and a visible bottom that
        // shows the price. Other values keep the current visibility.
        switch (ticketBean.getSignType()) {
            case 0:
                leftCircle.setVisibility(View.GONE);
                rightCircle.setVisibility(View.GONE);
                choose.setVisibility(View.GONE);
                tips.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                topLayout.setSemicircleBottom(false);
                topLayout.setBackgroundResource(R.drawable.bg_ticket_data);
                TicketUtil.resetLineSpaceWeight(lineSpace);

                break;
            case 1:
                leftCircle.setVisibility(View.VISIBLE);
                rightCircle.setVisibility(View.VISIBLE);
                choose.setVisibility(View.VISIBLE);
                tips.setVisibility(View.VISIBLE);
                topLayout.setSemicircleBottom(true);
                topLayout.setBackgroundResource(R.drawable.bg_ticket_top_data);
                bottomLayout.setBackgroundResource(R.drawable.bg_ticket_bottom_data);
                bottomLayout.setVisibility(View.VISIBLE);
                TicketUtil.setLineSpaceWeight(lineSpace);
                bottomPrice.setText(String.format(Locale.getDefault(), "¥%1$s",
                        ticketBean.getPrice() == null ? "" : StringUtil.getDecimalString(ticketBean.getPrice())));
                break;
        }
        // A null deadline still shows the label, followed by an empty date.
        applyDate.setText(getApplyDate(ticketBean.getSignTimeEnd() == null ? "" : DateFormatUtil.Instance.getChinaYearTime(ticketBean.getSignTimeEnd().getTime())));
        // The remaining count is ticketSum minus signSucNum; for example, 100 − 30 shows "数量：70".
        applyCount.setText(getApplyCount(ticketBean.getTicketSum() - ticketBean.getSignSucNum()));
        info.setText(ticketBean.getActComment());
        // The container is emptied first, so a repeated call does not stack duplicate images.
        imgLayout.removeAllViews();
        if (ticketBean.getImgList() != null) {
            // The first loop builds the full info list before any view exists, because every click
            // listener receives this same list.
            ArrayList<ImageInfoBean> imgInfoList = new ArrayList<>();
            int size = ticketBean.getImgList().size();
            for (int i = 0; i < size; i++) {
                ImageBean imageBean = ticketBean.getImgList().get(i);
                ImageInfoBean infoBean = new ImageInfoBean(imageBean.getImgUrl());
                infoBean.setWidth(imageBean.getWidth());
                infoBean.setHeight(imageBean.getHeight());
                imgInfoList.add(infoBean);
            }
            int margin = DisplayUtil.dp2px(15);
            for (int i = 0; i < size; i++) {
                ImageInfoBean infoBean = imgInfoList.get(i);
                int width = infoBean.getWidth();
                int height = infoBean.getHeight();
                ImageView imageView = new ImageView(this);
                // Each image is as wide as the screen minus 30dp.
                int realWidth = DisplayUtil.getScreenWidth() - DisplayUtil.dp2px(30);
                imageView.setMaxHeight(DisplayUtil.getMaxTextureSize());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                int realHeight;
                // Height keeps the image's aspect ratio. For example, a realWidth of 1000 with an
                // 800×1200 image gives 1000*1200/800 = 1500. A missing or non-positive size falls
                // back to a square.
                if (width > 0 && height > 0) {
                    realHeight = realWidth * height / width;
                } else {
                    realHeight = realWidth;
                }
                // The height is capped at the maximum texture size, matching the setMaxHeight call
                // above.
                realHeight = Math.min(realHeight, DisplayUtil.getMaxTextureSize());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        realHeight
                );
                lp.setMargins(0, 0 , 0, margin);
                imgLayout.addView(imageView, lp);
                // The image loads at the same size given to the layout params.
                PicassoImageUtil.loadImage(this, infoBean.getImgUrl(), imageView, realWidth, realHeight);
                imageView.setOnClickListener(new ImageClick(i, imgInfoList));
            }
        }

    }

    /**
     * Captures the position of one image and the shared list, so the viewer opens on the tapped
     * image.
     */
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
                AppPageDispatch.startScaleImageList(TicketPreviewActivity.this, index, list);
            }
        }
    }

    /**
     * "领取截止时间：" is 7 characters, so span 0–7 colors only the label black and the date keeps the
     * TextView's own color.
     */
    private Spannable getApplyDate(String date) {
        SpannableString result = new SpannableString(String.format(Locale.getDefault(), "领取截止时间：%1$s", date));
        result.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return result;
    }

    /**
     * "数量：" is 3 characters; only that label is colored black.
     */
    private Spannable getApplyCount(int count) {
        SpannableString result = new SpannableString(String.format(Locale.getDefault(), "数量：%1$d", count));
        result.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return result;
    }
}
