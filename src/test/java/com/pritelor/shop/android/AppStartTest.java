/*
 * Drives app start-up through AppRun as the launcher would and checks where WelcomeActivity
 * routes: the guide on first launch, then log-in or main, depending on whether a user is stored
 * through UserInfoUtil. Each step launches, gives the main looper time, and then starts the
 * earliest activity the app asked for.
 */
package com.pritelor.shop.android;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.pritelor.shop.android.activity.GuidePageActivity;
import com.pritelor.shop.android.activity.LoginActivity;
import com.pritelor.shop.android.activity.MainActivity;
import com.pritelor.shop.android.activity.WelcomeActivity;
import com.pritelor.shop.android.model.UserBean;
import com.pritelor.shop.android.util.UserInfoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The app starts through App and AppLike; the launcher routes to the guide, log-in or main.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void freshInstallShowsGuideThenLogin() {
        assertTrue(AppRun.app() instanceof App);
        Activity welcome = AppRun.launch();
        assertEquals(WelcomeActivity.class, welcome.getClass());
        // 1.6 seconds of looper time let the welcome screen route and ask for its next activity
        // before next() collects it.
        AppRun.idle(1600);
        Activity guide = AppRun.next();
        assertEquals(GuidePageActivity.class, guide.getClass());
        assertTrue(welcome.isFinishing());

        // With no stored user, pressing the guide's start button asks for log-in.
        AppRun.startFromGuide(guide);
        assertEquals(LoginActivity.class, AppRun.next().getClass());

        // the guide is shown once per guide version
        AppRun.launch();
        AppRun.idle(1600);
        assertEquals(LoginActivity.class, AppRun.next().getClass());
    }

    @Test
    public void storedUserLandsOnMain() {
        AppRun.launch();
        AppRun.idle(1600);
        // This first launch makes the next one skip the guide, even though the guide's start
        // button is never pressed here.
        assertEquals(GuidePageActivity.class, AppRun.next().getClass());
        UserBean user = new UserBean();
        user.setId(7);
        user.setImId("7");
        user.setUserName("13800000000");
        user.setNickName("店主");
        // Storing the user before the second launch is what routes that launch to main rather than
        // to log-in.
        UserInfoUtil.Instance.saveUserInfo(AppRun.app(), user);

        AppRun.launch();
        AppRun.idle(1600);
        Activity main = AppRun.next();
        assertEquals(MainActivity.class, main.getClass());
    }

    @Test
    public void guideStartOnlyOnLastPageBackKeptAndLoggedInGoesToMain() {
        AppRun.launch();
        AppRun.idle(1600);
        Activity guide = AppRun.next();
        View start = guide.findViewById(R.id.start);
        // On the first page the start button is gone, and a full back press (down then up) does
        // not finish the guide.
        assertEquals(View.GONE, start.getVisibility());
        guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(guide.isFinishing());

        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        // Page 3 shows the start button and page 2 hides it, so the button follows the current
        // page in both directions.
        pager.setCurrentItem(3);
        assertEquals(View.VISIBLE, start.getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.GONE, start.getVisibility());
        pager.setCurrentItem(3);
        // Idling lets the page change settle, so press finds the button shown, sized and enabled.
        AppRun.idle(500);

        UserBean user = new UserBean();
        user.setId(8);
        user.setImId("8");
        user.setUserName("13800000008");
        user.setNickName("店主");
        // The user is saved after the guide opened but before the press, so the button's routing
        // reads it at press time and goes to main.
        UserInfoUtil.Instance.saveUserInfo(AppRun.app(), user);
        AppRun.press(start);
        assertTrue(guide.isFinishing());
        assertEquals(MainActivity.class, AppRun.next().getClass());
    }
}
