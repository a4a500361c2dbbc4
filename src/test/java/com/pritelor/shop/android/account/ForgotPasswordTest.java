package com.pritelor.shop.android.account;

import android.app.Activity;

import com.pritelor.dialoguelibrary.util.EncryptUtils;
import com.pritelor.shop.android.AppRun;
import com.pritelor.shop.android.Merchant;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.TestServers;
import com.pritelor.shop.android.activity.CheckPhoneNumberActivity;
import com.pritelor.shop.android.activity.CheckVerifyCodeActivity;
import com.pritelor.shop.android.activity.FindPasswordActivity;
import com.pritelor.shop.android.activity.LoginActivity;
import com.pritelor.shop.android.activity.MainActivity;
import com.pritelor.shop.android.util.UserInfoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.pritelor.shop.android.account.Account.awaitNext;
import static com.pritelor.shop.android.account.Account.awaitText;
import static com.pritelor.shop.android.account.Account.tap;
import static com.pritelor.shop.android.account.Account.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J11: a merchant who forgot his password gets a code, sets a new password, is logged in with it
 * and lands on the main page; the old password no longer works.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    @Test
    public void codeThenNewPasswordLogsInToMain() {
        Merchant.register("13900080011", "oldpass1", "忘记了");
        AppRun.launch();
        AppRun.idle(1600);
        AppRun.next().findViewById(R.id.start).performClick();   // the guide
        Activity login = AppRun.next();
        assertEquals(LoginActivity.class, login.getClass());

        tap(login, R.id.login_forget_password);
        Activity phone = Account.next();
        assertEquals(CheckPhoneNumberActivity.class, phone.getClass());
        assertTrue(AppRun.texts(phone).contains("请输入您的手机号"));
        type(phone, R.id.check_phonenumber, "13900080011");
        tap(phone, R.id.check_submit);
        awaitText(phone, "发送成功");

        Activity code = awaitNext(phone);
        assertEquals(CheckVerifyCodeActivity.class, code.getClass());
        type(code, R.id.check_code, TestServers.api().smsCode("13900080011"));
        tap(code, R.id.check_submit);
        awaitText(code, "验证成功");

        Activity find = awaitNext(code);
        assertEquals(FindPasswordActivity.class, find.getClass());
        type(find, R.id.find_password, "new12");                  // too short
        assertFalse(find.findViewById(R.id.find_submit).isEnabled());
        type(find, R.id.find_password, "new123");
        tap(find, R.id.find_submit);
        awaitText(find, "登录成功");
        Activity main = awaitNext(find);
        assertEquals(MainActivity.class, main.getClass());
        assertTrue(phone.isFinishing() && code.isFinishing() && login.isFinishing());
        assertEquals("13900080011", UserInfoUtil.Instance.getUserInfo(main, true).getUserName());

        assertEquals("0002", Merchant.post("api/businessUserLogin.action", "userName", "13900080011",
                "password", EncryptUtils.EncryptPassword("oldpass1"), "token", "t").getString("code"));
    }
}
