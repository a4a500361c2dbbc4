package com.pritelor.shop.android.activity;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.pritelor.common.adapter.BaseFragmentPagerAdapter;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.widget.BadgeView;
import com.pritelor.common.widget.CustomScrollViewPager;
import com.pritelor.imagepicker.util.ScanImageUtil;
import com.pritelor.shop.android.AppPageDispatch;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity;
import com.pritelor.shop.android.base.fragment.PriteLorBaseFragment;
import com.pritelor.shop.android.fragment.ClientFragment;
import com.pritelor.shop.android.fragment.MarketFragment;
import com.pritelor.shop.android.fragment.NewsFragment;
import com.pritelor.shop.android.fragment.SettingFragment;
import com.pritelor.shop.android.model.UserBean;
import com.pritelor.shop.android.services.NetChangedReceiver;
import com.pritelor.shop.android.util.DateFormatUtil;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Main screen with tabs in the order news, client, market, setting. The market tab is dropped when
 * the user does not qualify, leaving three tabs.
 */
public class MainActivity extends PriteLorBaseActivity {

    @BindView(R.id.main_tablayout)
    TabLayout tabLayout;
    @BindView(R.id.main_viewpager)
    CustomScrollViewPager viewPager;

    private NewsFragment newsFragment;
    private ClientFragment clientFragment;
    private SettingFragment settingFragment;
    private MarketFragment marketFragment;
    private BadgeView unReadBadge;

    private long lastBackPressedTime = 0;
    private boolean hasMarket = true;
    private long scanImageTime = 0;
    private ScanImageUtil scanImageUtil;
    private NetChangedReceiver mNetworkReceiver;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        //请求系统时间
        DateFormatUtil.Instance.requestSystemTime(this,null);
        //是否显示市场
        appUtil.appIsRunning = true;
        // Reset before each check. The market shows only when checkState is 7 and workStatus is 1
        // or 2. A null workStatus hides it.
        hasMarket = true;
        UserBean userBean = getUserInfo();
        // With no stored user, the login screen opens and this activity finishes without building
        // tabs, so no tab is ever selected.
        if (userBean == null) {
            AppPageDispatch.startLogin(this);
            finish();
        } else {
            if (userBean.getCheckState() != 7) {
                hasMarket = false;
            } else {
                if (userBean.getWorkStatus() == null) {
                    hasMarket = false;
                } else {
                    if (userBean.getWorkStatus() != 1 && userBean.getWorkStatus() != 2) {
                        hasMarket = false;
                    }
                }
            }
            // All four fragments are created even when the market is hidden, so a later user
            // update can rebuild the pager with the market.
            newsFragment = new NewsFragment();
            clientFragment = new ClientFragment();
            settingFragment = new SettingFragment();
            marketFragment = new MarketFragment();
            initViewPager();
            initTab();
        }
    }

    private void initViewPager() {
        BaseFragmentPagerAdapter adapter;
        if (hasMarket) {
            adapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), newsFragment, clientFragment, marketFragment, settingFragment);
        } else {
            adapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), newsFragment, clientFragment, settingFragment);
        }
        viewPager.setAdapter(adapter);
        // The limit equals the page count, so every page stays alive and switching tabs never
        // recreates a fragment.
        viewPager.setOffscreenPageLimit(adapter.getCount());
    }

    private void initTab() {
        //移除所有的 Tab
        tabLayout.removeAllTabs();
        PagerAdapter mPagerAdapter = viewPager.getAdapter();
        if (mPagerAdapter != null) {
            final int adapterCount = mPagerAdapter.getCount();
            //获取 Tab 的个数
            for (int i = 0; i < adapterCount; i++) {
                //添加标题
                tabLayout.addTab(tabLayout.newTab().setText(mPagerAdapter.getPageTitle(i)), false);
            }
            //如果 ViewPager 有数据，对 TabLayout 进行初始化
            if (viewPager != null && adapterCount > 0) {
                //获取当前显示的 Item 位置
                final int curItem = viewPager.getCurrentItem();
                // Tabs are added unselected, so the tab matching the pager's current page is
                // selected here, but only if that index exists.
                if (curItem != tabLayout.getSelectedTabPosition() && curItem < tabLayout.getTabCount()) {
                    //选中当前的 Tab
                    TabLayout.Tab tab = tabLayout.getTabAt(curItem);
                    if (tab != null) {
                        tab.select();
                    }
                }
            }
        }
        //给 ViewPager 添加监听
        viewPager.addOnPageChangeListener(new MainOnPageChange(tabLayout));
        //给 TabLayout 添加监听
        tabLayout.addOnTabSelectedListener(new MainTabSelect(viewPager));
        String[] tabsTitle;
        int[] resIds;

        if (hasMarket) {
            tabsTitle = getResources().getStringArray(R.array.main_tab_title);
            resIds = new int[]{
                    R.drawable.item_maintab_message_selector,
                    R.drawable.item_maintab_client_selector,
                    R.drawable.item_maintab_market_selector,
                    R.drawable.item_maintab_setting_selector
            };
        } else {
            String[] strings = getResources().getStringArray(R.array.main_tab_title);
            // The title array is read as news, client, market, setting. Without the market, index
            // 2 is skipped. Titles and icons are indexed by tab position, so their lengths must
            // match the adapter count.
            tabsTitle = new String[]{strings[0], strings[1], strings[3]};
            resIds = new int[]{
                    R.drawable.item_maintab_message_selector,
                    R.drawable.item_maintab_client_selector,
                    R.drawable.item_maintab_setting_selector
            };
        }
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                View tabView = LayoutInflater.from(this).inflate(R.layout.tabitem_main, tabLayout, false);
                TextView titleView = (TextView) tabView.findViewById(R.id.tabitem_title);
                titleView.setText(tabsTitle[i]);
                ImageView imgView = (ImageView) tabView.findViewById(R.id.tabitem_image);
                imgView.setImageResource(resIds[i]);
                tab.setCustomView(tabView);
                if (i == 0) {
                    // The unread badge sits only on the first (news) tab.
                    unReadBadge = new BadgeView(this, tabView);
                    unReadBadge.setBadgePosition(2);
                    int tabCount = hasMarket ? 4 : 3;
                    // Half a tab width minus half of 50dp. For example, a 1080px screen with 4
                    // tabs gives 135px, and 50dp at 3x density is 150px, so the margin is 135 - 75
                    // = 60px.
                    unReadBadge.setBadgeMargin(DisplayUtil.getScreenWidth() / tabCount / 2 - DisplayUtil.dp2px(50) / 2,0);
                }
            }
        }
    }

    /**
     * Applies the same market rule as init. The pager and tabs are rebuilt only when market
     * visibility changes. Either way the user is forwarded to the news page, which saves it.
     */
    @Subscriber(tag = "Event_Update_UserInfo")
    private void updateUserInfo(final UserBean userBean) {
        if (userBean != null) {
            boolean has = true;
            if (userBean.getCheckState() != 7) {
                has = false;
            } else {
                if (userBean.getWorkStatus() == null) {
                    has = false;
                } else {
                    if (userBean.getWorkStatus() != 1 && userBean.getWorkStatus() != 2) {
                        has = false;
                    }
                }
            }
            if (hasMarket != has) {
                hasMarket = has;
                initViewPager();
                initTab();
                EventBus.getDefault().post(userBean, "Event_Update_News_UserInfo");
            } else {
                //更新用户信息
                EventBus.getDefault().post(userBean, "Event_Update_News_UserInfo");
            }
        }
    }

    @Subscriber(tag = "Event_Update_UnreadCount")
    private void onUpdateUnread(int unreadCount) {
        // Zero or a negative count hides the badge.
        if (unreadCount > 0) {
            unReadBadge.setText(String.valueOf(unreadCount));
            unReadBadge.show();
        } else {
            unReadBadge.hide();
        }
    }

    /**
     * Position 2 is the market or the settings page, depending on hasMarket. With no selected tab
     * (-1), this returns null.
     */
    public PriteLorBaseFragment getCurrentFragment() {
        PriteLorBaseFragment fragment = null;
        switch (tabLayout.getSelectedTabPosition()) {
            case 0:
                fragment = newsFragment;
                break;
            case 1:
                fragment = clientFragment;
                break;
            case 2:
                //没有市场时第三个 Tab 是设置
                fragment = hasMarket ? marketFragment : settingFragment;
                break;
            case 3:
                fragment = settingFragment;
                break;
        }
        return fragment;
    }

    @Override
    public void onBackPressed() {
        // Exits only on a second press within 2000 ms. elapsedRealtime is used so changes to the
        // wall clock do not affect the window.
        if (SystemClock.elapsedRealtime() - lastBackPressedTime > 2000) {
            toast("再按一次退出应用");
            lastBackPressedTime = SystemClock.elapsedRealtime();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PriteLorBaseFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onPageStart();
        }
        //注册网络状态监听
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N on, manifest receivers no longer get CONNECTIVITY_ACTION, so it is
            // registered at runtime. The null check prevents registering twice across resumes.
            if (mNetworkReceiver == null) {
                mNetworkReceiver = new NetChangedReceiver();
                registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }
        }
        //每小时最多检测一次图片
        if (scanImageTime == 0 ||
                SystemClock.elapsedRealtime() - scanImageTime > 60 * 60 * 1000) {
            scanImageTime = SystemClock.elapsedRealtime();
            if (scanImageUtil == null) {
                // Created once and reused on later resumes. It is released in onDestroy.
                scanImageUtil = new ScanImageUtil();
                scanImageUtil.onCreate(this, null);
            }
            scanImageUtil.checkAllImages();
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

    @Override
    protected void onLogOutSuccess(boolean isClickLink) {
        finish();
    }

    @Subscriber(tag = "Event_Start_Service")
    public void onStartService(boolean noti) {
        //切换到客户Tab
        selectTab(1);
    }

    @Subscriber(tag = "Event_Select_MainTabIndex")
    public void onSelectTab(int index) {
        selectTab(index);
    }

    private void selectTab(int index) {
        // An out-of-range index yields no tab and is ignored.
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        if (tab != null) {
            tab.select();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregisters early only when isAlive() is false. onDestroy calls unRegister again, and
        // the null check keeps that second call from unregistering twice.
        if (!isAlive()) {
            unRegister();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegister();
        //释放图片扫描
        if (scanImageUtil != null) {
            scanImageUtil.onDestroy();
        }
    }

    private void unRegister() {
        appUtil.appIsRunning = false;
        //注销网络状态监听
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && mNetworkReceiver != null) {
            unregisterReceiver(mNetworkReceiver);
            mNetworkReceiver = null;
        }
    }

    @Override
    protected boolean isEnableSwipeBack() {
        return false;
    }

    /**
     * Keeps the selected tab in step with pager swipes.
     */
    private class MainOnPageChange extends TabLayout.TabLayoutOnPageChangeListener {

        public MainOnPageChange(TabLayout tabLayout) {
            super(tabLayout);
        }

    }

    private class MainTabSelect extends TabLayout.ViewPagerOnTabSelectedListener {

        public MainTabSelect(ViewPager viewPager) {
            super(viewPager);
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // false switches the page without a scroll animation.
            MainActivity.this.viewPager.setCurrentItem(tab.getPosition(), false);
        }
    }
}
