package com.pritelor.shop.android.market;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pritelor.shop.android.AppRun;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.activity.DialogueActivity;
import com.pritelor.shop.android.activity.RedActivityActivity;
import com.pritelor.shop.android.activity.RedActivityDetailActivity;
import com.pritelor.shop.android.activity.RedExactActivity;
import com.pritelor.shop.android.activity.RedMarketActivity;
import com.pritelor.shop.android.activity.RedSpreadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J35-J39: the marketing hub, the red-envelope overview, the kind choice, the map-spread request
 * and a shop red envelope created through the form, each from a logged-in MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class RedEnvelopeJobsTest {

    /** J35 and J37: the market tab of a certified admin; its red tile opens the kind choice for a new shop. */
    @Test
    public void marketHubOpensRedKindChoice() {
        Activity main = MarketRun.certifiedMain("13911000101");
        TabLayout tabs = (TabLayout) main.findViewById(R.id.main_tablayout);
        assertEquals(4, tabs.getTabCount());
        Activity kind = MarketRun.tapTile(main, R.id.market_redActivity);
        assertEquals(RedActivityActivity.class, kind.getClass());
        String texts = AppRun.texts(kind);
        assertTrue(texts, texts.contains("发红包") && texts.contains("推广红包") && texts.contains("精准红包"));
        assertEquals(RedExactActivity.class, MarketRun.tap(kind, R.id.redActivity_exact).getClass());
    }

    /** J38: the spread request opens the chat with the service account. */
    @Test
    public void spreadRequestOpensServiceChat() {
        // a device with its card mounted and the storage permission granted, as the chat needs
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(AppRun.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = MarketRun.certifiedMain("13911000102");
        Activity kind = MarketRun.tapTile(main, R.id.market_redActivity);
        Activity spread = MarketRun.tap(kind, R.id.redActivity_spread);
        assertEquals(RedSpreadActivity.class, spread.getClass());
        assertTrue(AppRun.texts(spread).contains("地图推广红包"));
        View ask = null;
        for (TextView t : MarketRun.all(spread.getWindow().getDecorView(), TextView.class)) {
            if ("联系客服".contentEquals(t.getText())) {
                ask = t;
            }
        }
        ask.performClick();
        Activity chat = MarketRun.awaitNext();
        assertEquals(DialogueActivity.class, chat.getClass());
        assertTrue(AppRun.texts(chat), AppRun.texts(chat).contains("本地约服务号"));
    }

    /** J39: a fixed red envelope with both doubling rules and a limit; its detail opens over the market, unpaid. */
    @Test
    public void exactRedEnvelopeCreated() {
        Activity main = MarketRun.certifiedMain("13911000103");
        Activity exact = MarketRun.tap(MarketRun.tapTile(main, R.id.market_redActivity), R.id.redActivity_exact);
        MarketRun.type(exact, R.id.exact_name, "开业红包");
        MarketRun.pickTime(exact, R.id.exact_startTime, 0);
        MarketRun.pickTime(exact, R.id.exact_endTime, 1);
        MarketRun.type(exact, R.id.exact_count, "200");
        exact.findViewById(R.id.check_fixed).performClick();
        MarketRun.type(exact, R.id.exact_fixed, "5");
        MarketRun.type(exact, R.id.exact_multiple, "2");
        MarketRun.type(exact, R.id.exact_full, "50");
        MarketRun.type(exact, R.id.exact_fullMultiple, "3");
        MarketRun.type(exact, R.id.exact_limit, "2");
        exact.findViewById(R.id.exact_submit).performClick();
        RedActivityDetailActivity detail = MarketRun.awaitScreen(RedActivityDetailActivity.class);
        String texts = MarketRun.awaitText(detail, "开业红包");
        assertTrue(texts, texts.contains("下单红包立翻 2倍，满50元立翻 3倍") && texts.contains("200元") && texts.contains("5元"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_recharge).getVisibility());
        assertTrue(exact.isFinishing());
    }

    /** J36: the overview shows the pool balance, the activities with their state, and the payment records. */
    @Test
    public void redOverviewShowsBalanceActivitiesAndRecords() {
        Activity main = MarketRun.certifiedMain("13911000104");
        int paid = MarketRun.plantAct("周末红包", "100", "10", "2");
        MarketRun.payFromPool("13911000104", paid, 130);
        MarketRun.plantAct("新品红包", "80", "8", "2");
        RedMarketActivity market = (RedMarketActivity) MarketRun.tapTile(main, R.id.market_redActivity);
        String texts = MarketRun.awaitText(market, "新品红包");
        assertTrue(texts, texts.contains("红包营销") && texts.contains("周末红包") && texts.contains("[店铺红包]") && texts.contains("未付款"));
        assertEquals("30", ((TextView) market.findViewById(R.id.market_count)).getText().toString());
        ((TabLayout) market.findViewById(R.id.market_tabLayout)).getTabAt(1).select();
        texts = MarketRun.awaitText(market, "发放100元红包");
        assertTrue(texts, texts.contains("发放80元红包"));
        ListView list = (ListView) market.findViewById(R.id.refresh_listView);
        list.performItemClick(list.getChildAt(0), 0, 0);
        RedActivityDetailActivity detail = MarketRun.awaitScreen(RedActivityDetailActivity.class);
        MarketRun.awaitText(detail, "新品红包");
    }
}
