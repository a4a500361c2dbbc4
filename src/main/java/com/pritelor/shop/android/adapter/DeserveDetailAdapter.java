/*
 * Shows one detail record in a RecyclerView as two rows. The top row holds the date, the title
 * with a sales tag, the prices and an image pager; the bottom row is a web view that loads the
 * record's content page. setData stores the bean and refreshes the list, which stays empty until
 * then and again after clearData. Each holder binds itself through OnRecyclerBindHolder, reading
 * the shared detailBean. The content holder hands its web view to the adapter, where getWebView
 * exposes it and destroy tears it down.
 */
package com.pritelor.shop.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.util.LogUtil;
import com.pritelor.common.util.StringUtil;
import com.pritelor.dialoguelibrary.util.ExpressionParser;
import com.pritelor.shop.android.AppPageDispatch;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.interfaces.CustomWebViewCallBack;
import com.pritelor.shop.android.interfaces.CustomWebViewListener;
import com.pritelor.shop.android.interfaces.OnRecyclerBindHolder;
import com.pritelor.shop.android.model.DeserveDetailBean;
import com.pritelor.shop.android.util.DateFormatUtil;
import com.pritelor.shop.android.util.UrlUtil;
import com.pritelor.shop.android.widget.CustomWebView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class DeserveDetailAdapter extends RecyclerView.Adapter {
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder: position 0 is
     * Top and every later position is Content.
     */
    private static final int Top = 1;
    private static final int Content = 2;

    private Context mContext;
    private DeserveDetailBean detailBean;
    /**
     * Set when a content holder is built, not when it is bound; null before that and again after
     * destroy.
     */
    private CustomWebView webView;
    /**
     * Appended to the web view's user agent string in each content holder.
     */
    private int id;

    public DeserveDetailAdapter(Context mContext, int id) {
        this.mContext = mContext;
        this.id = id;
    }

    /**
     * Replaces the shown record. Passing null empties the list the same way clearData does.
     */
    public void setData(DeserveDetailBean data) {
        this.detailBean = data;
        notifyDataSetChanged();
    }

    public void clearData() {
        this.detailBean = null;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A view type other than Top or Content leaves this null, and onBindViewHolder skips null
        // holders.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case Top:
                holder = new TopViewHolder(LayoutInflater.from(mContext)
                        .inflate(R.layout.recycleritem_deservedetail_top, parent, false));
                break;
            case Content:
                holder = new ContentViewHolder(LayoutInflater.from(mContext)
                        .inflate(R.layout.recycleritem_deservedetail_content, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder != null) {
            try {
                // A holder that does not implement OnRecyclerBindHolder fails this cast and is
                // only logged. Any exception thrown inside onBindView is logged as a failed bind.
                OnRecyclerBindHolder listener = (OnRecyclerBindHolder) holder;
                listener.onBindView(holder, position);
            } catch (Exception ex) {
                LogUtil.e(holder instanceof OnRecyclerBindHolder ? "bind failed at " + position + ": " + ex : "holder not implements OnRecyclerBindHolder");
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? Top : Content;
    }

    @Override
    public int getItemCount() {
        // Two rows while a bean is set: row 0 is the top part and row 1 the web content. Because
        // the holders read detailBean directly, they are only bound while it is non-null.
        return detailBean == null ? 0 : 2;
    }

    public CustomWebView getWebView() {
        return webView;
    }

    /**
     * Destroys the web view and clears the reference; a second call finds null and does nothing.
     */
    public void destroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    /**
     * 上部分
     */
    public class TopViewHolder extends RecyclerView.ViewHolder implements OnRecyclerBindHolder {
        @BindView(R.id.detail_date)
        TextView detailDate;
        @BindView(R.id.detail_name)
        TextView detailName;
        @BindView(R.id.detail_price)
        TextView detailPrice;
        @BindView(R.id.detail_oldprice)
        TextView detailOldPrice;
        @BindView(R.id.detail_pagerlayout)
        FrameLayout detailPagerLayout;
        @BindView(R.id.detail_viewpager)
        ViewPager detailPager;
        @BindView(R.id.detail_pageindicator)
        CirclePageIndicator detailPageIndicator;

        public TopViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onBindView(RecyclerView.ViewHolder holder, int position) {
            // With no publish time the date view is not touched, so it keeps whatever text it
            // already had.
            if (detailBean.getPublishTime() != null) {
                detailDate.setText(DateFormatUtil.Instance.getDataItemTime(detailBean.getPublishTime()));
            }
            setTitle();

            // A negative current price leaves both price views untouched. Zero shows the fixed
            // free label. A positive price shows the formatted amount, and the old price appears
            // only when the cost price is above zero.
            if (detailBean.getCurrPrice() >= 0) {
                if (detailBean.getCurrPrice() == 0) {
                    detailPrice.setText("免费");
                } else {
                    detailPrice.setText(getPrice(detailBean.getCurrPrice(), detailBean.getUnit()));
                    if (detailBean.getCostPrice() > 0) {
                        detailOldPrice.setVisibility(View.VISIBLE);
                        detailOldPrice.setText(String.format(Locale.getDefault(), "原价：%1$s%2$s",
                                StringUtil.getDecimalString(detailBean.getCostPrice()), detailBean.getUnit()));
                    } else {
                        detailOldPrice.setVisibility(View.GONE);
                    }
                }
            }

            // Covers come first, then the other images; both are comma-separated strings, and an
            // empty or null string adds nothing. String.split drops trailing empty entries, so
            // "a,b," yields two entries.
            String[] covers = new String[0];
            if (!TextUtils.isEmpty(detailBean.getCover()))
                covers = detailBean.getCover().split(",");
            String[] imgs = new String[0];
            if (!TextUtils.isEmpty(detailBean.getImgs()))
                imgs = detailBean.getImgs().split(",");

            List<String> imgList = new ArrayList<>();
            imgList.addAll(Arrays.asList(covers));
            imgList.addAll(Arrays.asList(imgs));

            // A new image adapter is set on every bind, and the indicator restarts at page 0.
            DeserveDetailImageAdapter imageAdapter = new DeserveDetailImageAdapter(mContext, imgList);
            detailPager.setAdapter(imageAdapter);
            detailPageIndicator.setViewPager(detailPager, 0);
            // With zero or one image there is nothing to page through, so the indicator dots are
            // hidden.
            if (imgList.size() <= 1) {
                detailPageIndicator.setVisibility(View.GONE);
            } else {
                detailPageIndicator.setVisibility(View.VISIBLE);
            }
        }

        private void setTitle() {
            if (!TextUtils.isEmpty(detailBean.getTitle())) {
                SpannableString ss = new SpannableString(detailBean.getTitle());

                // salesType 1 gets a green tag, 2 and 3 share an orange tag, and any other value
                // shows the plain title with no tag.
                boolean appendImg = true;
                TextView detailTag = (TextView) LayoutInflater.from(mContext).inflate(R.layout.layout_deservedetail_tag, null);
                switch (detailBean.getSalesType()) {
                    case 1:
                        detailTag.setText("好货");
                        detailTag.setBackgroundResource(R.drawable.bg_green_circle);
                        break;
                    case 2:
                    case 3:
                        detailTag.setText("好价");
                        detailTag.setBackgroundResource(R.drawable.bg_orange_circle);
                        break;
                    default:
                        appendImg = false;
                        break;
                }

                if (appendImg) {
                    // The tag view is never attached to a window, so it is laid out by hand at 45
                    // by 20 dp and its drawing cache becomes the bitmap for the image span.
                    int width = DisplayUtil.dp2px(45f);
                    int height = DisplayUtil.dp2px(20f);
                    detailTag.layout(0, 0, width, height);
                    detailTag.buildDrawingCache();
                    Bitmap bitmap = detailTag.getDrawingCache();
                    ImageSpan imgSpan = new ExpressionParser.VerticalImageSpan(mContext, bitmap);
                    // Two spaces separate the title from a three-character placeholder that the
                    // image span covers. For a 10-character title the span runs from index 12 to
                    // 15, so the tag image replaces the placeholder text.
                    ss = new SpannableString(detailBean.getTitle() + "  tag");
                    ss.setSpan(imgSpan, detailBean.getTitle().length() + 2, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                detailName.setText(ss);
            } else {
                detailName.setText("");
            }
        }

        /**
         * Returns the bare formatted number when the unit is empty. Otherwise it appends the unit
         * and shows the part from the first '/' onward at 13sp in dark gray.
         */
        private CharSequence getPrice(double price, String unit) {
            if (TextUtils.isEmpty(unit)) {
                return StringUtil.getDecimalString(price);
            }
            SpannableString ss = new SpannableString(StringUtil.getDecimalString(price) + unit);
            if (unit.contains("/")) {
                // Maps the slash position from the unit into the combined string. For a number
                // string of length n and the unit "/kg" (length 3, slash at 0), index = (n + 3) -
                // (3 - 0) = n, so the styling covers "/kg".
                int index = unit.indexOf("/");
                index = ss.length() - (unit.length() - index);
                ss.setSpan(new AbsoluteSizeSpan(13, true), index, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.gray_dark)),
                        index, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return ss;
        }
    }

    /**
     * 下部分
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder implements OnRecyclerBindHolder {
        public View itemView;

        @BindView(R.id.detail_content)
        CustomWebView detailContent;

        public ContentViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ButterKnife.bind(this, itemView);
            // Hands this web view to the adapter so getWebView and destroy can reach it; the field
            // holds the most recently built content holder's view.
            webView = detailContent;
            detailContent.setCustomWebViewListener(new CustomWebViewListener() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    AppPageDispatch.startWebView(mContext, url);
                    return true;
                }
            });
            detailContent.setCallBack(new CustomWebViewCallBack() {
                @Override
                public void onPageFinished(WebView view, String url) {

                }
            });
            detailContent.setMixedContent(true);
            // The content page gets this marker and the adapter's id at the end of the user agent
            // of the web view's requests.
            detailContent.getSettings().setUserAgentString(detailContent.getSettings().getUserAgentString()
                    + " AndroidPritelorArticle/" + id);
        }

        @Override
        public void onBindView(RecyclerView.ViewHolder holder, int position) {
            // Builds the content URL from the record's id and loads it on every bind, so each
            // rebind reloads the page.
            detailContent.loadUrl(UrlUtil.Instance.buildDeserveContentUrl(String.valueOf((detailBean.getId()))));
        }

    }
}
