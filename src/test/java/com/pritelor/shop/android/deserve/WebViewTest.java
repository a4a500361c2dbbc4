/*
 * Drives the in-app browser under Robolectric in two tests. The first sets up a main screen and a
 * topic with two items, then makes the detail page's embedded web view follow a shop page link.
 * That must open WebViewActivity loading the very same URL. It then feeds URLs straight to that
 * browser's WebViewClient: a web address stays in the view, while tel:, mailto: and intent: URIs
 * turn into intents recorded by the application shadow. The second test starts the activity with a
 * non-web link and expects an error toast and an immediate finish.
 */
package com.pritelor.shop.android.deserve;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pritelor.shop.android.AppRun;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.TestServers;
import com.pritelor.shop.android.activity.WebViewActivity;
import com.pritelor.shop.android.widget.CustomWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The in-app browser opened from a link in a deserve item's page: it loads web links itself,
 * hands tel:, mailto: and intent: links to the system, and 关闭 leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    @Test
    public void loadsWebLinksAndHandsOtherLinksToTheSystem() {
        Activity main = Run.certifiedMain("13900130041");
        Run.topic("店主推荐", 2);
        Activity detail = Run.openDetail(main, 1, "店主推荐");
        ((RecyclerView) detail.findViewById(R.id.detail_recyclerView)).scrollToPosition(1);
        AppRun.idle(300);
        CustomWebView content = AppRun.all(detail.getWindow().getDecorView(), CustomWebView.class).get(0);
        String shopPage = TestServers.api().getBaseUrl() + "qr/shareShopInfo.action?shopId=1";
        // Calling shouldOverrideUrlLoading directly stands for a tap on a link inside the page,
        // with no real page load.
        shadowOf(content).getWebViewClient().shouldOverrideUrlLoading(content, shopPage);
        Activity browser = Run.awaitNext();
        assertEquals(WebViewActivity.class, browser.getClass());
        // In this screen the action bar's back control carries the close label instead of a back
        // arrow.
        assertEquals("关闭", ((android.widget.TextView) browser.findViewById(R.id.actionbar_back)).getText().toString());
        WebView web = AppRun.all(browser.getWindow().getDecorView(), CustomWebView.class).get(0);
        assertEquals(shopPage, shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();

        String other = TestServers.api().getBaseUrl() + "api/share.action?topicId=1";
        // A true return means the client handled the URL itself: an address on the same server is
        // loaded into this same view, and no activity is queued.
        assertTrue(client.shouldOverrideUrlLoading(web, other));
        assertEquals(other, shadowOf(web).getLastLoadedUrl());
        // getNextStartedActivity removes one recorded intent per call, so a null here proves the
        // web address started nothing.
        assertNull(shadowOf(AppRun.app()).getNextStartedActivity());

        // From here each non-web URL queues exactly one intent, consumed in the order the URLs are
        // fed; the tel: and mailto: ones become ACTION_VIEW with the URI as data.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:02312345678"));
        Intent dial = shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals(Uri.parse("tel:02312345678"), dial.getData());
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:shop@example.com"));
        assertEquals(Uri.parse("mailto:shop@example.com"), shadowOf(AppRun.app()).getNextStartedActivity().getData());
        assertTrue(client.shouldOverrideUrlLoading(web,
                "intent://scan/#Intent;scheme=zxing;package=com.google.zxing.client.android;end"));
        Intent app = shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals(Uri.parse("zxing://scan/"), app.getData());
        assertEquals("com.google.zxing.client.android", app.getPackage());
        assertTrue(app.hasCategory(Intent.CATEGORY_BROWSABLE));
        // The parsed intent is left without an explicit component and with the BROWSABLE category,
        // so it goes through ordinary resolution by data and package.
        assertNull(app.getComponent());

        AppRun.press(browser.findViewById(R.id.actionbar_back));
        // Pressing the close control finishes the browser.
        assertTrue(browser.isFinishing());
    }

    @Test
    public void refusesALinkThatIsNoWebAddress() {
        // The link is handed over in the Url_Params extra; an ftp: scheme is not a web address, so
        // the screen rejects it.
        Intent intent = new Intent(AppRun.app(), WebViewActivity.class).putExtra("Url_Params", "ftp://example.com/a");
        // finish() in onCreate: Android goes straight on to onDestroy
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).create();
        // ShadowToast returns only the text of the most recent toast.
        assertEquals("链接错误", ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }
}
