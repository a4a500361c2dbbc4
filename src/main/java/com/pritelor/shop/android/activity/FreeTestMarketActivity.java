/*
 * Shows a three-tab screen that pages between three FreeTestFragment lists and lets the user add
 * an entry or scan a code. init sets up the action bar, posts this screen's tag on the EventBus,
 * builds the pager and then the tabs; the tabs read the pager's adapter, so the pager must be set
 * up first. Two listeners keep tab and page selection in step. getCurrentFragment maps the
 * selected tab to its fragment, and onResume and onPause use it so only the visible fragment gets
 * onPageStart and onPageEnd.
 */
package com.pritelor.shop.android.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pritelor.common.adapter.BaseFragmentPagerAdapter;
import com.pritelor.shop.android.AppPageDispatch;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity;
import com.pritelor.shop.android.base.fragment.PriteLorBaseFragment;
import com.pritelor.shop.android.fragment.FreeTestFragment;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class FreeTestMarketActivity extends PriteLorBaseActivity {
    @BindView(R.id.actionbar_right)
    TextView actionbarRight;
    @BindView(R.id.test_tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.test_viewPager)
    ViewPager viewPager;

    /**
     * Kept as fields so getCurrentFragment can return the same instances the adapter holds, in
     * adapter order 0, 1, 2.
     */
    private FreeTestFragment runningFragment;
    private FreeTestFragment notStartFragment;
    private FreeTestFragment finishFragment;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_freetest_market;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionbarTitle("免费试营销");
        actionbarRight.setVisibility(View.VISIBLE);
        actionbarRight.setText("添加");
        // Another instance that is subscribed to this tag receives this screen's tag and finishes
        // itself in onPageOpen, so opening the screen again closes the older copy as long as the
        // tags differ.
        EventBus.getDefault().post(getHttpTag(), "Event_FreeTestMarketActivity");
        initViewPager();
        initTab();
    }

    @Subscriber(tag = "Event_FreeTestMarketActivity")
    public void onPageOpen(String pageName) {
        // Equal tags mean this instance got its own post, so it stays open; any other value closes
        // it.
        if (!TextUtils.equals(getHttpTag(), pageName)) {
            finish();
        }
    }

    private void initViewPager() {
        // The order given to the adapter sets the page index, and it must match the order of the
        // titles in initTab and the cases in getCurrentFragment.
        runningFragment = FreeTestFragment.getInstance(12);
        notStartFragment = FreeTestFragment.getInstance(11);
        finishFragment = FreeTestFragment.getInstance(13);
        BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), runningFragment, notStartFragment, finishFragment);
        viewPager.setAdapter(adapter);
        // The limit equals the page count, here three, so every page stays alive while swiping
        // instead of being rebuilt.
        viewPager.setOffscreenPageLimit(adapter.getCount());
    }

    private void initTab() {
        tabLayout.removeAllTabs();

        PagerAdapter mPagerAdapter = viewPager.getAdapter();
        if (mPagerAdapter != null) {
            int adapterCount = mPagerAdapter.getCount();
            // One title per page; an adapter with more than three pages would index past this
            // array.
            String[] tabsTitle = new String[]{"进行中", "未开始", "已结束"};
            for (int i = 0; i < adapterCount; i++) {
                // Tabs are added without being selected so that the explicit selection below
                // matches the pager's current item.
                tabLayout.addTab(tabLayout.newTab().setText(tabsTitle[i]), false);
            }

            if (viewPager != null && adapterCount > 0) {
                int curItem = viewPager.getCurrentItem();
                // At first start the current item is 0 and no tab is selected yet (position -1),
                // so tab 0 is selected here.
                if (curItem != tabLayout.getSelectedTabPosition() && curItem < tabLayout.getTabCount()) {
                    TabLayout.Tab tab = tabLayout.getTabAt(curItem);
                    if (tab != null) {
                        tab.select();
                    }
                }
            }
        }
        // Page swipes move the tab indicator, and tab taps move the pager, so the two stay in step
        // from either side.
        viewPager.addOnPageChangeListener(new MarketOnPageChange(tabLayout));
        tabLayout.addOnTabSelectedListener(new MarketTabSelect(viewPager));
    }

    private class MarketOnPageChange extends TabLayout.TabLayoutOnPageChangeListener {
        public MarketOnPageChange(TabLayout tabLayout) {
            super(tabLayout);
        }
    }

    private class MarketTabSelect extends TabLayout.ViewPagerOnTabSelectedListener {
        public MarketTabSelect(ViewPager viewPager) {
            super(viewPager);
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Uses the activity's viewPager and jumps with smoothScroll false, so a tap moves
            // straight to the page with no scroll animation.
            viewPager.setCurrentItem(tab.getPosition(), false);
        }
    }

    public PriteLorBaseFragment getCurrentFragment() {
        PriteLorBaseFragment fragment = null;
        // Returns null when no tab is selected (-1) or for any position other than 0 to 2; callers
        // check for null.
        switch (tabLayout.getSelectedTabPosition()) {
            case 0:
                fragment = runningFragment;
                break;
            case 1:
                fragment = notStartFragment;
                break;
            case 2:
                fragment = finishFragment;
                break;
        }
        return fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the fragment on the visible tab is told the page started; the other kept-alive
        // pages are not.
        PriteLorBaseFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onPageStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        PriteLorBaseFragment fragment =getCurrentFragment();
        if (fragment != null) {
            fragment.onPageEnd();
        }
    }

    @OnClick({R.id.actionbar_right, R.id.test_qrCode})
    public void OnClick(View v) {
        // Both the action-bar button and the scan view are routed here and told apart by view id.
        switch (v.getId()) {
            case R.id.test_qrCode:
                AppPageDispatch.startScanCode(this, 1);
                break;
            case R.id.actionbar_right:
                AppPageDispatch.startAddFreeTest(this);
                break;
        }
    }
}
