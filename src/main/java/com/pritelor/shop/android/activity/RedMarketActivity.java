/*
 * Shows a shop's red-packet marketing screen: a balance value plus two tabs, for red-packet
 * activities and operation records, paged by a ViewPager. init posts this activity's http tag
 * under "Event_RedMarketActivity" so other subscribed instances with a different tag finish. It
 * builds the pager before the tabs, because initTab reads the pager's adapter. The balance first
 * shows the cached ShopBalanceUtil value and is then refreshed through requestBalance, whose
 * result arrives in updateListener; the same refresh runs on each "Event_ShopBalance_Update" post.
 * onResume and onPause tell the fragment matching the selected tab that its page started or ended.
 */
package com.pritelor.shop.android.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pritelor.common.adapter.BaseFragmentPagerAdapter;
import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.common.util.StringUtil;
import com.pritelor.shop.android.AppPageDispatch;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity;
import com.pritelor.shop.android.base.fragment.PriteLorBaseFragment;
import com.pritelor.shop.android.fragment.RedActivityFragment;
import com.pritelor.shop.android.fragment.RedRecordFragment;
import com.pritelor.shop.android.model.UserBean;
import com.pritelor.shop.android.util.ShopBalanceUtil;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class RedMarketActivity extends PriteLorBaseActivity {
    @BindView(R.id.actionbar_right)
    TextView actionbarRight;
    @BindView(R.id.market_count)
    TextView count;
    @BindView(R.id.market_tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.market_viewPager)
    ViewPager viewPager;

    private RedActivityFragment activityFragment;
    private RedRecordFragment recordFragment;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_red_market;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionbarTitle("红包营销");
        actionbarRight.setVisibility(View.VISIBLE);
        actionbarRight.setText("发红包");
        // onPageOpen compares the posted tag with its own getHttpTag, so a receiver carrying this
        // same tag stays open while instances with other tags close.
        EventBus.getDefault().post(getHttpTag(), "Event_RedMarketActivity");
        initViewPager();
        initTab();
        // Shows the cached balance at once; the call below then asks for a fresh value.
        count.setText(StringUtil.getDecimalString(ShopBalanceUtil.Instance.getBalance()));
        OnBalanceUpdate(true);

    }

    @Subscriber(tag = "Event_RedMarketActivity")
    public void onPageOpen(String tag) {
        // Only an instance whose http tag differs from the posted one finishes.
        if (!TextUtils.equals(getHttpTag(), tag)) {
            finish();
        }
    }

    /**
     * Receives the result of requestBalance; a null result is ignored, so the last shown balance
     * stays.
     */
    private EventObjectListener updateListener = new EventObjectListener() {
        @Override
        public <T> void onFinish(T object) {
            if (object != null) {
                count.setText(StringUtil.getDecimalString(object));
            }
        }
    };

    private void initViewPager() {

        activityFragment = new RedActivityFragment();
        recordFragment = new RedRecordFragment();
        // Page order fixes activityFragment at index 0 and recordFragment at index 1, the
        // positions getCurrentFragment maps tabs to.
        PagerAdapter adapter = new BaseFragmentPagerAdapter(
                getSupportFragmentManager(),
                activityFragment, recordFragment);
        viewPager.setAdapter(adapter);
        // The limit equals the page count (2 here), so switching tabs never destroys either
        // fragment.
        viewPager.setOffscreenPageLimit(adapter.getCount());
    }

    private void initTab() {
        // Clears any existing tabs, then adds one per adapter page.
        tabLayout.removeAllTabs();
        PagerAdapter mPagerAdapter = viewPager.getAdapter();
        if (mPagerAdapter != null) {
            int adapterCount = mPagerAdapter.getCount();
            for (int i = 0; i < adapterCount; i++) {
                // Passing false adds the tab without selecting it; selection is synced to the
                // pager's current item below.
                tabLayout.addTab(tabLayout.newTab().setText(mPagerAdapter.getPageTitle(i)), false);
            }

            if (viewPager != null && adapterCount > 0) {
                int curItem = viewPager.getCurrentItem();
                // Selects only when positions differ and the index is in range. For example, a
                // fresh pager on item 0 with no tab selected (position -1) selects tab 0.
                if (curItem != tabLayout.getSelectedTabPosition() &&
                        curItem < tabLayout.getTabCount()) {
                    TabLayout.Tab tab = tabLayout.getTabAt(curItem);
                    if (tab != null) {
                        tab.select();
                    }
                }
            }
        }

        // The two listeners keep pager and tabs in step in both directions.
        viewPager.addOnPageChangeListener(new MarketOnPageChange(tabLayout));
        tabLayout.addOnTabSelectedListener(new MarketTabSelect(viewPager));


        // Both arrays are indexed by tab position and hold two entries, matching the two pages the
        // adapter was given.
        String[] tabsTitle = {"红包活动", "操作记录"};
        int[] resIds = {R.drawable.ic_redactivity_red, R.drawable.ic_market_tab_record};

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                // Inflated with tabLayout as parent but not attached, so its layout params apply;
                // the custom view replaces the plain title set when the tab was added.
                View tabView = LayoutInflater.from(this).inflate(R.layout.tabitem_market, tabLayout, false);
                ImageView image = (ImageView) tabView.findViewById(R.id.item_image);
                image.setImageResource(resIds[i]);
                TextView text = (TextView) tabView.findViewById(R.id.item_text);
                text.setText(tabsTitle[i]);
                tab.setCustomView(tabView);
            }
        }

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

        /**
         * Switches pages with smooth scrolling off (false), so a tab tap jumps straight to its
         * page.
         */
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            viewPager.setCurrentItem(tab.getPosition(), false);
        }
    }

    @Subscriber(tag = "Event_ShopBalance_Update")
    public void OnBalanceUpdate(boolean isUpdate) {
        UserBean userBean = getUserInfo();
        // The balance is requested only when checkShopInfo accepts the current user.
        if (checkShopInfo(userBean)) {
            ShopBalanceUtil.Instance.requestBalance(this, userBean, updateListener);
        }
    }

    public PriteLorBaseFragment getCurrentFragment() {
        PriteLorBaseFragment mapFragment = null;
        // Any position other than 0 or 1, including -1 when no tab is selected, returns null; both
        // callers check for that.
        switch (tabLayout.getSelectedTabPosition()) {
            case 0:
                mapFragment = activityFragment;
                break;
            case 1:
                mapFragment = recordFragment;
                break;
        }
        return mapFragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        PriteLorBaseFragment f = getCurrentFragment();
        if (f != null) {
            f.onPageStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        PriteLorBaseFragment f = getCurrentFragment();
        if (f != null) {
            f.onPageEnd();
        }
    }

    @OnClick({R.id.actionbar_right})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_right:
                // The action-bar button, labelled in init, opens the red-packet activity page.
                AppPageDispatch.startRedActivity(this);
                break;
        }
    }
}
