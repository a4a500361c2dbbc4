/*
 * Registers a merchant through the server API, then starts the app from the launcher twice. The
 * first launch reaches the guide and the second reaches the log-in page. Merchant.logIn fills in
 * the log-in page, and the test checks that the main screen opens with the same user name stored
 * locally.
 */
package com.pritelor.shop.android.account;

import android.app.Activity;

import com.pritelor.shop.android.AppRun;
import com.pritelor.shop.android.Merchant;
import com.pritelor.shop.android.activity.LoginActivity;
import com.pritelor.shop.android.activity.MainActivity;
import com.pritelor.shop.android.util.UserInfoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * From the launcher, log in against the stand-in server and land on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void launcherThenLogInReachesMain() {
        Merchant.register("13900000001", "secret88", "小店主");
        AppRun.launch();
        // The 1600 ms idle lets the launcher move on before AppRun.next reads the activity it
        // opened.
        AppRun.idle(1600);
        AppRun.next();                                   // the guide on a fresh install
        // The guide was already seen on the first launch, so the second launch is expected to go
        // straight to log-in.
        AppRun.launch();
        AppRun.idle(1600);
        Activity login = AppRun.next();
        assertEquals(LoginActivity.class, login.getClass());

        Activity main = Merchant.logIn("13900000001", "secret88");
        assertEquals(MainActivity.class, main.getClass());
        assertEquals("13900000001", UserInfoUtil.Instance.getUserInfo(main, true).getUserName());
    }
}
