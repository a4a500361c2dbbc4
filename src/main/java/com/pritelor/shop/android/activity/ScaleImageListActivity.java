/*
 * Shows the images passed in the launching intent as a swipeable, zoomable gallery, starting at a
 * requested index and titling the action bar "current/total". init reads the list and the index,
 * finishes on an empty list, and attaches a pager adapter that builds one scaleable image view per
 * page. Each view is fitted to the screen width when the image's size is known; otherwise its zoom
 * is bounded by DPI. A page listener keeps the title in step as the user swipes.
 */
package com.pritelor.shop.android.activity;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.pritelor.common.util.DisplayUtil;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity;
import com.pritelor.shop.android.model.ImageInfoBean;
import com.pritelor.shop.android.util.PicassoDecoder;
import com.pritelor.shop.android.util.PicassoRegionDecoder;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.util.ArrayList;
import java.util.Locale;

public class ScaleImageListActivity extends PriteLorBaseActivity {

    @BindView(R.id.viewPager)
    ViewPager viewPager;

    private ArrayList<ImageInfoBean> imageInfoList;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_scale_imagelist;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Both values come from the launching intent. A missing or empty list ends the activity
        // right after a toast, before the adapter or the title is set.
        imageInfoList = getIntent().getParcelableArrayListExtra("ImageInfoList_Params");
        int index = getIntent().getIntExtra("Index_Params", 0);
        if (imageInfoList == null || imageInfoList.size() <= 0) {
            toast("参数错误");
            finish();
            return;
        }
        // An out-of-range index falls back to the first image. For example, index 5 with 3 images
        // opens page one, titled "1/3".
        if (index < 0 || index >= imageInfoList.size()) {
            index = 0;
        }
        setActionbarTitle(String.format(Locale.getDefault(), "%1$d/%2$d", index + 1, imageInfoList.size()));

        ImagePagerAdapter adapter = new ImagePagerAdapter(this, imageInfoList);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ImagePageChange());
        // The pager already starts at position 0, so the jump is only needed for other indexes.
        if (index != 0)
            viewPager.setCurrentItem(index);
    }

    @Override
    protected int colorPrimaryDark() {
        return R.color.black;
    }

    private class ImagePagerAdapter extends PagerAdapter {

        private int imageHeight;
        private ArrayList<ImageInfoBean> imageInfoList;
        private Context mContext;

        public ImagePagerAdapter(Context context, ArrayList<ImageInfoBean> imageIdList) {
            this.mContext = context;
            imageInfoList = imageIdList;
            // This is the height left for an image: the screen height minus a 48dp allowance, the
            // navigation bar and the status bar. It is used only to test whether a width-fitted
            // image is taller than that area.
            imageHeight = DisplayUtil.getScreenHeight() - DisplayUtil.dp2px(48)
                    - DisplayUtil.getNavigationBarHeight() - DisplayUtil.getStatusHeight(context);
        }

        @Override
        public int getCount() {
            return imageInfoList == null ? 0 : imageInfoList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SubsamplingScaleImageView imageView = new SubsamplingScaleImageView(mContext);
            imageView.setMinimumScaleType(3);
            ImageInfoBean bean = imageInfoList.get(position);//获得图片信息
            imageView.setBitmapDecoderClass(PicassoDecoder.class);
            imageView.setRegionDecoderClass(PicassoRegionDecoder.class);
            boolean hasSet = false;
            if (bean.getWidth() > 0 && bean.getHeight() > 0) {
                // 按屏幕宽度缩放图片
                float scale = (float) DisplayUtil.getScreenWidth() / bean.getWidth();
                imageView.setMinScale(scale);
                imageView.setMaxScale(2 * scale);//设置最大放大倍数
                // Example: with a screen width of 1080 and a 540x2000 image, scale is 2.0, so the
                // zoom range is 2.0 to 4.0. The scaled height 4000 exceeds imageHeight, so the
                // image opens at that scale with its centre state at (0,0) instead of the default.
                if (bean.getHeight() * scale > imageHeight) {    // 设置中心点
                    hasSet = true;
                    imageView.setImage(ImageSource.uri(bean.getImgUrl()),
                            new ImageViewState(scale, new PointF(0, 0), 0));
                }
            } else {// 无尺寸信息时按 DPI 限制缩放
                imageView.setMaximumDpi(640);
                imageView.setMinimumDpi(320);
            }
            // Images with no size, or whose scaled height fits, use the view's default initial
            // state.
            if (!hasSet) {
                imageView.setImage(ImageSource.uri(bean.getImgUrl()));
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(params);
            // The view itself is the page key. This matches the identity check in isViewFromObject
            // and the removal in destroyItem.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private class ImagePageChange implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Positions are zero-based, hence the +1 for display.
            ScaleImageListActivity.this.setActionbarTitle(String.format(Locale.getDefault(), "%1$d/%2$d", position + 1,
                    imageInfoList.size()));
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
