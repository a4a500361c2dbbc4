/*
 * Builds a full-screen, swipeable welcome guide that the user leaves through a start button, which
 * appears only on the final page. init inflates one page for each center image and fills it from
 * two string arrays and two drawable arrays. It hands the page list to GuidePagerAdapter and ties
 * the ViewPager to a circle indicator. GuidePageChange watches page selection: it pops the start
 * button in on the last page and fades it out elsewhere. GuideClick then routes to the main page
 * or to login, depending on isLoggedIn, and finishes this activity.
 */
package com.pritelor.shop.android.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.pritelor.dialoguelibrary.util.PicassoImageUtil;
import com.pritelor.shop.android.AppPageDispatch;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.adapter.GuidePagerAdapter;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * @Detail 欢迎页面（用户引导）
 */
public class GuidePageActivity extends PriteLorBaseActivity {

    @BindView(R.id.viewpager)
    ViewPager viewPager;

    @BindView(R.id.pager_indicator)
    CirclePageIndicator pageIndicator;

    @BindView(R.id.start)
    TextView textStart;

    private GuidePagerAdapter adapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_guide_page;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        // Starts collapsed, transparent and gone, so the first reveal on the last page can scale
        // and fade it in from nothing.
        textStart.setScaleX(0f);
        textStart.setScaleY(0f);
        textStart.setAlpha(0f);
        textStart.setVisibility(View.GONE);

        List<View> views = new ArrayList<>();

        String[] centerContents = getResources().getStringArray(R.array.guideContent);
        String[] bottomContents = getResources().getStringArray(R.array.guideName);

        // The length of centerImages sets the page count (four), so guideContent must hold at
        // least that many strings.
        int[] centerImages = {R.drawable.image_guide_1, R.drawable.image_guide_2, R.drawable.image_guide_3, R.drawable.image_guide_4};
        // Only pages before the last use these, so bottomImages and guideName need at least
        // centerImages.length - 1 entries; three here covers pages 0 to 2.
        int[] bottomImages = {R.drawable.ic_tab_direct_selected, R.drawable.ic_tab_deserve_selected, R.drawable.ic_tab_news_selected};

        for (int i = 0; i < centerImages.length; i++) {

            // Passing false gives the page viewPager's layout params without adding it as a child
            // here.
            View view = LayoutInflater.from(this).inflate(R.layout.pageritem_guide, viewPager, false);

            ImageView centerImage = (ImageView) view.findViewById(R.id.guide_centerImage);

            TextView centerContent = (TextView) view.findViewById(R.id.guide_centerContent);

            View bottomLayout = view.findViewById(R.id.guide_bottomLayout);

            ImageView bottomImage = (ImageView) view.findViewById(R.id.guide_bottomImage);

            TextView bottomContent = (TextView) view.findViewById(R.id.guide_bottomContent);

            PicassoImageUtil.loadImage(this, centerImages[i], centerImage);
            centerContent.setText(centerContents[i]);

            // The last page (index 3) hides its bottom strip with INVISIBLE rather than GONE, so
            // the strip still keeps its space in the page layout.
            if (i == (centerImages.length - 1)) {

                bottomLayout.setVisibility(View.INVISIBLE);

            } else {

                bottomLayout.setVisibility(View.VISIBLE);

                PicassoImageUtil.loadImage(this, bottomImages[i], bottomImage);
                bottomContent.setText(bottomContents[i]);

            }

            views.add(view);

        }

        adapter = new GuidePagerAdapter(views);

        viewPager.setAdapter(adapter);

        // The indicator reads its page count from viewPager, so the adapter must be set before
        // this call.
        pageIndicator.setViewPager(viewPager);

        viewPager.addOnPageChangeListener(new GuidePageChange());

        textStart.setOnClickListener(new GuideClick());

    }

    @Override
    protected boolean isFullActivity() {
        return true;
    }

    @Override
    protected boolean isEnableSwipeBack() {
        return false;
    }

    /**
     * Only the start button is wired to this listener; the switch ignores any other id.
     */
    private class GuideClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            switch (view.getId()) {

                case R.id.start:

                    // Logged-in users go straight to the main page and everyone else to login;
                    // either way the guide then finishes.
                    if (isLoggedIn()) {

                        AppPageDispatch.startMainPage(GuidePageActivity.this);

                    } else {

                        AppPageDispatch.startLogin(GuidePageActivity.this);

                    }

                    finish();
                    break;

                default:
                    break;

            }

        }

    }

    private class GuidePageChange implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            // With four pages, selecting position 3 while the button is still GONE triggers the
            // reveal; selecting any other page hides a visible button.
            if (position == adapter.getCount() - 1 && textStart.getVisibility() == View.GONE) {

                textStart.setScaleX(0f);
                textStart.setScaleY(0f);
                textStart.setAlpha(0f);
                // OvershootInterpolator lets the scale pass slightly beyond 1 before it settles,
                // giving a 400 ms pop-in from the zero state reset just above.
                textStart.animate().setDuration(400).alpha(1).scaleX(1).scaleY(1).setInterpolator(new OvershootInterpolator()).start();
                textStart.setVisibility(View.VISIBLE);

            } else if (textStart.getVisibility() == View.VISIBLE) {

                textStart.animate().setDuration(400).alpha(0).scaleX(0).scaleY(0).setInterpolator(new DecelerateInterpolator()).start();
                textStart.setVisibility(View.GONE);

            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    /**
     * Skips Activity's own key handling for every key and reports the event as not consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return false;

    }

}
