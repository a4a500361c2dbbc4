/*
 * Walks the merchant's red-envelope marketing screens under Robolectric. Each test logs in its own
 * certified merchant through MarketRun, using a phone number no other test uses. It seeds
 * activities, pool money and receiving customers over HTTP, then drives the screens with taps and
 * polling waits. Results are checked both on screen texts and on server state read back through
 * MarketRun.act and postAsApp. Device.wire runs before every test, and PayTask.cashier is cleared
 * after every test, so the AliPay tests only see a paid result when one of them installs its own
 * cashier. Two small helpers pull the trade number out of an AliPay order string and tell a saved
 * image's format from its first bytes.
 */
package com.pritelor.shop.android.market;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.pritelor.shop.android.AppRun;
import com.pritelor.shop.android.Device;
import com.pritelor.shop.android.Finger;
import com.pritelor.shop.android.Keys;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.TestServers;
import com.pritelor.shop.android.activity.DialogueActivity;
import com.pritelor.shop.android.activity.ReChargeActivity;
import com.pritelor.shop.android.activity.RedActivityActivity;
import com.pritelor.shop.android.activity.RedActivityDetailActivity;
import com.pritelor.shop.android.activity.RedExactActivity;
import com.pritelor.shop.android.activity.RedMarketActivity;
import com.pritelor.shop.android.activity.RedPrintScanCodeActivity;
import com.pritelor.shop.android.activity.RedScanCodeActivity;
import com.pritelor.shop.android.activity.RedSpreadActivity;
import com.pritelor.shop.android.widget.RpMultipleDialog;
import com.pritelor.stubs.server.CustomerClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Market screens, each from a logged-in MainActivity: the marketing hub, the red-envelope overview, the
 * kind choice, the map-spread request, a shop red envelope created through the form, its payment
 * from the pool or by AliPay, its receivers, doubling, recharge, and its QR code.
 */
@RunWith(RobolectricTestRunner.class)
public class RedEnvelopeJobsTest {

    /** The app's connections go through the device's network from the first, so that switching it off drops them all. */
    @Before
    public void wire() {
        Device.wire();
    }

    @After
    public void userCancelsAgain() {
        // Clearing the cashier undoes the paying one installed by aliPayPaidOpensQrPage; with none
        // set, the AliPay flow ends unpaid, as aliPayUnpaidLeavesActivityUnpaid expects.
        PayTask.cashier = null;
    }

    /** The market tab of a certified admin; its red tile opens the kind choice for a new shop. */
    @Test
    public void marketHubOpensRedKindChoice() {
        Activity main = MarketRun.certifiedMain("13911000101");
        TabLayout tabs = (TabLayout) main.findViewById(R.id.main_tablayout);
        // MarketRun.tapTile selects tab index 2, so the main screen must keep its four tabs.
        assertEquals(4, tabs.getTabCount());
        Activity kind = MarketRun.tapTile(main, R.id.market_redActivity);
        assertEquals(RedActivityActivity.class, kind.getClass());
        String texts = AppRun.texts(kind);
        assertTrue(texts, texts.contains("发红包") && texts.contains("推广红包") && texts.contains("精准红包"));
        // The precise-envelope tile on the kind choice leads to the RedExactActivity form.
        assertEquals(RedExactActivity.class, MarketRun.tap(kind, R.id.redActivity_exact).getClass());
    }

    /** The spread request opens the chat with the service account. */
    @Test
    public void spreadRequestOpensServiceChat() {
        // a device with its card mounted and the storage permission granted, as the chat needs
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Robolectric grants nothing by default, so the storage permission is granted explicitly.
        shadowOf(AppRun.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = MarketRun.certifiedMain("13911000102");
        Activity kind = MarketRun.tapTile(main, R.id.market_redActivity);
        Activity spread = MarketRun.tap(kind, R.id.redActivity_spread);
        assertEquals(RedSpreadActivity.class, spread.getClass());
        assertTrue(AppRun.texts(spread).contains("地图推广红包"));
        View ask = null;
        // The loop keeps the last TextView with the contact label; if none matched, ask stays null
        // and the press below fails the test.
        for (TextView t : AppRun.all(spread.getWindow().getDecorView(), TextView.class)) {
            if ("联系客服".contentEquals(t.getText())) {
                ask = t;
            }
        }
        AppRun.press(ask);
        Activity chat = MarketRun.awaitNext();
        assertEquals(DialogueActivity.class, chat.getClass());
        assertTrue(AppRun.texts(chat), AppRun.texts(chat).contains("本地约服务号"));
    }

    /** A fixed red envelope with both doubling rules and a limit; its detail opens over the market, unpaid. */
    @Test
    public void exactRedEnvelopeCreated() {
        Activity main = MarketRun.certifiedMain("13911000103");
        Activity exact = MarketRun.tap(MarketRun.tapTile(main, R.id.market_redActivity), R.id.redActivity_exact);
        MarketRun.type(exact, R.id.exact_name, "开业红包");
        // A step of 0 just confirms the default start time, while the end moves one year on, so
        // the end comes after the start.
        MarketRun.pickTime(exact, R.id.exact_startTime, 0);
        MarketRun.pickTime(exact, R.id.exact_endTime, 1);
        MarketRun.type(exact, R.id.exact_count, "200");
        // Checking the fixed box switches the form to a fixed amount per envelope, read from
        // exact_fixed.
        AppRun.press(exact.findViewById(R.id.check_fixed));
        MarketRun.type(exact, R.id.exact_fixed, "5");
        MarketRun.type(exact, R.id.exact_multiple, "2");
        MarketRun.type(exact, R.id.exact_full, "50");
        MarketRun.type(exact, R.id.exact_fullMultiple, "3");
        MarketRun.type(exact, R.id.exact_limit, "2");
        AppRun.press(exact.findViewById(R.id.exact_submit));
        RedActivityDetailActivity detail = MarketRun.awaitScreen(RedActivityDetailActivity.class);
        String texts = MarketRun.awaitText(detail, "开业红包");
        // The two doubling rules are shown in one line: the order multiple of 2, and a multiple of
        // 3 once spending reaches 50. exact_count shows as the 200 total, and the fixed amount as
        // 5.
        assertTrue(texts, texts.contains("下单红包立翻 2倍，满50元立翻 3倍") && texts.contains("200元") && texts.contains("5元"));
        // The recharge bar is visible while the activity is unpaid; payFromPoolThenReceiversShow
        // sees it gone after payment.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_recharge).getVisibility());
        // After a successful submit, the form finishes itself.
        assertTrue(exact.isFinishing());
    }

    /** The overview shows the pool balance, the activities with their state, and the payment records. */
    @Test
    public void redOverviewShowsBalanceActivitiesAndRecords() {
        Activity main = MarketRun.certifiedMain("13911000104");
        // The pool gets 130 and the first activity pays its total of 100 from it, leaving 30,
        // which market_count must show. The second activity stays unpaid.
        int paid = MarketRun.plantAct("周末红包", "100", "10", "2");
        MarketRun.payFromPool("13911000104", paid, 130);
        MarketRun.plantAct("新品红包", "80", "8", "2");
        RedMarketActivity market = (RedMarketActivity) MarketRun.tapTile(main, R.id.market_redActivity);
        String texts = MarketRun.awaitText(market, "新品红包");
        assertTrue(texts, texts.contains("红包营销") && texts.contains("周末红包") && texts.contains("[店铺红包]") && texts.contains("未付款"));
        assertEquals("30", ((TextView) market.findViewById(R.id.market_count)).getText().toString());
        // Tab index 1 holds the payment records, one per activity and worded by its total.
        AppRun.pressTab((TabLayout) market.findViewById(R.id.market_tabLayout), 1);
        texts = MarketRun.awaitText(market, "发放100元红包");
        assertTrue(texts, texts.contains("发放80元红包"));
        // each record row keeps its kind and name above its entries
        StringBuilder rows = new StringBuilder();
        // The records list is the second ListView in the window; isShown skips rows hidden inside
        // it, so only visible text is joined.
        for (TextView t : AppRun.all(AppRun.all(market.getWindow().getDecorView(), ListView.class).get(1), TextView.class)) {
            if (t.isShown()) {
                rows.append(t.getText()).append('\n');
            }
        }
        assertTrue(rows.toString(), rows.toString().contains("[店铺红包]\n周末红包\n") && rows.toString().contains("[店铺红包]\n新品红包\n"));
        // The action bar's right button opens the kind choice again; the next lines go on working
        // with the overview itself.
        assertEquals(RedActivityActivity.class, MarketRun.tap(market, R.id.actionbar_right).getClass());
        ListView list = (ListView) market.findViewById(R.id.refresh_listView);
        // Row 0 is the newest activity, the one planted last.
        AppRun.pressItem(list, 0);
        RedActivityDetailActivity detail = MarketRun.awaitScreen(RedActivityDetailActivity.class);
        MarketRun.awaitText(detail, "新品红包");
    }

    /** Paying from the pool: the balance option is offered, the payment opens the QR page, and receivers show. */
    @Test
    public void payFromPoolThenReceiversShow() throws Exception {
        Activity main = MarketRun.certifiedMain("13911000201");
        int actId = MarketRun.plantAct("到店红包", "100", "10", "2");
        // The pool (150) covers the total (100), so the balance option is enabled and labelled
        // with the full pool.
        TestServers.api().fundRedPool("13911000201", 150);
        RedActivityDetailActivity detail = MarketRun.openDetail(main, "到店红包");
        RadioButton balance = (RadioButton) detail.findViewById(R.id.radio_balance);
        assertTrue(balance.isEnabled());
        assertEquals("红包可用余额150元", balance.getText().toString());
        // MarketRun.click idles 100 ms before each tap so the app's debounce does not swallow the
        // second tap.
        MarketRun.click(detail, R.id.radio_balance);
        MarketRun.click(detail, R.id.detail_submit);
        RedScanCodeActivity qr = MarketRun.awaitScreen(RedScanCodeActivity.class);
        assertEquals(View.VISIBLE, qr.findViewById(R.id.scan_code_paySuccessLayout).getVisibility());
        // Paid activities have actState 1, and the pool account (accType 3) drops from 150 to 50.
        assertEquals(1, MarketRun.act(actId).getIntValue("actState"));
        assertEquals(50.0, MarketRun.postAsApp("api/bussGetShopBalance.action", "accType", "3")
                .getJSONObject("info").getDoubleValue("account"), 0.001);

        // A customer takes one fixed 10 envelope, so the remaining amount becomes 100 − 10 = 90,
        // the text checked below.
        TestServers.customer("13911000291", "小红").takeRedEnvelope(actId);
        // back from the QR page; the detail has settled when the user pulls it down
        AppRun.press(qr.findViewById(R.id.actionbar_back));
        // The looper runs for 1.5 s so the detail has settled before the pull.
        AppRun.idle(1500);
        View pulled = detail.findViewById(R.id.detail_ptrFrameLayout);
        // A drag of 300 dp down the pull-to-refresh frame makes the detail reload and show the new
        // receiver.
        Finger.drag(pulled, 0, pulled.getResources().getDisplayMetrics().density * 300);
        String texts = MarketRun.awaitText(detail, "小红");
        // The recharge bar is hidden once the activity is paid.
        assertEquals(View.GONE, detail.findViewById(R.id.detail_recharge).getVisibility());
        assertTrue(texts, texts.contains("90元"));
    }

    /** Paying by AliPay as the stand-in answers (cancelled): the app says so and the activity stays unpaid. */
    @Test
    public void aliPayUnpaidLeavesActivityUnpaid() {
        Activity main = MarketRun.certifiedMain("13911000202");
        int actId = MarketRun.plantAct("到店红包", "100", "10", "2");
        RedActivityDetailActivity detail = MarketRun.openDetail(main, "到店红包");
        // the pool (0) is below the total: the balance option is off
        assertFalse(detail.findViewById(R.id.radio_balance).isEnabled());
        MarketRun.click(detail, R.id.radio_aliPayLayout);
        MarketRun.click(detail, R.id.detail_submit);
        // With no cashier set, the app reports that no payment record was found.
        MarketRun.awaitText(detail, "支付未完成！\n没有查到你的付款记录");
        // The server still holds the activity at actState 0, and the recharge bar stays visible.
        assertEquals(0, MarketRun.act(actId).getIntValue("actState"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_recharge).getVisibility());
    }

    /** Paid by AliPay (a test-only cashier that pays the order): the app confirms with the server and shows the QR page. */
    @Test
    public void aliPayPaidOpensQrPage() {
        // This cashier gets the order string the app built, marks that order paid on the server by
        // its trade number, and answers status 9000. The test then expects the QR page, so the app
        // takes that status as paid.
        PayTask.cashier = new PayTask.Cashier() {
            @Override
            public Map<String, String> payV2(String orderInfo) {
                TestServers.api().payCashOrder(tradeNo(orderInfo));
                Map<String, String> result = new HashMap<>();
                result.put("resultStatus", "9000");
                return result;
            }
        };
        Activity main = MarketRun.certifiedMain("13911000203");
        int actId = MarketRun.plantAct("到店红包", "100", "10", "2");
        RedActivityDetailActivity detail = MarketRun.openDetail(main, "到店红包");
        MarketRun.click(detail, R.id.radio_aliPayLayout);
        MarketRun.click(detail, R.id.detail_submit);
        RedScanCodeActivity qr = MarketRun.awaitScreen(RedScanCodeActivity.class);
        assertEquals(View.VISIBLE, qr.findViewById(R.id.scan_code_paySuccessLayout).getVisibility());
        JSONObject act = MarketRun.act(actId);
        // The app checked with the server, which now holds the activity as paid.
        assertEquals(1, act.getIntValue("actState"));
    }

    /**
     * URL-decodes the order string and takes the first out_trade_no value from its JSON text; for
     * example a decoded "out_trade_no":"A1" gives A1. If there is no match, the assertion fails
     * with the raw string as its message. UTF-8 is always supported, so the catch only wraps a
     * checked exception.
     */
    static String tradeNo(String orderInfo) {
        try {
            Matcher m = Pattern.compile("\"out_trade_no\":\"([^\"]+)\"").matcher(URLDecoder.decode(orderInfo, "UTF-8"));
            assertTrue(orderInfo, m.find());
            return m.group(1);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A receiver's envelope doubled by the order multiple; the customer gets the notice over IM. */
    @Test
    public void doubleReceivedEnvelope() throws Exception {
        Activity main = MarketRun.certifiedMain("13911000301");
        int actId = MarketRun.plantAct("翻倍红包", "100", "10", "2");
        // The pool is funded with exactly the total of 100, leaving it at 0.
        MarketRun.payFromPool("13911000301", actId, 100);
        CustomerClient customer = TestServers.customer("13911000391", "小明");
        // rpId names the customer's envelope, so its amount can be read back from the server after
        // doubling.
        int rpId = customer.takeRedEnvelope(actId).getIntValue("rpId");
        RedActivityDetailActivity detail = MarketRun.openDetail(main, "翻倍红包");
        MarketRun.awaitText(detail, "小明");
        ListView list = (ListView) detail.findViewById(R.id.detail_listView);
        // Tapping the receiver's row opens the doubling dialog.
        AppRun.pressItem(list, 0);
        AppRun.idle(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RpMultipleDialog);
        String texts = AppRun.dialogTexts();
        // The fixed 10 times the order multiple 2 gives 20.
        assertTrue(texts, texts.contains("小明红包翻倍") && texts.contains("已下单 X2=20元"));
        // no spend rule: its option is not offered
        assertFalse(texts, texts.contains("满额倍数"));
        // untappable returns non-null for a view that cannot be tapped, so the spend-rule option
        // is present but disabled.
        assertNotNull(AppRun.untappable(dialog.findViewById(R.id.radio_fullMultiple)));
        AppRun.press(dialog.findViewById(R.id.confirm));
        MarketRun.awaitText(detail, "翻倍成功！已自动向该用户发送翻倍消息！");
        // The server now records 20 as the envelope's real amount.
        assertEquals(20.0, customer.redEnvelope(rpId).getDoubleValue("realMoney"), 0.001);
        // the page keeps its title
        assertEquals("店铺精准红包", ((TextView) detail.findViewById(R.id.actionbar_title)).getText().toString());
        // The IM notice arrives asynchronously, so the looper is polled for up to 5 s.
        for (int i = 0; i < 50 && customer.received().isEmpty(); i++) {
            AppRun.idle(100);
        }
        assertTrue(customer.received().toString(), customer.received().toString().contains("成功翻了2倍"));
    }

    /** From the detail's "去充值", the activity is recharged from the pool; the overview's balance follows. */
    @Test
    public void rechargeFromPool() throws Exception {
        Activity main = MarketRun.certifiedMain("13911000302");
        // Total 60 with 25 per envelope: two customers take 50, leaving 10 (the text awaited
        // below). The pool is left at 100 − 60 = 40.
        int actId = MarketRun.plantAct("充值红包", "60", "25", "2");
        MarketRun.payFromPool("13911000302", actId, 100);
        TestServers.customer("13911000392", "甲").takeRedEnvelope(actId);
        TestServers.customer("13911000393", "乙").takeRedEnvelope(actId);
        RedMarketActivity market = (RedMarketActivity) MarketRun.tapTile(main, R.id.market_redActivity);
        RedActivityDetailActivity detail = MarketRun.openDetailFrom(market, "充值红包");
        MarketRun.awaitText(detail, "10元");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_goRecharge).getVisibility());
        ReChargeActivity recharge = (ReChargeActivity) MarketRun.tap(detail, R.id.detail_goRecharge);
        // The recharge screen shows the fixed amount per envelope, 25.
        assertTrue(AppRun.texts(recharge).contains("25元"));
        // Adding 30 to the total gives 60 + 30 = 90 on the server, and the pool drops from 40 to
        // 10.
        MarketRun.type(recharge, R.id.exact_count, "30");
        MarketRun.click(recharge, R.id.radio_balance);
        MarketRun.click(recharge, R.id.submit);
        MarketRun.awaitText(recharge, "支付成功");
        assertEquals(90.0, MarketRun.act(actId).getDoubleValue("total"), 0.001);
        // The recharge screen finishes on its own after success; this waits up to 6 s for that.
        for (int i = 0; i < 60 && !recharge.isFinishing(); i++) {
            AppRun.idle(100);
        }
        assertTrue(recharge.isFinishing());
        // The overview opened earlier refreshes its pool figure to the remaining 10.
        assertEquals("10", ((TextView) market.findViewById(R.id.market_count)).getText().toString());
    }

    /** By AliPay with the network gone: the order can't be fetched, and submit can be tapped again. */
    @Test
    public void rechargeByAliPayOfflineCanBeRetried() throws Exception {
        Activity main = MarketRun.certifiedMain("13911000304");
        // Total 50 with 30 per envelope: one taken leaves 20, and the pool keeps 100 − 50 = 50.
        int actId = MarketRun.plantAct("断网充值", "50", "30", "2");
        MarketRun.payFromPool("13911000304", actId, 100);
        TestServers.customer("13911000394", "丙").takeRedEnvelope(actId);
        RedActivityDetailActivity detail = MarketRun.openDetail(main, "断网充值");
        MarketRun.awaitText(detail, "20元");
        ReChargeActivity recharge = (ReChargeActivity) MarketRun.tap(detail, R.id.detail_goRecharge);
        MarketRun.type(recharge, R.id.exact_count, "30");
        MarketRun.click(recharge, R.id.radio_aliPayLayout);
        // The network goes off only after AliPay is chosen, so the failure falls on fetching the
        // order.
        Device.network(false);
        MarketRun.click(recharge, R.id.submit);
        View submit = recharge.findViewById(R.id.submit);
        // untappable is null once submit can be tapped again; this polls up to 5 s for that.
        for (int i = 0; i < 50 && AppRun.untappable(submit) != null; i++) {
            AppRun.idle(100);
        }
        Device.network(true);
        assertNull(AppRun.untappable(submit));
        // the order never reached AliPay
        assertFalse(AppRun.dialogTexts().contains("支付未完成"));
    }

    /** The QR page loads the code; the print page saves the raw code and the composed poster. */
    @Test
    public void qrCodeShownSavedAndComposed() throws Exception {
        // The saves below need mounted external storage and the write permission.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(AppRun.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = MarketRun.certifiedMain("13911000303");
        int actId = MarketRun.plantAct("扫码红包", "100", "10", "2");
        MarketRun.payFromPool("13911000303", actId, 100);
        RedActivityDetailActivity detail = MarketRun.openDetail(main, "扫码红包");
        MarketRun.awaitText(detail, "二维码");
        RedScanCodeActivity qr = (RedScanCodeActivity) MarketRun.tap(detail, R.id.actionbar_right);
        ImageView code = (ImageView) qr.findViewById(R.id.scan_code_code);
        // The code image loads asynchronously; this polls up to 5 s for a drawable.
        for (int i = 0; i < 50 && code.getDrawable() == null; i++) {
            AppRun.idle(100);
        }
        assertNotNull(code.getDrawable());
        assertFalse(AppRun.dialogTexts().contains("二维码加载失败"));
        RedPrintScanCodeActivity print = (RedPrintScanCodeActivity) MarketRun.tap(qr, R.id.print_scan_code);

        // The second download button saves the raw code first; its toast names the folder.
        MarketRun.click(print, R.id.print_download2);
        String texts = MarketRun.awaitText(print, "文件夹");
        assertTrue(texts, texts.contains("图片已保存至" + new File(Keys.DIR.Pic_Save_Dir).getAbsolutePath()));
        File[] saved = new File(Keys.DIR.Pic_Save_Dir).listFiles();
        // Only the raw code has been saved so far, and it is a PNG file.
        assertEquals(1, saved.length);
        assertEquals("PNG", head(saved[0]));

        MarketRun.click(print, R.id.print_download1);
        // This waits until the composed poster appears as a second file.
        for (int i = 0; i < 50 && new File(Keys.DIR.Pic_Save_Dir).listFiles().length < 2; i++) {
            AppRun.idle(100);
        }
        File poster = null;
        // The poster is whichever file is not the raw code saved first.
        for (File f : new File(Keys.DIR.Pic_Save_Dir).listFiles()) {
            poster = f.equals(saved[0]) ? poster : f;
        }
        // the composed poster is written as JPEG, under a name that says so
        assertTrue(poster.getName(), poster.getName().endsWith(".jpg"));
        assertFalse(AppRun.texts(print).contains("图片保存失败"));
    }

    /** "PNG" or "JPEG" by the file's first bytes. */
    private static String head(File f) throws IOException {
        // Reads the first two bytes: 0x89 then 'P' means PNG, and 0xFF then 0xD8 means JPEG.
        // Anything else, including an empty file whose reads return −1, gives "?".
        FileInputStream in = new FileInputStream(f);
        int b0 = in.read();
        int b1 = in.read();
        in.close();
        return b0 == 0x89 && b1 == 'P' ? "PNG" : b0 == 0xFF && b1 == 0xD8 ? "JPEG" : "?";
    }
}
