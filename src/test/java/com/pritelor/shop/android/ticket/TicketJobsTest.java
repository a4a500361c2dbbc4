/*
 * Robolectric tests drive the merchant app's ticket (本地券) screens end to end against test servers.
 * Each test first certifies a shop through Shop.certified and, where it needs tickets, seeds them
 * over the server API in the "setup" session; only then does it log in with Shop.logIn. Navigation
 * uses Shop's taps and waits: Shop.open and Shop.awaitStarted start the queued intents in order
 * and return the top screen, and assertions then poll visible texts. Each test registers a
 * different phone number.
 */
package com.pritelor.shop.android.ticket;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pritelor.shop.android.AppRun;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.TestServers;
import com.pritelor.shop.android.activity.ScanCodeActivity;
import com.pritelor.shop.android.activity.TicketAddActivity;
import com.pritelor.shop.android.activity.TicketDetailActivity;
import com.pritelor.shop.android.activity.TicketMarketActivity;
import com.pritelor.shop.android.activity.TicketPreviewActivity;
import com.pritelor.stubs.server.CustomerClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import cn.sharesdk.onekeyshare.OnekeyShare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ticket (本地券) market, creating a ticket, its detail with the customers' claims,
 * and its preview and share, from the main screen's market tile; then the form's checks in the
 * order a user meets them, and the detail's id check.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketJobsTest {

    /**
     * Seeds a ticket through addBdTicketAct with day offsets from today and returns the server id
     * as a string. The claim window runs from signFrom at 00:00:00 to signTo at 23:59:59, and use
     * ends on day useTo. Price 5, count 20, signType 0 and state 10 are fixed, so the other tests
     * expect "数量:20张/面值:5元".
     */
    private static String ticket(String userId, String title, int signFrom, int signTo, int useTo) {
        return Shop.seed(userId, "api/addBdTicketAct.action", "title", title, "ticketPrice", "5",
                "ticketSum", "20", "actComment", "到店出示", "signTimeStart", Shop.at(signFrom, "00:00:00"),
                "signTimeEnd", Shop.at(signTo, "23:59:59"), "useTimeEnd", Shop.at(useTo, "23:59:59"),
                "signType", "0", "useLimitType", "0", "state", "10").getString("id");
    }

    /** Balance, running and finished tickets and the cash tab; scan, add, and a tap on a ticket. */
    @Test
    public void marketShowsTabsAndOpensDetail() throws Exception {
        String userId = Shop.certified("13912120001");
        // Claims ran from 60 to 40 days ago and use ended 10 days ago, so this ticket must be
        // missing from the running tab and shown under tab 1.
        ticket(userId, "上月老券", -60, -40, -10);
        String running = ticket(userId, "早餐五元券", 0, 10, 30);
        Activity main = Shop.logIn("13912120001");

        // The shop has tickets, so the tile opens the market; createTicketFromTile shows that the
        // same tile opens the add form when the shop has none.
        Activity market = Shop.open(main, R.id.market_ticket);
        assertEquals(TicketMarketActivity.class, market.getClass());
        String texts = Shop.awaitText(market, "早餐五元券");
        assertTrue(texts, texts.contains("本地券营销") && !texts.contains("上月老券"));
        assertEquals("0", ((TextView) market.findViewById(R.id.ticket_count)).getText().toString());

        TabLayout tabs = market.findViewById(R.id.ticket_tabLayout);
        AppRun.pressTab(tabs, 1);
        Shop.awaitText(market, "上月老券");
        AppRun.pressTab(tabs, 2);
        // Tab 2 is the cash tab, and with no paid claims its total reads ¥0.
        Shop.awaitText(market, "合计：¥0");

        Shop.tap(market, R.id.ticket_qrCode);
        // The intent is taken straight off the queue rather than through awaitStarted, so the
        // scanner is never started and the queue is empty again for the add button's check.
        Intent scan = shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals(ScanCodeActivity.class.getName(), scan.getComponent().getClassName());
        // The market asks the scanner for mode 2 through the Type_Params extra.
        assertEquals(2, scan.getIntExtra("Type_Params", 0));
        Shop.tap(market, R.id.actionbar_right);
        assertEquals(TicketAddActivity.class.getName(), shadowOf(AppRun.app()).getNextStartedActivity().getComponent().getClassName());

        AppRun.pressTab(tabs, 0);
        AppRun.idle(200);
        // The list belongs to whichever fragment is current after switching back to tab 0, and the
        // idle gives that fragment time to load its rows.
        ListView list = ((TicketMarketActivity) market).getCurrentFragment().getView().findViewById(R.id.listView);
        AppRun.pressItem(list, 0);
        Activity detail = Shop.awaitStarted(market);
        assertEquals(TicketDetailActivity.class, detail.getClass());
        // The seeded running ticket's id, parsed from its string form, must reach the detail as
        // the Id_Params int extra.
        assertEquals(Integer.parseInt(running), detail.getIntent().getIntExtra("Id_Params", 0));
        Shop.awaitText(detail, "早餐五元券");
    }

    /** From the tile of a shop without tickets, a paid, limited ticket ending next year. */
    @Test
    public void createTicketFromTile() {
        Shop.certified("13912120002");
        Activity main = Shop.logIn("13912120002");
        Activity add = Shop.open(main, R.id.market_ticket);
        assertEquals(TicketAddActivity.class, add.getClass());

        Shop.type(add, R.id.ticket_name, "新年面包券");
        Shop.type(add, R.id.ticket_price, "10");
        Shop.type(add, R.id.ticket_count, "50");
        Shop.type(add, R.id.ticket_info, "全场通用");
        // The issue end is 8 January of next year, capped at today + 150 days. The use end is 30
        // days after the issue end, which keeps it inside the 6-month limit that addFormRules
        // checks.
        Calendar putEnd = Shop.nextYear(150);
        Shop.pick(add, R.id.ticket_putEndTime, putEnd, 0);
        Shop.pick(add, R.id.ticket_putStartTime, Shop.day(1), 9);
        Calendar useEnd = (Calendar) putEnd.clone();
        useEnd.add(Calendar.DAY_OF_YEAR, 30);
        Shop.pick(add, R.id.ticket_endTime, useEnd, 0);
        Shop.tap(add, R.id.radio_pay);
        Shop.type(add, R.id.ticket_payMoney, "2.5");
        Shop.type(add, R.id.ticket_payCount, "3");
        Shop.tap(add, R.id.radio_limited);
        Shop.type(add, R.id.ticket_limitedMoney, "30");

        // Submitting finishes the form, and the screens it queued are started in order; none of
        // the form's own texts says 成功.
        Activity top = Shop.open(add, R.id.ticket_submit);
        assertTrue(add.isFinishing());
        assertFalse(AppRun.texts(add).contains("成功"));
        // the detail over the market, and the preview opened on top by itself
        assertEquals(TicketDetailActivity.class, top.getClass());
        // The detail opens the preview on its own, so a second awaitStarted from the detail picks
        // it up.
        Activity preview = Shop.awaitStarted(top);
        assertEquals(TicketPreviewActivity.class, preview.getClass());
        String texts = Shop.awaitText(preview, "新年面包券");
        assertTrue(texts, texts.contains("¥10") && texts.contains("满30元使用") && texts.contains("¥2.5"));
        String detail = Shop.awaitText(top, "数量:50张/面值:10元/满30元使用");
        // The detail's claim-deadline text must start with the year of the picked issue end.
        assertTrue(detail, detail.contains(String.format("（领取截止时间：%d年", putEnd.get(Calendar.YEAR))));
    }

    /** The claims two customers made on the customer client, in the detail's list. */
    @Test
    public void detailShowsCustomerClaims() throws Exception {
        String userId = Shop.certified("13912120003");
        int id = Integer.parseInt(ticket(userId, "午餐立减券", 0, 10, 30));
        for (String[] c : new String[][]{{"13712120031", "阿明"}, {"13712120032", "小红"}}) {
            CustomerClient customer = TestServers.customer();
            customer.login(c[0], "cust1234", c[1]);
            assertTrue(customer.claimTicket(id).getString("code").startsWith("bdyueqrcode://"));
            customer.close();
        }
        Activity main = Shop.logIn("13912120003");
        Activity market = Shop.open(main, R.id.market_ticket);
        Shop.awaitText(market, "午餐立减券");
        ListView list = ((TicketMarketActivity) market).getCurrentFragment().getView().findViewById(R.id.listView);
        AppRun.pressItem(list, 0);
        Activity detail = Shop.awaitStarted(market);

        String texts = Shop.awaitText(detail, "数量:20张/面值:5元/无消费限制");
        assertTrue(texts, texts.contains("使用时间："));
        String rows = Shop.rows((ListView) detail.findViewById(R.id.detail_listView));
        assertTrue(rows, rows.contains("小红") && rows.contains("阿明") && rows.contains("免费领取"));
        // Two claims were made and none used, and the seeded signType 0 ticket shows as 免费.
        assertEquals("2", ((TextView) detail.findViewById(R.id.detail_count)).getText().toString());
        assertEquals("0", ((TextView) detail.findViewById(R.id.detail_used)).getText().toString());
        assertEquals("免费", ((TextView) detail.findViewById(R.id.detail_price)).getText().toString());
    }

    /** The detail's 查看 opens the coupon; 推广 is refused without storage, then shares. */
    @Test
    public void previewAndShare() {
        String userId = Shop.certified("13912120004");
        int id = Integer.parseInt(ticket(userId, "晚市八折券", 0, 10, 30));
        Activity main = Shop.logIn("13912120004");
        Activity market = Shop.open(main, R.id.market_ticket);
        Shop.awaitText(market, "晚市八折券");
        ListView list = ((TicketMarketActivity) market).getCurrentFragment().getView().findViewById(R.id.listView);
        AppRun.pressItem(list, 0);
        Activity detail = Shop.awaitStarted(market);
        Shop.awaitText(detail, "查看");

        Activity preview = Shop.open(detail, R.id.actionbar_right);
        assertEquals(TicketPreviewActivity.class, preview.getClass());
        String texts = Shop.awaitText(preview, "晚市八折券");
        assertTrue(texts, texts.contains("¥5") && texts.contains("无消费限制") && texts.contains("数量：20"));

        // Clearing the last shown share first means the null check below can only pass if this
        // denied tap shows nothing.
        OnekeyShare.lastShown = null;
        Shop.tap(preview, R.id.actionbar_right);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(preview).getLastRequestedPermission().requestedPermissions[0]);
        // The denial is delivered with the same request code the preview used, so the preview
        // treats it as the answer to its own request.
        preview.onRequestPermissionsResult(shadowOf(preview).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        Shop.awaitText(preview, "分享需要存储卡权限");
        assertEquals(null, OnekeyShare.lastShown);

        // Once the permission is granted and storage is mounted, the same tap goes on to build the
        // share.
        shadowOf(AppRun.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Shop.tap(preview, R.id.actionbar_right);
        AppRun.idle(200);
        OnekeyShare shown = OnekeyShare.lastShown;
        assertEquals("本地神券：晚市八折券 | 面值¥5", shown.getTitle());
        // The share link is the API base URL plus the share page and the seeded ticket id, and the
        // share text is the shop name given in certified.
        assertEquals(TestServers.api().getBaseUrl() + "qr/BdTicketSharePage.action?id=" + id, shown.getUrl());
        assertEquals("街角面包", shown.getText());
        // The share image must be a non-empty file named ticket.jpg.
        assertTrue(shown.getImagePath(), shown.getImagePath().endsWith("ticket.jpg") && new File(shown.getImagePath()).length() > 0);
    }

    /**
     * Passes the form's submit id to Shop.submitShows. That method first waits for the last
     * message to disappear, so a message shown twice in a row is still seen as new.
     */
    private static void submitShows(Activity add, String message) {
        Shop.submitShows(add, R.id.ticket_submit, message);
    }

    /**
     * Walks the add form's checks in the order a user meets them; after each message, only what
     * that message names is filled in before the next submit.
     */
    @Test
    public void addFormRules() {
        Shop.certified("13912120011");
        Activity main = Shop.logIn("13912120011");
        Activity add = Shop.open(main, R.id.market_ticket);
        assertEquals(TicketAddActivity.class, add.getClass());
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        submitShows(add, "活动名称不能为空");
        Shop.type(add, R.id.ticket_name, "规则券");
        Shop.type(add, R.id.ticket_price, "0");
        submitShows(add, "券金额需大于0");
        Shop.type(add, R.id.ticket_price, "5");
        Shop.type(add, R.id.ticket_count, "10");
        Shop.type(add, R.id.ticket_info, "说明");
        submitShows(add, "请选择券发放截止时间");

        // bdTicketLimit: the use end stays within 6 months of the issue end; moving the issue end
        // earlier pulls the use end in with the limit's message
        Shop.pick(add, R.id.ticket_putEndTime, Shop.day(30), 0);
        // With the issue end on today+30, the latest accepted use end works out as issue end + 1
        // day + 6 months − 2 days, which is farEnd, and the field must keep it.
        Calendar farEnd = Shop.day(31);
        farEnd.add(Calendar.MONTH, 6);
        farEnd.add(Calendar.DAY_OF_YEAR, -2);
        Shop.pick(add, R.id.ticket_endTime, farEnd, 0);
        assertEquals(day.format(farEnd.getTime()), ((TextView) add.findViewById(R.id.ticket_endTime)).getText().toString());
        // Moving the issue end to today+5 pulls the use end in to today+6 + 6 months − 2 days, as
        // traced in pulled, and shows the limit's message.
        Shop.pick(add, R.id.ticket_putEndTime, Shop.day(5), 0);
        Shop.awaitText(add, "为了更好的服务客户，我们建议使用结束时间设置在6个月以内。");
        Calendar pulled = Shop.day(6);
        pulled.add(Calendar.MONTH, 6);
        pulled.add(Calendar.DAY_OF_YEAR, -2);
        assertEquals(day.format(pulled.getTime()), ((TextView) add.findViewById(R.id.ticket_endTime)).getText().toString());

        // an issue end before the issue start
        Shop.pick(add, R.id.ticket_putStartTime, Shop.day(4), 10);
        // The issue end of today+2 now falls before the start of today+4 at 10:00; free and
        // unlimited are chosen before this submit.
        Shop.pick(add, R.id.ticket_putEndTime, Shop.day(2), 0);
        Shop.tap(add, R.id.radio_free);
        Shop.tap(add, R.id.radio_unLimited);
        submitShows(add, "发放开始时间需在截止时间之前");

        // the form left open for two days: the chosen start now lies before today
        Shop.pick(add, R.id.ticket_putStartTime, Shop.day(1), 10);
        // Moving the clock two days ahead puts the chosen start (today+1, 10:00) one day before
        // the new today.
        ShadowSystemClock.advanceBy(Duration.ofDays(2));
        submitShows(add, "发放开始时间不能在今天之前");
        // The form keeps the typed name after the date message.
        assertTrue(AppRun.texts(add).contains("规则券"));
    }

    @Test
    public void detailWithoutIdCloses() {
        Shop.certified("13912120012");
        Activity main = Shop.logIn("13912120012");
        // A detail started without Id_Params must show 参数错误 and finish.
        Activity detail = AppRun.start(new Intent(main, TicketDetailActivity.class));
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
    }
}
