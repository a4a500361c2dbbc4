/*
 * Robolectric tests for the free-test screens that open from the main screen's market tile. Free
 * tests are seeded straight on the server, with days counted from today, and then the market's
 * three tabs, the detail with its applicants, the preview and the share sheet are checked. When
 * the shop has no free tests, the tile opens the add form instead: one test picks a gallery
 * picture, fills in the form and submits it. addFormRules meets the form's checks one at a time,
 * fixing each field before the next submit. At the end it advances the shadow clock so that a
 * chosen start falls before today.
 */
package com.pritelor.shop.android.ticket;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pritelor.shop.android.AppRun;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.TestServers;
import com.pritelor.shop.android.activity.FreeTestAddActivity;
import com.pritelor.shop.android.activity.FreeTestDetailActivity;
import com.pritelor.shop.android.activity.FreeTestMarketActivity;
import com.pritelor.shop.android.activity.FreeTestPreviewActivity;
import com.pritelor.shop.android.activity.ScanCodeActivity;
import com.pritelor.shop.android.widget.upload.UploadFileView;
import com.pritelor.stubs.server.CustomerClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import javax.imageio.ImageIO;

import cn.sharesdk.onekeyshare.OnekeyShare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The free-test (免费试) market, creating a free test with a picture, its detail with
 * the customers' applications, and its preview and share, from the main screen's market tile;
 * then the form's checks in the order a user meets them, with freeTryLimit's limits.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeTestJobsTest {

    /**
     * Seeds a test with 3 free places and price 88 and returns the server id. Sign-up runs from
     * the start of day signFrom to the end of day signTo, and use lasts to the end of day useTo,
     * all counted from today. So (0,10,30) is running, (7,20,40) has not started, and
     * (-60,-40,-10) is finished.
     */
    private static int freeTest(String userId, String title, int signFrom, int signTo, int useTo, int signType) {
        return Shop.seed(userId, "api/addFreeTryAct.action", "title", title, "freeSum", "3", "price", "88",
                "actComment", "到店领取", "signType", String.valueOf(signType),
                "signTimeStart", Shop.at(signFrom, "00:00:00"), "signTimeEnd", Shop.at(signTo, "23:59:59"),
                "actEndTime", Shop.at(useTo, "23:59:59"), "state", "10").getIntValue("id");
    }

    /**
     * Reads the ListView of whichever fragment is current, so it must be called again after each
     * tab switch.
     */
    private static ListView currentList(Activity market) {
        return ((FreeTestMarketActivity) market).getCurrentFragment().getView().findViewById(R.id.listView);
    }

    /** Running, not yet started and finished free tests on their tabs; scan, add, and a tap. */
    @Test
    public void marketShowsTabsAndOpensDetail() {
        String userId = Shop.certified("13912120021");
        int running = freeTest(userId, "试吃蛋糕", 0, 10, 30, 0);
        freeTest(userId, "下周新品", 7, 20, 40, 0);
        freeTest(userId, "上月试饮", -60, -40, -10, 0);
        Activity main = Shop.logIn("13912120021");

        Activity market = Shop.open(main, R.id.market_freeTest);
        assertEquals(FreeTestMarketActivity.class, market.getClass());
        // The first tab shows only the running test; neither the upcoming nor the finished test
        // may appear on it.
        String texts = Shop.awaitText(market, "试吃蛋糕");
        assertTrue(texts, !texts.contains("下周新品") && !texts.contains("上月试饮"));
        TabLayout tabs = market.findViewById(R.id.test_tabLayout);
        // Tab 1 holds tests not yet started and tab 2 finished ones; awaitRow waits for each list
        // to load.
        AppRun.pressTab(tabs, 1);
        Shop.awaitRow(currentList(market), "下周新品");
        AppRun.pressTab(tabs, 2);
        Shop.awaitRow(currentList(market), "上月试饮");

        // The QR button must start ScanCodeActivity with Type_Params 1, and the action bar's right
        // button the add form. Both are read from the started list without being run.
        Shop.tap(market, R.id.test_qrCode);
        Intent scan = shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals(ScanCodeActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(1, scan.getIntExtra("Type_Params", 0));
        Shop.tap(market, R.id.actionbar_right);
        assertEquals(FreeTestAddActivity.class.getName(), shadowOf(AppRun.app()).getNextStartedActivity().getComponent().getClassName());

        AppRun.pressTab(tabs, 0);
        AppRun.idle(200);
        ListView list = currentList(market);
        // The first row is the running test, and the detail must receive its id in Id_Params.
        AppRun.pressItem(list, 0);
        Activity detail = Shop.awaitStarted(market);
        assertEquals(FreeTestDetailActivity.class, detail.getClass());
        assertEquals(running, detail.getIntent().getIntExtra("Id_Params", 0));
        Shop.awaitText(detail, "试吃蛋糕");
    }

    /** From the tile of a shop without free tests, a lottery with a gallery picture, next year. */
    @Test
    public void createFreeTestWithPicture() throws Exception {
        Shop.certified("13912120022");
        Activity main = Shop.logIn("13912120022");
        Activity add = Shop.open(main, R.id.market_freeTest);
        assertEquals(FreeTestAddActivity.class, add.getClass());

        // Storage permission and a mounted state are set before the upload view is pressed; item 1
        // of the chooser list starts the gallery request.
        shadowOf(AppRun.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppRun.press(Shop.find(add.findViewById(R.id.test_uploadLayout), UploadFileView.class));
        AppRun.idle(100);
        AppRun.pressItem(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 1);
        Intent gallery = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(gallery, shadowOf(AppRun.app()).getNextStartedActivity());   // the gallery ran
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(photo("cake.jpg").getAbsolutePath());
        // The gallery result returns under ImagePickerFigure as a string list holding the one
        // photo path.
        shadowOf(add).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("ImagePickerFigure", chosen));

        Shop.type(add, R.id.test_name, "新年礼盒");
        Shop.type(add, R.id.test_price, "128");
        Shop.type(add, R.id.test_count, "5");
        Shop.type(add, R.id.test_info, "抽五位顾客");
        Shop.tap(add, R.id.radio_random);
        // Dates lie in next year. The end is 10 days after the start, which keeps the lottery
        // under its 15-day limit, and the use end is 20 days after that.
        Calendar start = Shop.nextYear(30);
        Shop.pick(add, R.id.test_startTime, start, 10);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DAY_OF_YEAR, 10);
        Shop.pick(add, R.id.test_endTime, end, 0);
        Calendar useEnd = (Calendar) end.clone();
        useEnd.add(Calendar.DAY_OF_YEAR, 20);
        Shop.pick(add, R.id.test_useEndTime, useEnd, 0);
        // Polls for up to 5 s until the picture's upload has returned a file id, before
        // submitting.
        for (int i = 0; i < 50 && !uploaded(add); i++) {
            AppRun.idle(100);
        }

        // Submitting finishes the form and opens the detail, which then starts the preview. The
        // preview must show one image with the entered price, count and info, and the detail's
        // count must read 5.
        Activity top = Shop.open(add, R.id.test_submit);
        assertTrue(add.isFinishing());
        assertEquals(FreeTestDetailActivity.class, top.getClass());
        Activity preview = Shop.awaitStarted(top);
        assertEquals(FreeTestPreviewActivity.class, preview.getClass());
        String texts = Shop.awaitText(preview, "新年礼盒");
        assertTrue(texts, texts.contains("¥128") && texts.contains("数量：5") && texts.contains("抽五位顾客"));
        ViewGroup images = preview.findViewById(R.id.freeTest_imgLayout);
        assertEquals(1, images.getChildCount());
        Shop.awaitText(top, "申请时间：");
        assertEquals("5", ((TextView) top.findViewById(R.id.detail_count)).getText().toString());
    }

    private static boolean uploaded(Activity add) {
        return ((com.pritelor.shop.android.widget.upload.UploadFileLayout) add.findViewById(R.id.test_uploadLayout)).getFileIds().size() > 0;
    }

    /**
     * Writes a 640×480 JPEG into the public DCIM folder. Green grows with x and blue with y; x =
     * 320 gives 320 × 255 / 640 = 127.
     */
    private static File photo(String name) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        File f = new File(dir, name);
        BufferedImage img = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                img.setRGB(x, y, new Color(200, x * 255 / 640, y * 255 / 480).getRGB());
            }
        }
        ImageIO.write(img, "jpg", f);
        return f;
    }

    /** The applications two customers made on the customer client, in the detail's list. */
    @Test
    public void detailShowsApplicants() throws Exception {
        // Both customers apply on the customer client before the merchant logs in. The detail must
        // list both of them, count 2 applications, and show the seeded 3 places and ¥88.
        String userId = Shop.certified("13912120023");
        int id = freeTest(userId, "试用面膜", 0, 10, 30, 0);
        for (String[] c : new String[][]{{"13712120231", "阿强"}, {"13712120232", "小美"}}) {
            CustomerClient customer = TestServers.customer();
            customer.login(c[0], "cust1234", c[1]);
            customer.applyFreeTest(id);
            customer.close();
        }
        Activity main = Shop.logIn("13912120023");
        Activity market = Shop.open(main, R.id.market_freeTest);
        Shop.awaitText(market, "试用面膜");
        ListView list = currentList(market);
        AppRun.pressItem(list, 0);
        Activity detail = Shop.awaitStarted(market);

        Shop.awaitText(detail, "申请时间：");
        String rows = Shop.rows((ListView) detail.findViewById(R.id.detail_listView));
        assertTrue(rows, rows.contains("阿强") && rows.contains("小美") && rows.contains("获得免费试资格"));
        assertEquals("2", ((TextView) detail.findViewById(R.id.detail_applyCount)).getText().toString());
        assertEquals("3", ((TextView) detail.findViewById(R.id.detail_count)).getText().toString());
        assertEquals("¥88", ((TextView) detail.findViewById(R.id.detail_price)).getText().toString());
    }

    /** The detail's 查看 opens the preview card; 推广 hands the free test to the share sheet. */
    @Test
    public void previewAndShare() {
        String userId = Shop.certified("13912120024");
        // This test is seeded with signType 1. Its preview must show the price, a count of 3 and
        // the apply-date label.
        int id = freeTest(userId, "试饮奶茶", 0, 10, 30, 1);
        Activity main = Shop.logIn("13912120024");
        Activity market = Shop.open(main, R.id.market_freeTest);
        Shop.awaitText(market, "试饮奶茶");
        ListView list = currentList(market);
        AppRun.pressItem(list, 0);
        Activity detail = Shop.awaitStarted(market);
        Shop.awaitText(detail, "查看");

        Activity preview = Shop.open(detail, R.id.actionbar_right);
        assertEquals(FreeTestPreviewActivity.class, preview.getClass());
        String texts = Shop.awaitText(preview, "试饮奶茶");
        assertTrue(texts, texts.contains("¥88") && texts.contains("数量：3") && texts.contains("申请日期："));

        shadowOf(AppRun.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // lastShown is reset, so the check below reads the sheet opened by this tap. The title
        // joins the name with the price, the URL ends in the seeded id, and the image must be a
        // non-empty file ending in freetest.jpg.
        OnekeyShare.lastShown = null;
        Shop.tap(preview, R.id.actionbar_right);
        AppRun.idle(200);
        OnekeyShare shown = OnekeyShare.lastShown;
        assertEquals("免费试：试饮奶茶 | 价值¥88", shown.getTitle());
        assertEquals(TestServers.api().getBaseUrl() + "qr/freeTrySharePage.action?id=" + id, shown.getUrl());
        assertTrue(shown.getImagePath(), shown.getImagePath().endsWith("freetest.jpg") && new File(shown.getImagePath()).length() > 0);
    }

    private static void submitShows(Activity add, String message) {
        Shop.submitShows(add, R.id.test_submit, message);
    }

    @Test
    public void addFormRules() {
        Shop.certified("13912120031");
        Activity main = Shop.logIn("13912120031");
        Activity add = Shop.open(main, R.id.market_freeTest);
        assertEquals(FreeTestAddActivity.class, add.getClass());
        // The format matches how the end-time field shows a chosen day, in the default locale.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        // Each submit here is refused by the first field still wrong: name, price over 0, count
        // over 0, info, then the end time.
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
