/*
 * Checks that the market screen sorts a shop's topics into three tabs by saved state, and that its
 * list and add action open the right screens. Three topics are saved on the test server first: a
 * draft, a submitted one, and one re-saved with state 6. Then the market tile is tapped. Each tab
 * is pressed in turn, and awaitList polls the shown texts of that tab's DeserveFragment page until
 * the expected title appears. The page is found by page through the fragment's Type_Params
 * argument.
 */
package com.pritelor.shop.android.deserve;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.pritelor.shop.android.AppRun;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.activity.DeserveAddActivity;
import com.pritelor.shop.android.activity.DeserveDetailActivity;
import com.pritelor.shop.android.activity.DeserveMarketActivity;
import com.pritelor.shop.android.fragment.DeserveFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The market tile opens the deserve market once the shop has items; its three tabs list
 * the drafts, the published and the taken-down items; a tap opens the detail, 添加 the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class DeserveMarketTest {

    @Test
    public void tabsListItemsByStateAndOpenThem() {
        Activity main = Run.certifiedMain("13900130011");
        Run.topic("草稿奶茶", 1);
        int published = Run.topic("热卖蛋糕", 2);
        int down = Run.topic("旧款面包", 2);
        // Re-saving the third topic with state 6 moves it to the taken-down tab.
        Run.post("api/saveZDYTopic.action", "id", String.valueOf(down), "cover", "x", "state", "6");

        Activity market = Run.tapTile(main, R.id.market_disclose);
        assertEquals(DeserveMarketActivity.class, market.getClass());
        TabLayout tabs = (TabLayout) market.findViewById(R.id.test_tabLayout);
        assertEquals("待上架", tabs.getTabAt(0).getText());
        // Each row pairs the title expected on that tab with a marker text: the draft label, the
        // current price 25, or the taken-down label.
        String[][] expected = {{"草稿奶茶", "草稿"}, {"热卖蛋糕", "25"}, {"旧款面包", "已下架"}};
        for (int i = 0; i < 3; i++) {
            AppRun.pressTab(tabs, i);
            String shown = awaitList(market, i, expected[i][0]);
            assertTrue(shown, shown.contains(expected[i][1]));
            for (int j = 0; j < 3; j++) {
                // Each tab must show neither of the other two titles, so a topic listed on the
                // wrong tab or on two tabs fails here.
                assertTrue(shown, i == j || !shown.contains(expected[j][0]));
            }
        }

        AppRun.pressTab(tabs, 1);
        ListView list = (ListView) page(market, 1).findViewById(R.id.listView);
        AppRun.pressItem(list, 0);
        Activity detail = Run.awaitNext();
        assertEquals(DeserveDetailActivity.class, detail.getClass());
        // The detail receives the tapped topic's id in the Id_Params extra.
        assertEquals(published, detail.getIntent().getIntExtra("Id_Params", 0));
        assertTrue(Run.awaitText(detail, "热卖蛋糕").contains("原价：30元"));

        assertEquals(DeserveAddActivity.class, Run.tap(market, R.id.actionbar_right).getClass());
    }

    /** The list view of a tab's page. */
    private static View page(Activity market, int index) {
        // Pages are matched by argument, not by position; Type_Params counts from 1, so tab index
        // 0 is type 1 and index 2 is type 3.
        for (Fragment f : ((FragmentActivity) market).getSupportFragmentManager().getFragments()) {
            if (f instanceof DeserveFragment && f.getArguments().getInt("Type_Params") == index + 1) {
                return f.getView();
            }
        }
        // Fails the test when no attached fragment has that type.
        throw new AssertionError("no page " + index);
    }

    private static String awaitList(Activity market, int index, String text) {
        String shown = "";
        // Polls at most 60 times at 100 ms; each round rebuilds the text from scratch, so rows
        // that went away are not counted.
        for (int i = 0; i < 60 && !shown.contains(text); i++) {
            AppRun.idle(100);
            StringBuilder sb = new StringBuilder();
            for (android.widget.TextView t : AppRun.all(page(market, index), android.widget.TextView.class)) {
                // Only shown text views count, so hidden views inside a row cannot satisfy the
                // check.
                if (t.isShown()) {
                    sb.append(t.getText()).append('\n');
                }
            }
            shown = sb.toString();
        }
        // Checks for the text once polling stops, whether it stopped by finding the text or by
        // running out of rounds.
        assertFalse("no " + text + " on tab " + index, !shown.contains(text));
        return shown;
    }
}
