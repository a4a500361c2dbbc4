/*
 * Hosts three ticket list pages in a ViewPager with a matching tab strip, plus a balance label and
 * an add button. On open it posts its own tag, and any subscribed instance carrying a different
 * tag finishes itself. The balance first shows the cached value from ShopBalanceUtil and is then
 * refreshed by a request, again whenever an Event_ShopTicketBalance_Update event arrives. onResume
 * and onPause pass page start and end to whichever fragment belongs to the selected tab.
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
import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.common.util.StringUtil;
import com.pritelor.shop.android.AppPageDispatch;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity;
import com.pritelor.shop.android.base.fragment.PriteLorBaseFragment;
import com.pritelor.shop.android.fragment.TicketCashFragment;
import com.pritelor.shop.android.fragment.TicketFragment;
import com.pritelor.shop.android.model.UserBean;
import com.pritelor.shop.android.util.ShopBalanceUtil;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * @desc 本地卷营销页面
 */

public class TicketMarketActivity extends PriteLorBaseActivity {

    @BindView(R.id.actionbar_right)
    TextView actionbarRight;//添加按钮
    @BindView(R.id.ticket_count)
    TextView count;//余额
    @BindView(R.id.ticket_tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.ticket_viewPager)
    ViewPager viewPager;

    /**
     * Kept so getCurrentFragment can map tab positions 0, 1 and 2 to these instances. This order
     * must match the order given to the pager adapter.
     */
    private TicketFragment runningFragment, finishFragment;
    private TicketCashFragment cashFragment;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ticket_market;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionbarTitle("本地券营销");
        actionbarRight.setVisibility(View.VISIBLE);
        actionbarRight.setText("添加");

        //同一业务下的页面打开 进行判断,如果不同业务下则销毁之前的页面
        EventBus.getDefault().post(getHttpTag(),"Event_TicketMarketActivity");

        initViewPager();
        initTab();
        // Shows the cached balance at once; the call below replaces it once the request returns.
        count.setText(StringUtil.getDecimalString(ShopBalanceUtil.Instance.getTicketBalance()));
        // Calls the handler directly instead of posting the event; its boolean argument is
        // ignored.
        OnBalanceUpdate(true);
    }

    //如果是不同活动界面，则关闭页面
    @Subscriber(tag = "Event_TicketMarketActivity")
    public void onPageOpen(String tag){
        if (!TextUtils.equals(getHttpTag(),tag)) {
            finish();
        }
    }

    private void initViewPager() {
        // The two TicketFragment instances differ only in the value passed to getInstance.
        runningFragment = TicketFragment.getInstance(12);
        finishFragment = TicketFragment.getInstance(13);
        cashFragment = new TicketCashFragment();
        BaseFragmentPagerAdapter mPageAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), runningFragment, finishFragment,cashFragment);
        viewPager.setAdapter(mPageAdapter);
        // With the limit equal to the page count (3), all pages stay alive and are not recreated
        // on switching.
        viewPager.setOffscreenPageLimit(mPageAdapter.getCount());
    }

    private void initTab() {
        tabLayout.removeAllTabs();

        PagerAdapter mPagerAdapter = viewPager.getAdapter();
        if (mPagerAdapter != null) {
            // The adapter's count must not exceed the three titles below. Tabs are added
            // unselected so that the selection step afterwards decides which one is active.
            int it = mPagerAdapter.getCount();
            String[] tabsTitle = new String[]{"进行中", "已结束","现金券"};
            for (int i = 0; i < it; i++) {
                tabLayout.addTab(tabLayout.newTab().setText(tabsTitle[i]), false);
            }

            // Selects the tab matching the pager's current item. For example, a fresh pager on
            // item 0 with no tab selected (-1) gets tab 0 selected.
            if (viewPager != null && it > 0) {
                int curItem = viewPager.getCurrentItem();
                if (curItem != tabLayout.getSelectedTabPosition() && curItem < tabLayout.getTabCount()) {
                    TabLayout.Tab tab = tabLayout.getTabAt(curItem);
                    if (tab != null) {
                        tab.select();
                    }
                }
            }
        }
        // The two listeners keep the pager and the tabs in step whichever one the user moves.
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

        /**
         * Passes false so a tab tap jumps straight to the page without a smooth scroll.
         */
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            viewPager.setCurrentItem(tab.getPosition(), false);
        }
    }

     /**
      * A null result leaves the balance that is already shown.
      */
     private EventObjectListener updateListener = new EventObjectListener() {
        @Override
        public <T> void onFinish(T object) {

            if (object != null) {
                count.setText(StringUtil.getDecimalString(object));
            }
        }
    };

    /**
     * The boolean payload is ignored. No request is made when checkShopInfo rejects the user info.
     */
    @Subscriber(tag = "Event_ShopTicketBalance_Update")
    public void OnBalanceUpdate(boolean isUpdate) {
        UserBean userBean = getUserInfo();
        if (checkShopInfo(userBean)) {
            ShopBalanceUtil.Instance.requestTicketBalance(this, userBean, updateListener);
        }
    }

    //获取当前Fragment
    public PriteLorBaseFragment getCurrentFragment() {
        PriteLorBaseFragment fragment = null;
        // Returns null when no tab is selected (position -1) or the position is outside 0 to 2.
        switch (tabLayout.getSelectedTabPosition()) {
            case 0:
                fragment = runningFragment;
                break;
            case 1:
                fragment = finishFragment;
                break;
            case 2:
                fragment = cashFragment;
                break;
        }
        return fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        PriteLorBaseFragment fragment = getCurrentFragment();
        if (fragment != null) {
            // The page start and end callbacks run after the activity's own lifecycle call.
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

    //添加活动 扫一扫 功能
    @OnClick({R.id.actionbar_right, R.id.ticket_qrCode})
    public void OnClick(View view) {
        switch (view.getId()) {
            //点击添加按钮，跳转到添加本地券界面
            case R.id.actionbar_right:
                AppPageDispatch.startAddTicket(this);
                break;
            //点击扫一扫按钮
            case R.id.ticket_qrCode:
                AppPageDispatch.startScanCode(this,
                        2);
                break;
        }
    }

}
