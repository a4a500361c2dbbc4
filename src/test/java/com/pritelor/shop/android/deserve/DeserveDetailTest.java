/*
 * Drives a shop admin from the market list into one published topic's detail screen and checks
 * what it shows and where its actions lead. Run creates the certified account, saves the topic on
 * the test server and opens the detail. The test then reads the header texts and fetches the same
 * content URL the web view was given, to check its HTML. Next it sends a link through the web
 * view's client, waits for the share panel, and taps the edit action, all on the one detail
 * activity.
 */
package com.pritelor.shop.android.deserve;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.pritelor.shop.android.AppRun;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.TestServers;
import com.pritelor.shop.android.activity.DeserveDetailActivity;
import com.pritelor.shop.android.activity.DeservePreviewActivity;
import com.pritelor.shop.android.activity.WebViewActivity;
import com.pritelor.shop.android.widget.CustomWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import cn.sharesdk.onekeyshare.OnekeyShare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A published item's detail: header, the stand-in's topic page in the web view, a link in it
 * opening the in-app browser, 推广 sharing the share page, 编辑 opening the preview.
 */
@RunWith(RobolectricTestRunner.class)
public class DeserveDetailTest {

    @Test
    public void showsHeaderAndPageSharesAndOpensLinks() throws Exception {
        // A phone number used by no other test in this package.
        Activity main = Run.certifiedMain("13900130021");
        // State 2 saves the topic as submitted; the returned id builds the expected content and
        // share URLs below.
        int id = Run.topic("鲜榨果汁", 2);
        // Tab index 1 is the published list, so its first row is this topic.
        Activity detail = Run.openDetail(main, 1, "鲜榨果汁");
        assertEquals(DeserveDetailActivity.class, detail.getClass());
        String shown = Run.awaitText(detail, "鲜榨果汁");
        // The prices come from Run.topic, which saves currPrice 25 and costPrice 30.
        assertTrue(shown, shown.contains("25元") && shown.contains("原价：30元") && shown.contains("推广"));

        // the user scrolls down to the content row
        ((RecyclerView) detail.findViewById(R.id.detail_recyclerView)).scrollToPosition(1);
        // Gives the recycler time to lay out and bind the content row that holds the web view.
        AppRun.idle(300);
        CustomWebView web = AppRun.all(detail.getWindow().getDecorView(), CustomWebView.class).get(0);
        String page = TestServers.api().getBaseUrl() + "api/topicContent.action?topicId=" + id;
        // The web view is pointed at the topic content endpoint keyed by the saved id.
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        InputStream in = new URL(page).openStream();
        // Reads the whole body as one token, because \A matches only at the start of input.
        String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        assertTrue(html, html.contains("<h1>鲜榨果汁</h1>") && html.contains("鲜榨果汁的说明"));

        String link = TestServers.api().getBaseUrl() + "qr/shareShopInfo.action?shopId=1";
        // Returning true means the client takes over the link instead of loading it in place; it
        // starts the browser screen checked next.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        Intent browser = shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals(link, browser.getStringExtra("Url_Params"));

        // Cleared first, so the wait below ends only on a share panel shown after this press.
        OnekeyShare.lastShown = null;
        AppRun.press(detail.findViewById(R.id.actionbar_right_two));
        // Polls at most 50 times at 100 ms each, about five seconds, for the share panel to
        // appear.
        for (int i = 0; i < 50 && OnekeyShare.lastShown == null; i++) {
            AppRun.idle(100);
        }
        AppRun.idle(100);
        assertNotNull(OnekeyShare.lastShown);
        assertEquals(TestServers.api().getBaseUrl() + "api/share.action?topicId=" + id, OnekeyShare.lastShown.getUrl());
        assertEquals("鲜榨果汁", OnekeyShare.lastShown.getTitle());

        // The edit action in the detail's action bar opens the preview screen.
        assertEquals(DeservePreviewActivity.class, Run.tap(detail, R.id.actionbar_right).getClass());
    }
}
