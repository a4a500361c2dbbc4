/*
 * Runs the account entry screens as real activities under Robolectric, driving them with the
 * Account and AppRun helpers. Each test types into fields, taps by view id and then waits for a
 * message or for the next activity before going on. SMS codes come from TestServers.api().smsCode,
 * so the code screens can be passed without a phone. Results are checked in the local user record
 * and also on the server through Merchant.post. Every test uses its own phone numbers, so the
 * accounts it registers never meet those of another test.
 */
package com.pritelor.shop.android.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.pritelor.dialoguelibrary.util.EncryptUtils;
import com.pritelor.dialoguelibrary.util.FileHttpUtil;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;
import com.pritelor.shop.android.AppPageDispatch;
import com.pritelor.shop.android.AppRun;
import com.pritelor.shop.android.Keys;
import com.pritelor.shop.android.Merchant;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.TestServers;
import com.pritelor.shop.android.activity.CheckPhoneNumberActivity;
import com.pritelor.shop.android.activity.CheckVerifyCodeActivity;
import com.pritelor.shop.android.activity.EditAvatarActivity;
import com.pritelor.shop.android.activity.FindPasswordActivity;
import com.pritelor.shop.android.activity.LoginActivity;
import com.pritelor.shop.android.activity.MainActivity;
import com.pritelor.shop.android.activity.RegisterActivity;
import com.pritelor.shop.android.model.UserBean;
import com.pritelor.shop.android.util.UserInfoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

import static com.pritelor.shop.android.account.Account.awaitNext;
import static com.pritelor.shop.android.account.Account.awaitText;
import static com.pritelor.shop.android.account.Account.tap;
import static com.pritelor.shop.android.account.Account.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Two flows from the log-in page (register with an SMS code, names and an uploaded avatar; reset
 * a forgotten password), then the checks the log-in and code screens make: formats that keep
 * submit off, the wrong-password count that turns into the find-password dialog, a wrong SMS code
 * and the send cooldown that holds for another number.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountEntryTest {

    @Test
    public void registerWithCodeNamesAndAvatarLandsOnMain() throws Exception {
        // Each later activity is kept in a local variable so that the end of the test can check
        // that the whole chain was finished once the main page opened.
        Activity login = Account.launchToLogin();

        tap(login, R.id.login_register);
        Activity phone = AppRun.next();
        assertEquals(CheckPhoneNumberActivity.class, phone.getClass());
        // The six-character "abc123" passes the password check;
        // wrongCodeAndPendingCodeForAnotherNumber shows that the five-character "abc12" keeps
        // submit off.
        type(phone, R.id.check_phonenumber, "13900080001");
        type(phone, R.id.check_password, "abc123");
        tap(phone, R.id.check_submit);
        awaitText(phone, "发送成功");

        Activity code = awaitNext(phone);
        assertEquals(CheckVerifyCodeActivity.class, code.getClass());
        awaitText(code, "接收短信大约需要");
        // The server is asked which code it sent to this number, so the code typed here is always
        // the right one.
        type(code, R.id.check_code, TestServers.api().smsCode("13900080001"));
        tap(code, R.id.check_submit);
        awaitText(code, "验证成功");

        Activity reg = awaitNext(code);
        assertEquals(RegisterActivity.class, reg.getClass());
        type(reg, R.id.register_nickname, "新店主");
        type(reg, R.id.register_realname, "Li Si");                 // not Chinese characters
        // The real name is checked as it is typed, so submit stays off until the name passes; it
        // is re-enabled only after the next line replaces it.
        assertFalse(reg.findViewById(R.id.register_submit).isEnabled());
        type(reg, R.id.register_realname, "李四");
        tap(reg, R.id.register_submit);

        Activity avatar = Account.next();
        assertEquals(EditAvatarActivity.class, avatar.getClass());
        // The photo is 480 by 640, yet the server copy is expected to be 600 wide; changeAvatar
        // uses a 640 by 480 photo and expects the same width.
        Account.pickAndCrop(avatar, Account.photo("register-avatar.jpg", 480, 640));
        tap(avatar, R.id.upload_submit);
        awaitText(avatar, "登录成功");
        Activity main = awaitNext(avatar);
        assertEquals(MainActivity.class, main.getClass());
        assertTrue(phone.isFinishing() && code.isFinishing() && reg.isFinishing() && login.isFinishing());

        UserBean user = UserInfoUtil.Instance.getUserInfo(main, true);
        assertEquals("13900080001", user.getUserName());
        // The server is asked for its own record with the device UUID as token, so the nickname
        // and real name are checked where they were stored, not only in the app.
        JSONObject info = Merchant.post("api/businessUserInfoSearch.action", "userId", String.valueOf(user.getId()),
                "token", PhoneInfoUtil.getUuid(main)).getJSONObject("info");
        assertEquals("新店主", info.getString("nickName"));
        assertEquals("李四", info.getString("fullName"));
        BufferedImage head = ImageIO.read(new URL(FileHttpUtil.getImgUrl(info.getString("headImg"))));
        assertEquals(600, head.getWidth());
        // The crop directory may not exist at all; in that case it counts as zero files, just as
        // an empty directory would.
        File crop = new File(Keys.DIR.Pic_Crop_Dir);
        assertEquals(0, crop.exists() ? crop.list().length : 0);   // crop and compressed copies removed
    }

    @Test
    public void forgottenPasswordCodeThenNewPasswordLogsInToMain() {
        // The account is created through the server API first, so this flow starts from a number
        // that is already registered.
        Merchant.register("13900080011", "oldpass1", "忘记了");
        Activity login = Account.launchToLogin();

        tap(login, R.id.login_forget_password);
        Activity phone = Account.next();
        assertEquals(CheckPhoneNumberActivity.class, phone.getClass());
        // The page opened here is the same phone page as in registration; its prompt text is the
        // only thing that tells the forgot-password version apart.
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
        // "new12" has five characters and keeps submit off, while "new123" has six and passes.
        type(find, R.id.find_password, "new12");                  // too short
        assertFalse(find.findViewById(R.id.find_submit).isEnabled());
        type(find, R.id.find_password, "new123");
        tap(find, R.id.find_submit);
        awaitText(find, "登录成功");
        Activity main = awaitNext(find);
        assertEquals(MainActivity.class, main.getClass());
        assertTrue(phone.isFinishing() && code.isFinishing() && login.isFinishing());
        assertEquals("13900080011", UserInfoUtil.Instance.getUserInfo(main, true).getUserName());

        // A log-in with the old password must now fail with "0002", the same code the app counts
        // as a wrong password; this proves the reset replaced the password on the server.
        assertEquals("0002", Merchant.post("api/businessUserLogin.action", "userName", "13900080011",
                "password", EncryptUtils.EncryptPassword("oldpass1"), "token", "t").getString("code"));
    }

    /** Log-in, names and new password can't be sent empty, and can once the fields pass. */
    @Test
    public void emptyFormsKeepSubmitOff() {
        Activity login = login();
        // AppRun.untappable returns "disabled" for a view that cannot be tapped and null for one
        // that can.
        assertEquals("disabled", AppRun.untappable(login.findViewById(R.id.login_loginsubmit)));
        type(login, R.id.login_phonenumber, "13900080071");
        type(login, R.id.login_password, "secret88");
        assertNull(AppRun.untappable(login.findViewById(R.id.login_loginsubmit)));

        // The register and find-password pages are opened straight from the log-in activity,
        // skipping the SMS steps, since only their own form rules are tested here.
        AppPageDispatch.startRegisterPage(login, "13900080071", "secret88");
        Activity reg = Account.next();
        assertEquals("disabled", AppRun.untappable(reg.findViewById(R.id.register_submit)));
        type(reg, R.id.register_nickname, "新店主");
        type(reg, R.id.register_realname, "李四");
        assertNull(AppRun.untappable(reg.findViewById(R.id.register_submit)));

        AppPageDispatch.startFindPasswordPage(login, "13900080071");
        Activity find = Account.next();
        assertEquals("disabled", AppRun.untappable(find.findViewById(R.id.find_submit)));
        type(find, R.id.find_password, "new123");
        assertNull(AppRun.untappable(find.findViewById(R.id.find_submit)));
    }

    /**
     * Starts LoginActivity directly by intent after app start-up, without going through the
     * launcher.
     */
    private static Activity login() {
        TestServers.api();
        AppRun.awaitStartUp();
        return AppRun.start(new Intent(AppRun.app(), LoginActivity.class));
    }

    /**
     * Taps log-in and then polls up to 100 times at 50 ms, about five seconds, until the button is
     * enabled again. The test treats that as the end of the request. It then reads the dialog text
     * before pressing the positive button, so the text can still be read, and idles so that any
     * page opened by the button has started.
     */
    private static String submitAndDialog(Activity login) {
        tap(login, R.id.login_loginsubmit);
        for (int i = 0; i < 100 && !login.findViewById(R.id.login_loginsubmit).isEnabled(); i++) {
            AppRun.idle(50);
        }
        Dialog d = Account.latestDialog();
        assertTrue(d.isShowing());
        String text = AppRun.texts(d);
        AppRun.press(((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE));
        AppRun.idle(100);
        return text;
    }

    /** The log-in checks: formats keep log-in off; the third "0002" for a number offers find-password. */
    @Test
    public void badFormatsThenThirdWrongPasswordOffersFindPassword() {
        Merchant.register("13900080081", "secret88", "输错了");
        Activity login = login();
        // "12900080081" starts with 12 and is rejected as a phone number even though the password
        // is valid.
        type(login, R.id.login_phonenumber, "12900080081");
        type(login, R.id.login_password, "secret88");
        assertFalse(login.findViewById(R.id.login_loginsubmit).isEnabled());
        type(login, R.id.login_phonenumber, "13900080081");
        // With a valid number, the five-character "12345" still keeps log-in off.
        type(login, R.id.login_password, "12345");
        assertFalse(login.findViewById(R.id.login_loginsubmit).isEnabled());
        type(login, R.id.login_password, "wrong1 ");                 // the space is dropped
        assertEquals("wrong1", ((android.widget.TextView) login.findViewById(R.id.login_password)).getText().toString());

        // The same number gets the same wrong password three times in a row; the first two dialogs
        // only report the error.
        assertTrue(submitAndDialog(login).contains("帐号或密码错误，请重新填写"));
        assertTrue(submitAndDialog(login).contains("帐号或密码错误，请重新填写"));
        String third = submitAndDialog(login);
        assertTrue(third, third.contains("请找回密码"));
        // Pressing the third dialog's button opens the phone page in its forgot-password form, so
        // the prompt is checked rather than the class alone.
        Activity find = Account.next();
        assertEquals(CheckPhoneNumberActivity.class, find.getClass());
        assertTrue(AppRun.texts(find).contains("请输入您的手机号"));
    }

    /** The code screens' checks: code format, a wrong code, the cooldown for another number. */
    @Test
    public void wrongCodeAndPendingCodeForAnotherNumber() {
        Activity login = login();
        tap(login, R.id.login_register);
        Activity phone = Account.next();
        type(phone, R.id.check_phonenumber, "13900080091");
        type(phone, R.id.check_password, "abc12");
        assertFalse(phone.findViewById(R.id.check_submit).isEnabled());
        type(phone, R.id.check_password, "abc123");
        tap(phone, R.id.check_submit);
        awaitText(phone, "发送成功");
        Activity code = awaitNext(phone);
        assertEquals(CheckVerifyCodeActivity.class, code.getClass());
        assertFalse(code.findViewById(R.id.check_resend).isEnabled());   // counting down
        // Three digits are too few for the code format, so submit stays off.
        type(code, R.id.check_code, "123");
        assertFalse(code.findViewById(R.id.check_submit).isEnabled());
        String right = TestServers.api().smsCode("13900080091");
        // A wrong code of the right format is chosen so that it can never match. If the real code
        // is "000000", "000001" is used, otherwise "000000".
        type(code, R.id.check_code, right.equals("000000") ? "000001" : "000000");
        tap(code, R.id.check_submit);
        awaitText(code, "验证码错误");

        // back on the phone page, another number must wait for the running code
        type(phone, R.id.check_phonenumber, "13900080092");
        tap(phone, R.id.check_submit);
        awaitText(phone, "本地约君正在往回赶");
        assertTrue(AppRun.texts(phone).contains("秒后就可约啦"));
    }
}
