/*
 * Checks what the main screen offers after launcher log-in, by reading the tab titles from their
 * custom views. For a certified shop it checks the four tabs, tab switching and the two-step back
 * exit. For an uncertified shop it checks the three tabs and the route to the licence screen, then
 * that approval plus the upload event adds the market tab and stores the new check state.
 */
package com.pritelor.shop.android.chat;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.pritelor.shop.android.AppRun;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.Merchant;
import com.pritelor.shop.android.activity.EditShopLicenseActivity;
import com.pritelor.shop.android.activity.MainActivity;
import com.pritelor.shop.android.util.UserInfoUtil;

import org.simple.eventbus.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The main screen's tabs after log-in; the market tab only for a certified shop's manager (it
 * appears, with the user stored, once the licence is approved).
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Joins each tab's custom title text with spaces, then trims the trailing one, giving for
     * example "消息 客户 设置".
     */
    private static String titles(Activity main) {
        TabLayout tabs = (TabLayout) main.findViewById(R.id.main_tablayout);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            sb.append(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tabitem_title)).getText())
                    .append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void certifiedShopHasFourTabsAndBackAsksAgain() {
        ChatRun.shopOwner("13900090011", "赵老板", true);
        Activity main = ChatRun.logInFromLauncher("13900090011");
        assertEquals(MainActivity.class, main.getClass());
        assertEquals("消息 客户 营销 设置", titles(main));

        TabLayout tabs = (TabLayout) main.findViewById(R.id.main_tablayout);
        AppRun.pressTab(tabs, 3);
        AppRun.idle(200);
        // Pressing tab 3 must move the pager to page 3.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem());

        // The first back press only shows the toast and keeps the activity; the second one
        // finishes it.
        main.onBackPressed();
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void uncertifiedShopGetsMarketTabOnceLicenceIsApproved() {
        ChatRun.shopOwner("13900090012", "钱老板", false);
        Activity main = ChatRun.logInFromLauncher("13900090012");
        assertEquals("消息 客户 设置", titles(main));
        assertTrue(AppRun.texts(main), AppRun.texts(main).contains("去认证"));
        AppRun.press(main.findViewById(R.id.news_go_auth_layout));  // shop info filed, licence missing
        assertEquals(EditShopLicenseActivity.class, AppRun.next().getClass());

        // the licence is approved and its upload reported: the market tab appears for the stored, new user
        Merchant.post("api/businessUserQualCheck.action", "id",
                String.valueOf(UserInfoUtil.Instance.getUserInfo(main, true).getId()), "businessLicImg", "2");
        EventBus.getDefault().post(true, "Event_Upload_ShopLicense");
        AppRun.idle(1500);
        assertEquals("消息 客户 营销 设置", titles(main));
        // The reloaded user is stored with check state 7 after approval.
        assertEquals(7, UserInfoUtil.Instance.getUserInfo(main, true).getCheckState());
    }
}
