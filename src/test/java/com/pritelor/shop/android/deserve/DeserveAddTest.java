/*
 * Tests adding and editing deserve items from the market through the Run helpers. The first test
 * fills in the form, is refused until a cover is uploaded, then submits and checks the screens it
 * starts and the item the server stored. The second opens a draft from its detail, is refused a
 * current price above the cost price, then saves it as a draft again and checks the server copy
 * and the refreshed detail.
 */
package com.pritelor.shop.android.deserve;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pritelor.shop.android.AppRun;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.activity.DeserveAddActivity;
import com.pritelor.shop.android.activity.DeserveDetailActivity;
import com.pritelor.shop.android.activity.DeserveMarketActivity;
import com.pritelor.shop.android.widget.upload.UploadFileLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A new deserve item from the market tile, with cover, detail image and end date, submitted
 * to the stand-in; the detail opens on top of the market.
 */
@RunWith(RobolectricTestRunner.class)
public class DeserveAddTest {

    @Test
    public void submitsNewItemAndOpensItsDetailOverTheMarket() throws Exception {
        Activity main = Run.certifiedMain("13900130001");
        Activity add = Run.tapTile(main, R.id.market_disclose);
        assertEquals(DeserveAddActivity.class, add.getClass());

        Run.type(add, R.id.deserve_name, "手工酸奶");
        Run.type(add, R.id.deserve_cost_price, "20");
        Run.type(add, R.id.deserve_current_price, "15.5");
        Run.type(add, R.id.deserve_info, "每日现做\n冷藏保存");
        Run.pickDay(add, R.id.deserve_endTime, Run.day(5));
        AppRun.press(add.findViewById(R.id.deserve_submit));
        // Submitting without a cover is refused with a snackbar.
        Run.awaitSnack(add, "请上传封面");

        final UploadFileLayout cover = (UploadFileLayout) add.findViewById(R.id.deserve_uploadLayout);
        Run.pickPhotos(add, cover, Run.photo("yogurt.jpg", Color.WHITE));
        UploadFileLayout foot = (UploadFileLayout) add.findViewById(R.id.deserve_content_uploadLayout);
        Run.pickPhotos(add, foot, Run.photo("jar.jpg", Color.BLUE));
        // Waits up to 50 × 100 ms = 5 s until each upload layout holds exactly one file id.
        for (int i = 0; i < 50 && !(cover.getFileIds().size() == 1 && foot.getFileIds().size() == 1); i++) {
            AppRun.idle(100);
        }

        Run.tap(add, R.id.deserve_submit);
        // startActivities: the market with the detail above it
        assertEquals(2, Run.started.size());
        // Whichever started activity is the detail is the one checked for the item's text.
        Activity top = Run.started.get(0) instanceof DeserveDetailActivity ? Run.started.get(0) : Run.started.get(1);
        assertTrue(Run.started.get(0) instanceof DeserveMarketActivity || Run.started.get(1) instanceof DeserveMarketActivity);
        assertTrue(add.isFinishing());
        // The detail shows the cost price entered, 20, as the original price line.
        assertTrue(Run.awaitText(top, "手工酸奶").contains("原价：20元"));

        JSONArray list = Run.post("api/getZDYTopicList.action", "pageNum", "1", "pageSize", "10")
                .getJSONObject("info").getJSONArray("list");
        assertEquals(1, list.size());
        JSONObject row = list.getJSONObject(0);
        // A submitted item is stored with state 3; the draft in the next test stays at 1.
        assertEquals(3, row.getIntValue("state"));
        JSONObject detail = Run.post("api/getZDYTopicDetail.action", "topicId", row.getString("id")).getJSONObject("info");
        // Line breaks typed in the info field are stored as <br/>.
        assertEquals("每日现做<br/>冷藏保存", detail.getString("contentEdit"));
        assertEquals(1, detail.getJSONArray("contentFootImgList").size());
    }

    /** A draft edited from its detail: the price rule, then saved again as a draft. */
    @Test
    public void editsDraftFromDetail() {
        Activity main = Run.certifiedMain("13900130081");
        // Creates a draft topic on the server and returns its id, which is used to read it back.
        int id = Run.topic("待改草稿", 1);
        Activity detail = Run.openDetail(main, 0, "待改草稿");
        Activity edit = Run.tap(detail, R.id.actionbar_right);
        assertEquals(DeserveAddActivity.class, edit.getClass());
        assertEquals("待改草稿", ((TextView) edit.findViewById(R.id.deserve_name)).getText().toString());
        // The cost price comes back formatted as a double, "30.0".
        assertEquals("30.0", ((TextView) edit.findViewById(R.id.deserve_cost_price)).getText().toString());

        Run.type(edit, R.id.deserve_current_price, "35");
        AppRun.press(edit.findViewById(R.id.deserve_submit));
        Run.awaitSnack(edit, "商品现价需小于商品原价");
        // The refused save left the stored current price at 25.
        assertEquals(25.0, topic(id).getDoubleValue("currPrice"), 0.001);

        Run.type(edit, R.id.deserve_name, "改好的草稿");
        Run.type(edit, R.id.deserve_current_price, "20");
        // The second submit button saves as a draft; the state checked below stays 1.
        AppRun.press(edit.findViewById(R.id.deserve_submit2));
        // Waits up to 5 s for the edit screen to finish after saving.
        for (int i = 0; i < 50 && !edit.isFinishing(); i++) {
            AppRun.idle(100);
        }
        assertTrue(edit.isFinishing());
        JSONObject saved = topic(id);
        assertEquals("改好的草稿", saved.getString("title"));
        assertEquals(20.0, saved.getDoubleValue("currPrice"), 0.001);
        assertEquals(1, saved.getIntValue("state"));
        // the price rule the draft had (salesType 2) is kept
        assertEquals(2, saved.getIntValue("salesType"));
        // the detail reloads on the refresh event
        Run.awaitText(detail, "改好的草稿");
    }

    /**
     * Reads one topic's stored fields through the detail action, by id.
     */
    private static JSONObject topic(int id) {
        return Run.post("api/getZDYTopicDetail.action", "topicId", String.valueOf(id)).getJSONObject("info");
    }
}
