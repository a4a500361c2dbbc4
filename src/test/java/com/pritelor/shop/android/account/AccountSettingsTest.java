/*
 * Runs the Settings actions of a logged-in merchant as real activities under Robolectric. Most
 * tests get a logged-in main page from Account.main, switch to the settings tab and open an action
 * either from a row or from the account dialog through accountAction. Each change is then checked
 * three ways: on the Settings screen, in the local user record from UserInfoUtil, and in the
 * server record that serverUser fetches. Every test uses its own phone number, so no two tests
 * share an account.
 */
package com.pritelor.shop.android.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pritelor.dialoguelibrary.util.EncryptUtils;
import com.pritelor.dialoguelibrary.util.FileHttpUtil;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;
import com.pritelor.shop.android.AppRun;
import com.pritelor.shop.android.Merchant;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.TestServers;
import com.pritelor.shop.android.activity.CheckPhoneNumberActivity;
import com.pritelor.shop.android.activity.CheckVerifyCodeActivity;
import com.pritelor.shop.android.activity.EditAvatarActivity;
import com.pritelor.shop.android.activity.LoginActivity;
import com.pritelor.shop.android.activity.ModifyNickNameActivity;
import com.pritelor.shop.android.activity.ModifyPasswordActivity;
import com.pritelor.shop.android.util.UserInfoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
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
 * From Settings on the main page a logged-in merchant changes his phone, password,
 * nickname and avatar, and logs out; each run also tries the one mistake the screen checks. Also,
 * the same account logs in on a second device, so the server refuses this one's token (8888).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    /**
     * Looks up the server's record of the logged-in user by the locally stored id, using the
     * device UUID as token, and returns its "info" object.
     */
    private static JSONObject serverUser(Activity a) {
        return Merchant.post("api/businessUserInfoSearch.action",
                "userId", String.valueOf(UserInfoUtil.Instance.getUserInfo(a, true).getId()),
                "token", PhoneInfoUtil.getUuid(a)).getJSONObject("info");
    }

    /** Taps the account row and the given entry of its dialog. */
    private static void accountAction(Activity main, int position) {
        tap(main, R.id.setting_accountlayout);
        Dialog d = Account.latestDialog();
        assertTrue(AppRun.texts(d).contains("选择操作"));
        AppRun.idle(100);
        AppRun.pressItem(((AlertDialog) d).getListView(), position);
        AppRun.idle(100);
    }

    /** Changes the bound phone; a customer's chat still reaches the shop afterwards. */
    @Test
    public void changeBoundPhone() throws Exception {
        Merchant.register("13900080021", "secret88", "换号店主");
        // The server is logged in directly with token "set-up", only to learn the new user's id,
        // so that a shop can be filed for it before the app logs in.
        String id = Merchant.post("api/businessUserLogin.action", "userName", "13900080021",
                "password", EncryptUtils.EncryptPassword("secret88"), "token", "set-up").getJSONObject("info").getString("id");
        Merchant.post("api/businessUserInfoCheck.action", "id", id, "shopName", "换号小店", "shopImg", "1");
        AppRun.awaitStartUp();
        Activity main = Merchant.logIn("13900080021", "secret88");
        Account.settingsTab(main);
        accountAction(main, 0);
        Activity phone = Account.next();
        assertEquals(CheckPhoneNumberActivity.class, phone.getClass());
        assertTrue(AppRun.texts(phone).contains("请输入新手机号"));
        // Only ten digits, so the submit button stays off.
        type(phone, R.id.check_phonenumber, "1290008002");                 // not a mobile number
        assertFalse(phone.findViewById(R.id.check_submit).isEnabled());
        type(phone, R.id.check_phonenumber, "13900080022");
        tap(phone, R.id.check_submit);
        awaitText(phone, "发送成功");

        Activity code = awaitNext(phone);
        assertEquals(CheckVerifyCodeActivity.class, code.getClass());
        type(code, R.id.check_code, TestServers.api().smsCode("13900080022"));
        tap(code, R.id.check_submit);
        awaitText(code, "修改成功");
        // Once the code is accepted, the phone page behind it is finished too.
        assertTrue(phone.isFinishing());
        assertEquals("13900080022", ((TextView) main.findViewById(R.id.setting_phone)).getText().toString());
        assertEquals("13900080022", serverUser(main).getString("userName"));

        // The shop id is read from the local user record after the change. A customer then chats
        // to that shop, to show that messages still reach this main page under the new number.
        TestServers.customer("13700080023", "换号顾客").chat(UserInfoUtil.Instance.getUserInfo(main, true).getShopId(), "还营业吗");
        awaitText(main, "换号顾客\n还营业吗\n");
    }

    @Test
    public void changePassword() {
        Activity main = Account.main("13900080031", "secret88", "改密店主");
        Account.settingsTab(main);
        accountAction(main, 1);
        Activity modify = Account.next();
        assertEquals(ModifyPasswordActivity.class, modify.getClass());
        type(modify, R.id.modify_oldpassword, "secret88");
        type(modify, R.id.modify_newpassword, "secret88");
        tap(modify, R.id.modify_submit);
        // Submitting the current password as the new one is refused with a message, and the page
        // stays open for another try.
        awaitText(modify, "新密码不能和原密码相同");
        type(modify, R.id.modify_newpassword, "better99");
        tap(modify, R.id.modify_submit);
        awaitText(modify, "修改成功");
        // The page is expected to close after its success message, and the test waits two seconds
        // for that before it checks.
        AppRun.idle(2000);
        assertTrue(modify.isFinishing());
        // The new password is tried against the server with this device's UUID as token, and the
        // test expects "0000".
        assertEquals("0000", Merchant.post("api/businessUserLogin.action", "userName", "13900080031",
                "password", EncryptUtils.EncryptPassword("better99"), "token", PhoneInfoUtil.getUuid(main)).getString("code"));
    }

    @Test
    public void changeNickname() {
        Activity main = Account.main("13900080041", "secret88", "旧名字");
        Account.settingsTab(main);
        tap(main, R.id.setting_nicknamelayout);
        Activity modify = Account.next();
        assertEquals(ModifyNickNameActivity.class, modify.getClass());
        // The field starts out filled with the current nickname.
        assertEquals("旧名字", ((TextView) modify.findViewById(R.id.modify_nickname)).getText().toString());
        // Typing the current nickname again counts as no change, so submit stays off.
        type(modify, R.id.modify_nickname, "旧名字");                       // unchanged
        assertFalse(modify.findViewById(R.id.modify_submit).isEnabled());
        // One character is too short; the four-character name on the next step is accepted.
        type(modify, R.id.modify_nickname, "新");                           // too short
        assertFalse(modify.findViewById(R.id.modify_submit).isEnabled());
        type(modify, R.id.modify_nickname, "新名字店");
        tap(modify, R.id.modify_submit);
        awaitText(modify, "修改成功");
        assertEquals("新名字店", ((TextView) main.findViewById(R.id.setting_nickname)).getText().toString());
        assertEquals("新名字店", serverUser(main).getString("nickName"));
    }

    @Test
    public void changeAvatar() throws Exception {
        Activity main = Account.main("13900080051", "secret88", "换头像");
        Account.settingsTab(main);
        tap(main, R.id.setting_avatarlayout);
        Activity avatar = Account.next();
        assertEquals(EditAvatarActivity.class, avatar.getClass());
        // Submitting before any picture is chosen only shows an error and keeps the page open.
        tap(avatar, R.id.upload_submit);                                      // nothing chosen yet
        awaitText(avatar, "请重新选择图片");
        Account.pickAndCrop(avatar, Account.photo("new-avatar.jpg", 640, 480));
        tap(avatar, R.id.upload_submit);
        awaitText(avatar, "修改成功");
        String head = serverUser(main).getString("headImg");
        byte[] uploaded = Account.fetch(FileHttpUtil.getImgUrl(head));
        // The uploaded file is fetched back and must be under 100 × 1024 bytes, and 600 pixels
        // wide.
        assertTrue("compressed below the 100 KB limit: " + uploaded.length, uploaded.length < 100 * 1024);
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(uploaded));
        assertEquals(600, img.getWidth());
        assertEquals(head, UserInfoUtil.Instance.getUserInfo(main, true).getHeadImg());
    }

    @Test
    public void logOut() {
        Activity main = Account.main("13900080061", "secret88", "要下线");
        // The token and id are saved before logging out, because the local user record is cleared
        // afterwards.
        String token = PhoneInfoUtil.getUuid(main);
        int id = UserInfoUtil.Instance.getUserInfo(main, true).getId();
        Account.settingsTab(main);
        accountAction(main, 2);
        AppRun.idle(500);
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class, Account.next().getClass());
        assertNull(UserInfoUtil.Instance.getUserInfo(main, true));
        // The old token is used to query the server after logging out, and the test expects code
        // "8899".
        assertEquals("8899", Merchant.post("api/businessUserInfoSearch.action",
                "userId", String.valueOf(id), "token", token).getString("code"));
    }

    /** The page in front says "logged in elsewhere", the rest close, the user is logged out. */
    @Test
    public void loginOnSecondDeviceLogsThisOneOut() {
        // The nickname page is left open in front of the main page, so the test can see what
        // happens to the page in front and to the one behind it.
        Activity main = Account.main("13900080071", "secret88", "两台手机");
        Account.settingsTab(main);
        tap(main, R.id.setting_nicknamelayout);
        Activity modify = Account.next();
        assertEquals(ModifyNickNameActivity.class, modify.getClass());

        // The same account logs in again through the API with another token, "second-device",
        // which takes over the session.
        assertEquals("0000", Merchant.post("api/businessUserLogin.action", "userName", "13900080071",
                "password", EncryptUtils.EncryptPassword("secret88"), "token", "second-device").getString("code"));

        type(modify, R.id.modify_nickname, "另一个名字");
        tap(modify, R.id.modify_submit);
        // The nickname submit is what brings the server's refusal. The dialog appears over the
        // nickname page, and the main page behind it is already finished.
        AppRun.idle(1000);
        Dialog d = Account.latestDialog();
        assertTrue(d.isShowing());
        assertTrue(AppRun.texts(d), AppRun.texts(d).contains("该账号已在其它设备上登录"));
        assertTrue(AppRun.texts(d).contains("账号已退出"));
        assertTrue(main.isFinishing());
        assertFalse(modify.isFinishing());
        // The local user record is already cleared while the dialog is still showing, before the
        // button is pressed.
        assertNull(UserInfoUtil.Instance.getUserInfo(modify, true));

        // Only pressing the button closes the nickname page and opens log-in.
        AppRun.press(((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE));
        AppRun.idle(100);
        assertTrue(modify.isFinishing());
        assertEquals(LoginActivity.class, Account.next().getClass());
    }
}
