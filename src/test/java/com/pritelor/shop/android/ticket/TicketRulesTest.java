package com.pritelor.shop.android.ticket;

import android.app.Activity;
import android.widget.TextView;

import com.pritelor.shop.android.AppRun;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.activity.TicketAddActivity;
import com.pritelor.shop.android.activity.TicketDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import android.content.Intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The checks of the ticket form (J45) in the order a user meets them, and the detail's id check
 * (J46).
 */
@RunWith(RobolectricTestRunner.class)
public class TicketRulesTest {

    private static void submitShows(Activity add, String message) {
        Shop.submitShows(add, R.id.ticket_submit, message);
    }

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
        Calendar farEnd = Shop.day(31);
        farEnd.add(Calendar.MONTH, 6);
        farEnd.add(Calendar.DAY_OF_YEAR, -2);
        Shop.pick(add, R.id.ticket_endTime, farEnd, 0);
        assertEquals(day.format(farEnd.getTime()), ((TextView) add.findViewById(R.id.ticket_endTime)).getText().toString());
        Shop.pick(add, R.id.ticket_putEndTime, Shop.day(5), 0);
        Shop.awaitText(add, "为了更好的服务客户，我们建议使用结束时间设置在6个月以内。");
        Calendar pulled = Shop.day(6);
        pulled.add(Calendar.MONTH, 6);
        pulled.add(Calendar.DAY_OF_YEAR, -2);
        assertEquals(day.format(pulled.getTime()), ((TextView) add.findViewById(R.id.ticket_endTime)).getText().toString());

        // an issue end before the issue start
        Shop.pick(add, R.id.ticket_putStartTime, Shop.day(4), 10);
        Shop.pick(add, R.id.ticket_putEndTime, Shop.day(2), 0);
        Shop.tap(add, R.id.radio_free);
        Shop.tap(add, R.id.radio_unLimited);
        submitShows(add, "发放开始时间需在截止时间之前");

        // the form left open for two days: the chosen start now lies before today
        Shop.pick(add, R.id.ticket_putStartTime, Shop.day(1), 10);
        ShadowSystemClock.advanceBy(Duration.ofDays(2));
        submitShows(add, "发放开始时间不能在今天之前");
        assertTrue(AppRun.texts(add).contains("规则券"));
    }

    @Test
    public void detailWithoutIdCloses() {
        Shop.certified("13912120012");
        Activity main = Shop.logIn("13912120012");
        Activity detail = AppRun.start(new Intent(main, TicketDetailActivity.class));
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
    }
}
