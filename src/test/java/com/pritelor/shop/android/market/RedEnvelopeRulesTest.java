/*
 * Robolectric tests drive the merchant app's red-envelope screens against the test servers.
 * MarketRun sets up certified merchants, plants activities and pays them from the pool,
 * TestServers customers take envelopes, and each test then checks the messages and states the
 * screens show. AliPay answers come through the static PayTask.cashier hook, which a test may set
 * to reply for the payment. The @After method clears that hook so a reply does not carry over into
 * the next test. Each test registers its own phone numbers, so accounts do not collide on the
 * shared servers.
 */
package com.pritelor.shop.android.market;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alipay.sdk.app.PayTask;
import com.pritelor.dialoguelibrary.util.EncryptUtils;
import com.pritelor.shop.android.AppRun;
import com.pritelor.shop.android.Merchant;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.TestServers;
import com.pritelor.shop.android.activity.ReChargeActivity;
import com.pritelor.shop.android.activity.RedActivityDetailActivity;
import com.pritelor.shop.android.activity.RedScanCodeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the red-envelope jobs rest on: who sees the market, the create form's checks against
 * getRpSet, doubling, recharge amounts, and an unconfirmed AliPay payment.
 */
@RunWith(RobolectricTestRunner.class)
public class RedEnvelopeRulesTest {

    @After
    public void userCancelsAgain() {
        // With the hook cleared, the payment is not completed. The first submit in
        // rechargeAmountRules relies on this to show its unpaid dialog.
        PayTask.cashier = null;
    }

    /** A merchant whose shop is not certified gets no market tab. */
    @Test
    public void uncertifiedShopHasNoMarketTab() {
        // The merchant is only registered and never certified, which is the case that must hide
        // the market.
        Merchant.register("13911000401", MarketRun.PASSWORD, "新店主");
        Activity main = Merchant.logIn("13911000401", MarketRun.PASSWORD);
        TabLayout tabs = (TabLayout) main.findViewById(R.id.main_tablayout);
        // Three tabs means the market tab is absent, and the text check below confirms its label
        // is nowhere on screen.
        assertEquals(3, tabs.getTabCount());
        assertFalse(AppRun.texts(main).contains("营销活动"));
    }

    /** The create form: empty name, a total below the server's minimum (getRpSet: 50), a fixed amount not below the total. */
    @Test
    public void exactFormChecks() {
        Activity main = MarketRun.certifiedMain("13911000402");
        // Opens the market tile, then the exact-amount form inside the red-envelope screen.
        Activity exact = MarketRun.tap(MarketRun.tapTile(main, R.id.market_redActivity), R.id.redActivity_exact);
        // Submitting the untouched form must trip the first check, the missing activity name.
        MarketRun.click(exact, R.id.exact_submit);
        MarketRun.awaitText(exact, "活动名称不能为空");
        MarketRun.type(exact, R.id.exact_name, "小红包");
        MarketRun.pickTime(exact, R.id.exact_startTime, 0);
        MarketRun.pickTime(exact, R.id.exact_endTime, 1);
        MarketRun.type(exact, R.id.exact_count, "40");
        MarketRun.click(exact, R.id.exact_submit);
        // A total of 40 is below the server minimum of 50, so the form refuses it before any
        // request.
        MarketRun.awaitText(exact, "红包金额需大于50");
        MarketRun.type(exact, R.id.exact_count, "60");
        // Raises the total to 60 and turns on a fixed amount equal to it. 60 is not below 60, so
        // the fixed-amount rule fires.
        MarketRun.click(exact, R.id.check_fixed);
        MarketRun.type(exact, R.id.exact_fixed, "60");
        MarketRun.click(exact, R.id.exact_submit);
        MarketRun.awaitText(exact, "固定红包金额需小于红包金额");
        // Every submit above was refused, so no next screen may have been queued.
        assertNull(shadowOf(AppRun.app()).peekNextStartedActivity());
    }

    /** Doubling: an activity without multiples refuses; a doubled envelope is not doubled twice. */
    @Test
    public void doublingRefusedWithoutRulesAndOnlyOnce() throws Exception {
        Activity main = MarketRun.certifiedMain("13911000403");
        // Creates an activity with rpType 1 and a fixed amount of 10 directly through the API,
        // with no multiples, and keeps its actId.
        int plain = MarketRun.postAsApp("api/saveShopRpAct.action", "actName", "普通红包", "timeEnd", "2099-01-01 00:00:00",
                "total", "100", "rpType", "1", "fixedMoney", "10").getJSONObject("info").getJSONObject("act").getIntValue("actId");
        MarketRun.payFromPool("13911000403", plain, 100);
        TestServers.customer("13911000491", "阿强").takeRedEnvelope(plain);
        RedActivityDetailActivity detail = MarketRun.openDetail(main, "普通红包");
        MarketRun.awaitText(detail, "阿强");
        ListView list = (ListView) detail.findViewById(R.id.detail_listView);
        // Pressing the taken envelope's row asks to double it. This activity has no multiples, so
        // the app refuses.
        AppRun.pressItem(list, 0);
        MarketRun.awaitText(detail, "红包无法翻倍");

        // This activity has multiples, so the envelope taken below can be doubled.
        int doubled = MarketRun.plantAct("翻倍红包", "100", "10", "2");
        MarketRun.payFromPool("13911000403", doubled, 100);
        int rpId = TestServers.customer("13911000492", "阿珍").takeRedEnvelope(doubled).getIntValue("rpId");
        // Doubles the envelope on the server before the detail screen opens. The screen must
        // therefore read it as already doubled.
        MarketRun.postAsApp("api/multipleShopRp.action", "actId", String.valueOf(doubled), "multipleType", "1", "rpId", String.valueOf(rpId));
        // The old detail screen is closed and reopened so the list is loaded fresh and includes
        // the second activity's envelope.
        detail.finish();
        detail = MarketRun.openDetail(main, "翻倍红包");
        MarketRun.awaitText(detail, "阿珍");
        list = (ListView) detail.findViewById(R.id.detail_listView);
        AppRun.pressItem(list, 0);
        MarketRun.awaitText(detail, "该红包已翻倍！");
    }

    /** Recharge: an amount of 0 is refused; one above the pool forces AliPay, whose cancel leaves the total. */
    @Test
    public void rechargeAmountRules() throws Exception {
        Activity main = MarketRun.certifiedMain("13911000404");
        // Activity total is 60; the two envelope takes below draw on it before the recharge screen
        // opens.
        int actId = MarketRun.plantAct("充值红包", "60", "25", "2");
        MarketRun.payFromPool("13911000404", actId, 70);
        TestServers.customer("13911000493", "丙").takeRedEnvelope(actId);
        TestServers.customer("13911000494", "丁").takeRedEnvelope(actId);
        RedActivityDetailActivity detail = MarketRun.openDetail(main, "充值红包");
        // Waiting for this amount ensures the detail has loaded before the recharge button is
        // tapped.
        MarketRun.awaitText(detail, "10元");
        ReChargeActivity recharge = (ReChargeActivity) MarketRun.tap(detail, R.id.detail_goRecharge);
        // A recharge of 0 must be refused by the screen.
        MarketRun.type(recharge, R.id.exact_count, "0");
        MarketRun.click(recharge, R.id.submit);
        MarketRun.awaitText(recharge, "充值金额需大于0");
        MarketRun.type(recharge, R.id.exact_count, "20");
        // At 20 the balance option is disabled and AliPay is preselected, so the submit below goes
        // to AliPay.
        assertTrue(((RadioButton) recharge.findViewById(R.id.radio_aliPay)).isChecked());
        assertFalse(recharge.findViewById(R.id.radio_balance).isEnabled());
        MarketRun.click(recharge, R.id.submit);
        MarketRun.awaitText(recharge, "支付未完成！\n没有查到你的付款记录");
        // The unconfirmed payment must leave the activity total unchanged at 60.
        assertEquals(60.0, MarketRun.act(actId).getDoubleValue("total"), 0.001);
        // Closes the unpaid dialog so the next submit's result can be read.
        ShadowDialog.getLatestDialog().dismiss();
        // paid this time (test-only cashier): the server books the recharge once the app checks it
        PayTask.cashier = new PayTask.Cashier() {
            @Override
            public Map<String, String> payV2(String orderInfo) {
                // Marks the order as paid on the server before answering, so the app's check finds
                // the payment.
                TestServers.api().payCashOrder(RedEnvelopeJobsTest.tradeNo(orderInfo));
                Map<String, String> result = new HashMap<>();
                // Status 9000 is AliPay's success code. Whether the payment counts still depends
                // on the server check.
                result.put("resultStatus", "9000");
                return result;
            }
        };
        MarketRun.click(recharge, R.id.submit);
        MarketRun.awaitText(recharge, "支付成功");
        // The 20 recharged is added to the total: 60 + 20 = 80.
        assertEquals(80.0, MarketRun.act(actId).getDoubleValue("total"), 0.001);
    }

    /** Saving the QR code: storage refused shows how to allow it; allowed later, the tap is replayed and saves. */
    @Test
    public void printAsksForStorage() {
        // Marks external storage as mounted, so the save can only fail on the missing permission.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity main = MarketRun.certifiedMain("13911000406");
        int actId = MarketRun.plantAct("扫码红包", "100", "10", "2");
        MarketRun.payFromPool("13911000406", actId, 100);
        RedActivityDetailActivity detail = MarketRun.openDetail(main, "扫码红包");
        MarketRun.awaitText(detail, "二维码");
        Activity print = MarketRun.tap(MarketRun.tap(detail, R.id.actionbar_right), R.id.print_scan_code);
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The first tap on the download button makes the screen ask for the storage permission.
        MarketRun.click(print, R.id.print_download2);
        assertEquals(storage[0], shadowOf(print).getLastRequestedPermission().requestedPermissions[0]);
        // Replies to that request as denied, which must show how to allow storage.
        print.onRequestPermissionsResult(shadowOf(print).getLastRequestedPermission().requestCode, storage,
                new int[]{PackageManager.PERMISSION_DENIED});
        MarketRun.awaitText(print, "无法创建文件目录，请在设备的设置中开启app的存储卡权限");
        MarketRun.click(print, R.id.print_download2);
        // The permission is granted before the reply, so the replayed tap can write the picture.
        shadowOf(AppRun.app()).grantPermissions(storage[0]);
        print.onRequestPermissionsResult(shadowOf(print).getLastRequestedPermission().requestCode, storage,
                new int[]{PackageManager.PERMISSION_GRANTED});
        MarketRun.awaitText(print, "图片已保存至");
    }

    /**
     * AliPay answers paid but the server's check fails (the account was logged in elsewhere
     * meanwhile): the app does not call the activity paid.
     */
    @Test
    public void failedPaymentCheckIsNotPaid() {
        // The hook logs the same account in with another device token while AliPay is answering.
        // The app's later check then runs on a session that is no longer current.
        PayTask.cashier = new PayTask.Cashier() {
            @Override
            public Map<String, String> payV2(String orderInfo) {
                Merchant.post("api/businessUserLogin.action", "userName", "13911000405",
                        "password", EncryptUtils.EncryptPassword(MarketRun.PASSWORD), "token", "another-device");
                Map<String, String> result = new HashMap<>();
                result.put("resultStatus", "9000");
                return result;
            }
        };
        Activity main = MarketRun.certifiedMain("13911000405");
        MarketRun.plantAct("到店红包", "100", "10", "2");
        RedActivityDetailActivity detail = MarketRun.openDetail(main, "到店红包");
        MarketRun.click(detail, R.id.radio_aliPayLayout);
        MarketRun.click(detail, R.id.detail_submit);
        // Gives the app time to finish its payment check before the queue of started screens is
        // inspected.
        AppRun.idle(3000);
        // Drains every screen the app started. None of them may be the QR-code screen that a paid
        // activity leads to.
        for (android.content.Intent in; (in = shadowOf(AppRun.app()).getNextStartedActivity()) != null; ) {
            assertFalse(in.toString(), in.getComponent().getClassName().equals(RedScanCodeActivity.class.getName()));
        }
        assertFalse(AppRun.texts(detail), AppRun.texts(detail).contains("支付成功"));
    }
}
