package com.pritelor.shop.android;

import android.app.Activity;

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
import static org.junit.Assert.assertTrue;

/**
 * J1/J2: the app starts through App and AppLike; the launcher routes to the guide, log-in or main.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void freshInstallShowsGuideThenLogin() {
        assertTrue(AppRun.app() instanceof App);
        Activity welcome = AppRun.launch();
        assertEquals(WelcomeActivity.class, welcome.getClass());
        AppRun.idle(1600);
        Activity guide = AppRun.next();
        assertEquals(GuidePageActivity.class, guide.getClass());
        assertTrue(welcome.isFinishing());

        guide.findViewById(R.id.start).performClick();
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
        assertEquals(GuidePageActivity.class, AppRun.next().getClass());
        UserBean user = new UserBean();
        user.setId(7);
        user.setImId("7");
        user.setUserName("13800000000");
        user.setNickName("店主");
        UserInfoUtil.Instance.saveUserInfo(AppRun.app(), user);

        AppRun.launch();
        AppRun.idle(1600);
        Activity main = AppRun.next();
        assertEquals(MainActivity.class, main.getClass());
    }
}
