package com.pritelor.shop.android.market;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.pritelor.shop.android.AppRun;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.TestServers;
import com.pritelor.shop.android.activity.RedActivityDetailActivity;
import com.pritelor.shop.android.activity.RedScanCodeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import in.srain.cube.views.ptr.PtrFrameLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J40: paying a red-envelope activity from the pool or by AliPay, and its receivers.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPaymentJobsTest {

    @After
    public void userCancelsAgain() {
        PayTask.cashier = null;
    }

    /** J40, pool: the balance option is offered, the payment opens the QR page, and receivers show. */
    @Test
    public void payFromPoolThenReceiversShow() throws Exception {
        Activity main = MarketRun.certifiedMain("13911000201");
        int actId = MarketRun.plantAct("到店红包", "100", "10", "2");
        TestServers.api().fundRedPool("13911000201", 150);
        RedActivityDetailActivity detail = MarketRun.openDetail(main, "到店红包");
        RadioButton balance = (RadioButton) detail.findViewById(R.id.radio_balance);
        assertTrue(balance.isEnabled());
        assertEquals("红包可用余额150元", balance.getText().toString());
        MarketRun.click(detail, R.id.radio_balance);
        MarketRun.click(detail, R.id.detail_submit);
        RedScanCodeActivity qr = MarketRun.awaitScreen(RedScanCodeActivity.class);
        assertEquals(View.VISIBLE, qr.findViewById(R.id.scan_code_paySuccessLayout).getVisibility());
        assertEquals(1, MarketRun.act(actId).getIntValue("actState"));
        assertEquals(50.0, MarketRun.postAsApp("api/bussGetShopBalance.action", "accType", "3")
                .getJSONObject("info").getDoubleValue("account"), 0.001);

        MarketRun.customer("13911000291", "小红").takeRedEnvelope(actId);
        // back from the QR page; the detail has settled when the user pulls it down
        qr.findViewById(R.id.actionbar_back).performClick();
        AppRun.idle(1500);
        ((PtrFrameLayout) detail.findViewById(R.id.detail_ptrFrameLayout)).autoRefresh();
        String texts = MarketRun.awaitText(detail, "小红");
        assertEquals(View.GONE, detail.findViewById(R.id.detail_recharge).getVisibility());
        assertTrue(texts, texts.contains("90元"));
    }

    /** J40, AliPay as the stand-in answers (cancelled): the app says so and the activity stays unpaid. */
    @Test
    public void aliPayUnpaidLeavesActivityUnpaid() {
        Activity main = MarketRun.certifiedMain("13911000202");
        int actId = MarketRun.plantAct("到店红包", "100", "10", "2");
        RedActivityDetailActivity detail = MarketRun.openDetail(main, "到店红包");
        // the pool (0) is below the total: the balance option is off
        assertFalse(detail.findViewById(R.id.radio_balance).isEnabled());
        MarketRun.click(detail, R.id.radio_aliPayLayout);
        MarketRun.click(detail, R.id.detail_submit);
        MarketRun.awaitText(detail, "支付未完成！\n没有查到你的付款记录");
        assertEquals(0, MarketRun.act(actId).getIntValue("actState"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_recharge).getVisibility());
    }

    /** J40, AliPay paid (a test-only cashier that pays the order): the app confirms with the server and shows the QR page. */
    @Test
    public void aliPayPaidOpensQrPage() {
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
        assertEquals(1, act.getIntValue("actState"));
    }

    static String tradeNo(String orderInfo) {
        try {
            Matcher m = Pattern.compile("\"out_trade_no\":\"([^\"]+)\"").matcher(URLDecoder.decode(orderInfo, "UTF-8"));
            assertTrue(orderInfo, m.find());
            return m.group(1);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
