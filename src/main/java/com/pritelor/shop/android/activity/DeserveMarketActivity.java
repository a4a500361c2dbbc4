/*
 * Hosts three DeserveFragment pages in a ViewPager with matching TabLayout tabs, plus an
 * action-bar button that opens the add screen. On init it posts its own HTTP tag on the event bus,
 * and any instance that receives that event with a tag other than its own finishes. Two listeners
 * keep the tabs and the pager in step. Resume and pause are passed on to whichever fragment the
 * selected tab shows.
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
import com.pritelor.shop.android.fragment.DeserveFragment;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class DeserveMarketActivity extends PriteLorBaseActivity {

    @BindView(R.id.actionbar_right)
    TextView actionbarRight;
    @BindView(R.id.test_viewPager)
    ViewPager viewPager;
    @BindView(R.id.test_tabLayout)
    TabLayout tabLayout;

    /**
     * One fragment per tab, in tab order. Positions 0, 1 and 2 match the switch in
     * getCurrentFragment.
     */
    private DeserveFragment notStartFragment;
    private DeserveFragment runningFragment;
    private DeserveFragment finishFragment;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_deserve_market;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionbarTitle("好货好价营销");
        actionbarRight.setVisibility(View.VISIBLE);
        actionbarRight.setText("添加");
        // Posted before the pager is built. If this instance receives its own post, the tags match
        // and it stays open.
        EventBus.getDefault().post(getHttpTag(), "Event_DeserveMarketActivity");
        initViewPager();
        initTab();
    }

    @Subscriber(tag = "Event_DeserveMarketActivity")
    public void onPageOpen(String tag) {
        if (!TextUtils.equals(getHttpTag(), tag)) {
            finish();
        }
    }

    private void initViewPager() {
        // Each fragment gets its int unchanged, in the same order as tab positions 0 to 2.
        notStartFragment = DeserveFragment.getInstance(1);
        runningFragment = DeserveFragment.getInstance(2);
        finishFragment = DeserveFragment.getInstance(3);
        PagerAdapter adapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), notStartFragment, runningFragment, finishFragment);
        viewPager.setAdapter(adapter);
        // The limit equals the page count, 3, so all three fragments stay created and keep their
        // state while tabs are switched.
        viewPager.setOffscreenPageLimit(adapter.getCount());
    }

    private void initTab() {
        // Tabs are added without being selected. Afterwards, only the tab that matches the pager's
        // current page is selected.
        tabLayout.removeAllTabs();
        PagerAdapter mPagerAdapter = viewPager.getAdapter();
        if (mPagerAdapter != null) {
            int count = mPagerAdapter.getCount();
            // Titles are looked up by page position, so the adapter must not report more than
            // three pages.
            String[] tabsTitle = { "待上架", "已发布", "已下架" };
            for (int i = 0; i < count; i++) {
                tabLayout.addTab(tabLayout.newTab().setText(tabsTitle[i]), false);
            }

            if (viewPager != null && count > 0) {
                int cur = viewPager.getCurrentItem();
                // On first setup the current item is 0 and no tab is selected yet, so
                // getSelectedTabPosition returns -1 and tab 0 gets selected.
                if (cur != tabLayout.getSelectedTabPosition() && cur < tabLayout.getTabCount()) {
                    TabLayout.Tab tab = tabLayout.getTabAt(cur);
                    if (tab != null) {
                        tab.select();
                    }
                }
            }
        }

        // The sync listeners are attached only after the initial selection, so that selection does
        // not move the pager.
        viewPager.addOnPageChangeListener(new MarketOnPageChange(tabLayout));
        tabLayout.addOnTabSelectedListener(new MarketTabSelect(viewPager));
    }

    public PriteLorBaseFragment getCurrentFragment() {
        PriteLorBaseFragment fragment = null;
        // Returns null when no tab is selected (position -1) or the position falls outside 0 to 2.
        switch (tabLayout.getSelectedTabPosition()) {
            case 0:
                fragment = notStartFragment;
                break;
            case 1:
                fragment = runningFragment;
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
        PriteLorBaseFragment fragment = getCurrentFragment();
        if (fragment != null) {
            // onPageStart and onPageEnd follow the activity's own resume and pause, and only for
            // the fragment that is currently shown.
            fragment.onPageStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        PriteLorBaseFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onPageEnd();
        }
    }

    @OnClick(R.id.actionbar_right)
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_right:
                AppPageDispatch.startAddDeserve(this);
                break;
        }
    }

    /**
     * Adds nothing to its parent: swiping a page still moves the tab indicator and changes the
     * selected tab.
     */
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
            // viewPager here is the activity's field, not the parent listener's own reference.
            // Passing false makes the pager jump to the page without a smooth scroll.
            viewPager.setCurrentItem(tab.getPosition(), false);
        }
    }
}
