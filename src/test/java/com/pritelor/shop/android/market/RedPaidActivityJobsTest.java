package com.pritelor.shop.android.market;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritelor.shop.android.AppRun;
import com.pritelor.shop.android.Keys;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.activity.ReChargeActivity;
import com.pritelor.shop.android.activity.RedActivityDetailActivity;
import com.pritelor.shop.android.activity.RedMarketActivity;
import com.pritelor.shop.android.activity.RedPrintScanCodeActivity;
import com.pritelor.shop.android.activity.RedScanCodeActivity;
import com.pritelor.shop.android.widget.RpMultipleDialog;
import com.pritelor.stubs.server.CustomerClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J41-J43 on a paid red-envelope activity: doubling a received envelope, recharging the activity,
 * and its QR code shown, saved and composed for print.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPaidActivityJobsTest {

    /** J41: a receiver's envelope doubled by the order multiple; the customer gets the notice over IM. */
    @Test
    public void doubleReceivedEnvelope() throws Exception {
        Activity main = MarketRun.certifiedMain("13911000301");
        int actId = MarketRun.plantAct("翻倍红包", "100", "10", "2");
        MarketRun.payFromPool("13911000301", actId, 100);
        CustomerClient customer = MarketRun.customer("13911000391", "小明");
        int rpId = customer.takeRedEnvelope(actId).getIntValue("rpId");
        RedActivityDetailActivity detail = MarketRun.openDetail(main, "翻倍红包");
        MarketRun.awaitText(detail, "小明");
        ListView list = (ListView) detail.findViewById(R.id.detail_listView);
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppRun.idle(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RpMultipleDialog);
        String texts = MarketRun.dialogTexts();
        assertTrue(texts, texts.contains("小明红包翻倍") && texts.contains("已下单 X2=20元"));
        dialog.findViewById(R.id.confirm).performClick();
        MarketRun.awaitText(detail, "翻倍成功！已自动向该用户发送翻倍消息！");
        assertEquals(20.0, customer.redEnvelope(rpId).getDoubleValue("realMoney"), 0.001);
        // the page keeps its title (c1)
        assertEquals("店铺精准红包", ((TextView) detail.findViewById(R.id.actionbar_title)).getText().toString());
        for (int i = 0; i < 50 && customer.received().isEmpty(); i++) {
            AppRun.idle(100);
        }
        assertTrue(customer.received().toString(), customer.received().toString().contains("成功翻了2倍"));
    }

    /** J42: from the detail's "去充值", the activity is recharged from the pool; the overview's balance follows. */
    @Test
    public void rechargeFromPool() throws Exception {
        Activity main = MarketRun.certifiedMain("13911000302");
        int actId = MarketRun.plantAct("充值红包", "60", "25", "2");
        MarketRun.payFromPool("13911000302", actId, 100);
        MarketRun.customer("13911000392", "甲").takeRedEnvelope(actId);
        MarketRun.customer("13911000393", "乙").takeRedEnvelope(actId);
        RedMarketActivity market = (RedMarketActivity) MarketRun.tapTile(main, R.id.market_redActivity);
        RedActivityDetailActivity detail = MarketRun.openDetailFrom(market, "充值红包");
        MarketRun.awaitText(detail, "10元");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_goRecharge).getVisibility());
        ReChargeActivity recharge = (ReChargeActivity) MarketRun.tap(detail, R.id.detail_goRecharge);
        assertTrue(AppRun.texts(recharge).contains("25元"));
        MarketRun.type(recharge, R.id.exact_count, "30");
        MarketRun.click(recharge, R.id.radio_balance);
        MarketRun.click(recharge, R.id.submit);
        MarketRun.awaitText(recharge, "支付成功");
        assertEquals(90.0, MarketRun.act(actId).getDoubleValue("total"), 0.001);
        for (int i = 0; i < 60 && !recharge.isFinishing(); i++) {
            AppRun.idle(100);
        }
        assertTrue(recharge.isFinishing());
        assertEquals("10", ((TextView) market.findViewById(R.id.market_count)).getText().toString());
    }

    /** J43: the QR page loads the code; the print page saves the raw code and the composed poster. */
    @Test
    public void qrCodeShownSavedAndComposed() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(AppRun.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = MarketRun.certifiedMain("13911000303");
        int actId = MarketRun.plantAct("扫码红包", "100", "10", "2");
        MarketRun.payFromPool("13911000303", actId, 100);
        RedActivityDetailActivity detail = MarketRun.openDetail(main, "扫码红包");
        MarketRun.awaitText(detail, "二维码");
        RedScanCodeActivity qr = (RedScanCodeActivity) MarketRun.tap(detail, R.id.actionbar_right);
        ImageView code = (ImageView) qr.findViewById(R.id.scan_code_code);
        for (int i = 0; i < 50 && code.getDrawable() == null; i++) {
            AppRun.idle(100);
        }
        assertNotNull(code.getDrawable());
        assertFalse(MarketRun.dialogTexts().contains("二维码加载失败"));
        RedPrintScanCodeActivity print = (RedPrintScanCodeActivity) MarketRun.tap(qr, R.id.print_scan_code);

        MarketRun.click(print, R.id.print_download2);
        String texts = MarketRun.awaitText(print, "文件夹");
        assertTrue(texts, texts.contains("图片已保存至" + new File(Keys.DIR.Pic_Save_Dir).getAbsolutePath()));
        File[] saved = new File(Keys.DIR.Pic_Save_Dir).listFiles();
        assertEquals(1, saved.length);
        assertEquals("PNG", head(saved[0]));

        MarketRun.click(print, R.id.print_download1);
        for (int i = 0; i < 50 && new File(Keys.DIR.Pic_Save_Dir).listFiles().length < 2; i++) {
            AppRun.idle(100);
        }
        File poster = null;
        for (File f : new File(Keys.DIR.Pic_Save_Dir).listFiles()) {
            poster = f.equals(saved[0]) ? poster : f;
        }
        // the composed poster is written as JPEG, under a name that says so
        assertTrue(poster.getName(), poster.getName().endsWith(".jpg"));
        assertFalse(AppRun.texts(print).contains("图片保存失败"));
    }

    /** "PNG" or "JPEG" by the file's first bytes. */
    private static String head(File f) throws IOException {
        FileInputStream in = new FileInputStream(f);
        int b0 = in.read();
        int b1 = in.read();
        in.close();
        return b0 == 0x89 && b1 == 'P' ? "PNG" : b0 == 0xFF && b1 == 0xD8 ? "JPEG" : "?";
    }
}
