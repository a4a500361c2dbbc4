package com.pritelor.shop.android.ticket;

import android.app.Activity;
import android.widget.TextView;

import com.pritelor.shop.android.R;
import com.pritelor.shop.android.activity.FreeTestAddActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

/** The checks of the free-test form (J49) in the order a user meets them, with freeTryLimit's limits. */
@RunWith(RobolectricTestRunner.class)
public class FreeTestRulesTest {

    private static void submitShows(Activity add, String message) {
        Shop.submitShows(add, R.id.test_submit, message);
    }

    @Test
    public void addFormRules() {
        Shop.certified("13912120031");
        Activity main = Shop.logIn("13912120031");
        Activity add = Shop.open(main, R.id.market_freeTest);
        assertEquals(FreeTestAddActivity.class, add.getClass());
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        submitShows(add, "商品名称不能为空");
        Shop.type(add, R.id.test_name, "规则试用");
        Shop.type(add, R.id.test_price, "0");
        submitShows(add, "商品原价需大于0");
        Shop.type(add, R.id.test_price, "50");
        Shop.type(add, R.id.test_count, "0");
        submitShows(add, "免费数量需大于0");
        Shop.type(add, R.id.test_count, "2");
        submitShows(add, "活动信息不能为空");
        Shop.type(add, R.id.test_info, "说明");
        submitShows(add, "请选择结束时间");

        // an end before a later chosen start moves to the day after the start (minimum one day)
        Shop.pick(add, R.id.test_endTime, Shop.day(5), 0);
        Shop.pick(add, R.id.test_startTime, Shop.day(8), 10);
        assertEquals(day.format(Shop.day(9).getTime()), ((TextView) add.findViewById(R.id.test_endTime)).getText().toString());

        // a lottery's sign-up lasts under 15 days
        Shop.tap(add, R.id.radio_random);
        Shop.pick(add, R.id.test_startTime, Shop.day(2), 10);
        Shop.pick(add, R.id.test_endTime, Shop.day(17), 0);
        submitShows(add, "您当前设置由系统抽奖来获取名额,开始结束时间请不要超过15天,过长的等待会让用户放弃申请。");

        // the form left open for three days: the chosen start now lies before today
        Shop.pick(add, R.id.test_endTime, Shop.day(10), 0);
        Shop.pick(add, R.id.test_useEndTime, Shop.day(15), 0);
        ShadowSystemClock.advanceBy(Duration.ofDays(3));
        submitShows(add, "开始时间不能在今天之前");
    }
}
