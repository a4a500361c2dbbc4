/*
 * Checks the ScaleImageListActivity gallery, both when reached through the app and when started
 * directly with edge-case extras. The first test saves a free test with two uploaded images and
 * opens its preview from the market list. It brings the second picture on screen and taps it; the
 * gallery must start at page index 1, decode that file's 60 by 40 size, and retitle itself when
 * paged back. The second test starts the gallery itself, once with an empty list and once with an
 * index past the list's end.
 */
package com.pritelor.shop.android.deserve;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.pritelor.shop.android.AppRun;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.TestServers;
import com.pritelor.shop.android.activity.ScaleImageListActivity;
import com.pritelor.shop.android.model.ImageInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The images of a free test, uploaded to the stand-in, tapped on its preview: the gallery
 * opens on the tapped one ("2/2"), loads it from the stand-in's files, and swipes to "1/2".
 */
@RunWith(RobolectricTestRunner.class)
public class ScaleImageListTest {

    @Test
    public void opensTappedImageLoadedByUrlAndSwipes() {
        Activity main = Run.certifiedMain("13900130051");
        // Run.upload returns the server's file id for a 60 by 40 PNG; the two colors only keep the
        // two files apart.
        String first = Run.upload(Color.RED);
        String second = Run.upload(Color.BLUE);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The two ids are joined by a comma in imgListStr, which gives the preview its two
        // pictures in this order.
        Run.post("api/addFreeTryAct.action", "title", "试吃礼盒", "freeSum", "5", "price", "88",
                "actComment", "先到先得", "signType", "0", "imgListStr", first + "," + second,
                "signTimeEnd", f.format(Run.day(2).getTime()), "actEndTime", f.format(Run.day(5).getTime()), "state", "10");

        Activity market = Run.tapTile(main, R.id.market_freeTest);
        ListView list = AppRun.all(market.getWindow().getDecorView(), ListView.class).get(0);
        // Waits up to about five seconds for the list to bind a row, since pressItem needs a child
        // to tap.
        for (int i = 0; i < 50 && list.getChildCount() == 0; i++) {
            AppRun.idle(100);
        }
        AppRun.pressItem(list, 0);
        Activity detail = Run.awaitNext();
        Run.awaitText(detail, "试吃礼盒");
        Activity preview = Run.tap(detail, R.id.actionbar_right);
        Run.awaitText(preview, "试吃礼盒");
        LinearLayout images = (LinearLayout) preview.findViewById(R.id.freeTest_imgLayout);
        assertEquals(2, AppRun.all(images, ImageView.class).size());
        // a finger scrolls the preview down to the second picture
        View picture = AppRun.all(images, ImageView.class).get(1);
        // Asks the scrolling parents to bring the whole second picture into view.
        picture.requestRectangleOnScreen(new Rect(0, 0, picture.getWidth(), picture.getHeight()), true);
        AppRun.idle(100);
        // Confirms the picture is at least partly on screen before tapping it, so a missed tap is
        // not mistaken for a gallery failure.
        assertTrue("second picture out of sight", picture.getGlobalVisibleRect(new Rect()));
        AppRun.press(picture);

        Activity gallery = Run.awaitNext();
        assertEquals(ScaleImageListActivity.class, gallery.getClass());
        // The title is the one-based position over the count: tapped index 1 of two gives 2/2.
        assertEquals("2/2", title(gallery));
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        SubsamplingScaleImageView shown = null;
        // Takes the second page's view, either the pager's second child or a child laid out at or
        // beyond one page width to the right.
        for (View v : AppRun.all(pager, SubsamplingScaleImageView.class)) {
            if (pager.getChildAt(1) == v || pager.indexOfChild(v) >= 0 && v.getLeft() >= pager.getWidth()) {
                shown = (SubsamplingScaleImageView) v;
            }
        }
        // the decoder has read the file's size (Robolectric draws nothing, so "ready" never comes)
        for (int i = 0; i < 50 && shown.getSWidth() == 0; i++) {
            AppRun.idle(100);
        }
        // The decoded source size equals the 60 by 40 bitmap that Run.upload created.
        assertEquals(60, shown.getSWidth());
        assertEquals(40, shown.getSHeight());

        // Paging back to index 0 must change the title to 1/2.
        pager.setCurrentItem(0);
        AppRun.idle(200);
        assertEquals("1/2", title(gallery));
    }

    /** An empty list closes the viewer; an index past the end opens the first image. */
    @Test
    public void checksListAndIndex() {
        // create() runs onCreate only, which is where the empty list is rejected.
        ActivityController<ScaleImageListActivity> empty = Robolectric.buildActivity(ScaleImageListActivity.class,
                new Intent(AppRun.app(), ScaleImageListActivity.class)
                        .putParcelableArrayListExtra("ImageInfoList_Params", new ArrayList<ImageInfoBean>())).create();
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        // With an empty list, the activity shows the 参数错误 toast and finishes during creation.
        assertTrue(empty.get().isFinishing());
        // Destroys the rejected activity before the next gallery starts.
        empty.destroy();

        ArrayList<ImageInfoBean> two = new ArrayList<>();
        // Each entry points at the server's download endpoint for a freshly uploaded file id.
        two.add(new ImageInfoBean(TestServers.api().getBaseUrl() + "file/downloadFile.action?id=" + Run.upload(Color.RED)));
        two.add(new ImageInfoBean(TestServers.api().getBaseUrl() + "file/downloadFile.action?id=" + Run.upload(Color.BLUE)));
        // Index 5 lies past the two-item list; the gallery falls back to index 0, so the title
        // reads 1/2.
        Activity gallery = AppRun.start(new Intent(AppRun.app(), ScaleImageListActivity.class)
                .putExtra("Index_Params", 5).putParcelableArrayListExtra("ImageInfoList_Params", two));
        assertEquals("1/2", title(gallery));
        assertEquals(0, ((ViewPager) gallery.findViewById(R.id.viewPager)).getCurrentItem());
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.actionbar_title)).getText().toString();
    }
}
