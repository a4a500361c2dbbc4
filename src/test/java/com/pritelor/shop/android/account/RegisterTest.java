package com.pritelor.shop.android.account;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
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
import static org.junit.Assert.assertTrue;

/**
 * J10: from the log-in page a new merchant registers (phone and password, SMS code, names, an
 * avatar from the gallery, cropped, compressed and uploaded) and lands logged in on the main page.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Test
    public void registerWithCodeNamesAndAvatarLandsOnMain() throws Exception {
        TestServers.api();
        AppRun.launch();
        AppRun.idle(1600);
        AppRun.next().findViewById(R.id.start).performClick();   // the guide
        Activity login = AppRun.next();
        assertEquals(LoginActivity.class, login.getClass());

        tap(login, R.id.login_register);
        Activity phone = AppRun.next();
        assertEquals(CheckPhoneNumberActivity.class, phone.getClass());
        type(phone, R.id.check_phonenumber, "13900080001");
        type(phone, R.id.check_password, "abc123");
        tap(phone, R.id.check_submit);
        awaitText(phone, "发送成功");

        Activity code = awaitNext(phone);
        assertEquals(CheckVerifyCodeActivity.class, code.getClass());
        awaitText(code, "接收短信大约需要");
        type(code, R.id.check_code, TestServers.api().smsCode("13900080001"));
        tap(code, R.id.check_submit);
        awaitText(code, "验证成功");

        Activity reg = awaitNext(code);
        assertEquals(RegisterActivity.class, reg.getClass());
        type(reg, R.id.register_nickname, "新店主");
        type(reg, R.id.register_realname, "李四");
        tap(reg, R.id.register_submit);

        Activity avatar = Account.next();
        assertEquals(EditAvatarActivity.class, avatar.getClass());
        Account.pickAndCrop(avatar, Account.photo("j10.jpg", 1200, 1600));
        tap(avatar, R.id.upload_submit);
        awaitText(avatar, "登录成功");
        Activity main = awaitNext(avatar);
        assertEquals(MainActivity.class, main.getClass());
        assertTrue(phone.isFinishing() && code.isFinishing() && reg.isFinishing() && login.isFinishing());

        UserBean user = UserInfoUtil.Instance.getUserInfo(main, true);
        assertEquals("13900080001", user.getUserName());
        JSONObject info = Merchant.post("api/businessUserInfoSearch.action", "userId", String.valueOf(user.getId()),
                "token", PhoneInfoUtil.getUuid(main)).getJSONObject("info");
        assertEquals("新店主", info.getString("nickName"));
        assertEquals("李四", info.getString("fullName"));
        BufferedImage head = ImageIO.read(new URL(FileHttpUtil.getImgUrl(info.getString("headImg"))));
        assertEquals(600, head.getWidth());
        File crop = new File(com.pritelor.shop.android.Keys.DIR.Pic_Crop_Dir);
        assertEquals(0, crop.exists() ? crop.list().length : 0);   // crop and compressed copies removed
    }
}
