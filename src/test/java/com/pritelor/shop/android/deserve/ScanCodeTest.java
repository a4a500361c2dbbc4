/*
 * Drives the QR scanner screen, opened from the conversation list, through the codes a shop meets.
 * These include valid codes, codes from another shop, used and unreadable codes, a red-envelope
 * link, a merchant without shop info, and a refused camera. A CustomerClient produces the codes by
 * claiming tickets and applying for free tests on the test server, and scan hands each text to the
 * scanner through Device.scan. Results are checked in the screen's snackbar and latest dialog, and
 * then read back from the server's order lists. Tests that open the scanner through openScanner
 * end with leave, which pauses it.
 */
package com.pritelor.shop.android.deserve;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.pritelor.shop.android.AppRun;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.TestServers;
import com.pritelor.shop.android.activity.RedActivityDetailActivity;
import com.pritelor.shop.android.activity.ScanCodeActivity;
import com.pritelor.shop.android.fragment.NewsFragment;
import com.pritelor.stubs.server.CustomerClient;
import com.zxing.support.library.QRCodeSupport;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The scan icon of the conversation list; the scanner stand-in hands in the codes a customer
 * got: a ticket and a free test are redeemed through the dialog, a red-envelope code opens its
 * activity.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanCodeTest {

    @Test
    public void redeemsTicketAndFreeTestAndOpensRedEnvelope() throws Exception {
        // Sets up a certified shop logged in on the main screen; the helpers below save its
        // ticket, free test and red-envelope activity through Run.post.
        Activity main = Run.certifiedMain("13900130061");
        int shopId = shopId();
        int ticket = ticket("到店满减券");
        int free = freeTest("免费试吃");
        // The red-envelope activity's id sits under info.act.actId in the response.
        int rp = Run.post("api/saveShopRpAct.action", "actName", "开业红包", "total", "100", "rpType", "1",
                "fixedMoney", "1", "timeEnd", format(Run.day(3))).getJSONObject("info").getJSONObject("act").getIntValue("actId");
        CustomerClient customer = TestServers.customer();
        // A separate customer account claims the codes the merchant then scans.
        customer.login("13900130062", "cust88", "顾客甲");
        String ticketCode = customer.claimTicket(ticket).getString("code");
        String freeCode = customer.applyFreeTest(free).getString("code");

        Activity scan = openScanner(main);
        scan(ticketCode);
        String shown = Run.awaitText(scan, "确认使用");
        // The dialog shows the ticket title and the face value 5 saved by ticket.
        assertTrue(shown, shown.contains("到店满减券") && shown.contains("¥5"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppRun.press(dialog.findViewById(R.id.submit));
        // The success message goes to the snackbar, which awaitSnack reads by reflection because
        // the bar may already be gone.
        Run.awaitSnack(scan, "使用成功！");
        Run.awaitText(dialog, "已使用");
        assertFalse(dialog.findViewById(R.id.submit).isEnabled());
        // useState 1 on the server's order list records the redemption.
        assertEquals(1, order(ticket).getIntValue("useState"));
        // Backing out of the dialog lets the scanner take the next code.
        dialog.onBackPressed();

        scan(freeCode);
        shown = Run.awaitText(scan, "确认使用");
        assertTrue(shown, shown.contains("免费试吃"));
        dialog = ShadowDialog.getLatestDialog();
        AppRun.press(dialog.findViewById(R.id.submit));
        Run.awaitText(dialog, "已使用");
        assertFalse(dialog.findViewById(R.id.submit).isEnabled());
        // The free test's sign-up list on the server records the redemption as useState 1 on its
        // first entry.
        assertEquals(1, Run.post("api/freeTrySignListByBuss.action", "fId", String.valueOf(free), "pageNum", "1",
                "pageSize", "10").getJSONObject("info").getJSONArray("list").getJSONObject(0).getIntValue("useState"));
        dialog.onBackPressed();

        // A link built from this shop's id and the saved activity id starts an activity instead of
        // opening a dialog.
        scan(TestServers.api().getBaseUrl() + "qr/qrcode.action?qrType=5000&shopId=" + shopId + "&shopRpActId=" + rp);
        Intent opened = shadowOf(AppRun.app()).getNextStartedActivity();
        // Polls at most 20 times at 100 ms for the started intent.
        for (int i = 0; i < 20 && opened == null; i++) {
            AppRun.idle(100);
            opened = shadowOf(AppRun.app()).getNextStartedActivity();
        }
        assertEquals(RedActivityDetailActivity.class.getName(), opened.getComponent().getClassName());
        // Starting the intent checks that the red-envelope screen loads the saved activity's name.
        Activity red = AppRun.start(opened);
        Run.awaitText(red, "开业红包");
        leave(scan);
    }

    @Test
    public void rejectsForeignUsedAndUnknownCodes() throws Exception {
        Activity main = Run.certifiedMain("13900130071");
        int own = ticket("本店券");
        String other = "13900130072";
        com.pritelor.shop.android.Merchant.register(other, "other88", "别家店主");
        JSONObject o = login(other);
        com.pritelor.shop.android.Merchant.post("api/businessUserInfoCheck.action", "id", o.getString("id"),
                "shopName", "别家小店", "shopImg", "1", "addr", "人民路2号", "openTime", "08:00-18:00");
        com.pritelor.shop.android.Merchant.post("api/businessUserQualCheck.action", "id", o.getString("id"), "businessLicImg", "2");
        // The second login's info supplies the shopId used to save the other shop's ticket.
        o = login(other);
        // Posted directly with the other merchant's id and token, because Run.post always sends
        // the logged-in app user's ids and shop.
        int foreign = com.pritelor.shop.android.Merchant.post("api/addBdTicketAct.action", "userId", o.getString("id"),
                "token", "other", "shopId", o.getString("shopId"), "title", "别家券", "ticketPrice", "5", "ticketSum", "10",
                "signType", "0", "signTimeEnd", format(Run.day(2)), "useTimeEnd", format(Run.day(5)))
                .getJSONObject("info").getIntValue("id");
        CustomerClient customer = TestServers.customer();
        customer.login("13900130073", "cust88", "顾客乙");
        String foreignCode = customer.claimTicket(foreign).getString("code");
        JSONObject used = customer.claimTicket(own);
        // Redeems the own-shop ticket before scanning, so its code is already used.
        Run.post("api/useBdTicketOrder.action", "orderId", used.getString("oId"), "ticketType", "1");

        Activity scan = openScanner(main);
        scan(foreignCode);
        // A code from another shop is refused in the snackbar, and no confirmation dialog appears.
        Run.awaitSnack(scan, "无效的订单");
        assertFalse(AppRun.dialogTexts().contains("确认使用"));

        scan(used.getString("code"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        Run.awaitText(dialog, "已使用");
        // An already used code still opens the dialog, but its submit button is disabled.
        assertFalse(dialog.findViewById(R.id.submit).isEnabled());
        dialog.onBackPressed();

        // An unrelated web link is reported as an invalid QR code.
        scan("https://www.example.com/hello");
        Run.awaitText(scan, "无效的二维码");
        leave(scan);
    }

    /** A merchant whose shop info is not in yet scans a ticket: told so, and the scanner reads on. */
    @Test
    public void scansOnWithoutShopInfo() {
        // Registers without submitting shop info or licence, unlike Run.certifiedMain, and grants
        // only the camera.
        com.pritelor.shop.android.Merchant.register("13900130091", Run.PASSWORD, "新店主");
        shadowOf(AppRun.app()).grantPermissions(android.Manifest.permission.CAMERA);
        AppRun.awaitStartUp();
        Activity scan = openScanner(com.pritelor.shop.android.Merchant.logIn("13900130091", Run.PASSWORD));
        // Without shop info, this code gets a user-info error in the snackbar.
        scan("bdyueqrcode://dGlja2V0P2lkPTE=");
        Run.awaitSnack(scan, "用户信息错误，请重试");
        // The scanner keeps reading after the error, so a second code is still handled.
        scan("https://www.example.com/hello");
        Run.awaitText(scan, "无效的二维码");
        leave(scan);
    }

    /** Camera permission refused in the system's dialog: the scanner says why and offers to leave. */
    @Test
    public void explainsARefusedCamera() {
        // Denied before the activity starts, so the camera permission is not held when the scanner
        // opens.
        shadowOf(AppRun.app()).denyPermissions(android.Manifest.permission.CAMERA);
        ScanCodeActivity scan = (ScanCodeActivity) AppRun.start(new Intent(AppRun.app(), ScanCodeActivity.class));
        // Delivers the refusal straight to the activity for request code 104, as the system
        // dialog's answer would arrive.
        scan.onRequestPermissionsResult(104, new String[]{android.Manifest.permission.CAMERA},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        AppRun.idle(100);
        assertTrue(AppRun.dialogTexts(), AppRun.dialogTexts().contains("无法获取摄像头数据，请在设备的设置中开启app的摄像头权限"));
        // With the camera refused, deliver returns false and no code reaches the scanner.
        assertFalse(QRCodeSupport.deliver("bdyueqrcode://dGlja2V0P2lkPTE="));
        Run.tapInDialog("取消");
        // 取消 in the explanation dialog closes the scanner.
        assertTrue(scan.isFinishing());
    }

    /** The scanner goes to the background and lets go of the camera. */
    private static void leave(Activity scan) {
        // Runs onPause through the instrumentation without finishing the activity.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(scan);
    }

    private static JSONObject login(String phone) {
        // Logs in as the second merchant with its own password and token; the info holds its id,
        // and once certified its shopId.
        return com.pritelor.shop.android.Merchant.post("api/businessUserLogin.action", "userName", phone, "password",
                com.pritelor.dialoguelibrary.util.EncryptUtils.EncryptPassword("other88"), "token", "other").getJSONObject("info");
    }

    static int shopId() {
        // Reads the shop id from the user info the app stored at login.
        return com.pritelor.shop.android.util.UserInfoUtil.Instance.getUserInfo(AppRun.app(), true).getShopId();
    }

    static String format(java.util.Calendar c) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
    }

    /** A free ticket of face value 5, claimable now; its id. */
    static int ticket(String title) {
        // Saved as the app's logged-in shop with ten copies; claims close in two days and use ends
        // in five.
        return Run.post("api/addBdTicketAct.action", "title", title, "ticketPrice", "5", "ticketSum", "10",
                "actComment", "全场通用", "signType", "0", "useLimitType", "0", "signTimeEnd", format(Run.day(2)),
                "useTimeEnd", format(Run.day(5)), "state", "10").getJSONObject("info").getIntValue("id");
    }

    /** A first-come free test open now; its id. */
    static int freeTest(String title) {
        // Three free places; sign-up closes in two days and the activity ends in five.
        return Run.post("api/addFreeTryAct.action", "title", title, "freeSum", "3", "price", "12",
                "actComment", "每人一份", "signType", "0", "signTimeEnd", format(Run.day(2)),
                "actEndTime", format(Run.day(5)), "state", "10").getJSONObject("info").getIntValue("id");
    }

    static JSONObject order(int ticket) {
        // Returns the first order in the activity's list; each test here claims one ticket per
        // activity.
        return Run.post("api/bdTicketOrderListByBuss.action", "actId", String.valueOf(ticket), "pageNum", "1",
                "pageSize", "10").getJSONObject("info").getJSONArray("list").getJSONObject(0);
    }

    /** Taps the scan icon on the conversation list; the scanner with its camera open. */
    static Activity openScanner(Activity main) {
        // Finds the conversation list among the main screen's fragments and taps its action-bar
        // icon.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof NewsFragment) {
                AppRun.press(f.getView().findViewById(R.id.actionbar_right));
            }
        }
        // The screen that opens must be the scanner.
        Activity scan = Run.awaitNext();
        assertEquals(ScanCodeActivity.class, scan.getClass());
        return scan;
    }

    /** Holds the code before the camera until the scanner reads it. */
    static void scan(String text) {
        // Device.scan returns false when the scanner took nothing, which fails the test here.
        assertTrue("the scanner read nothing", com.pritelor.shop.android.Device.scan(text));
    }
}
