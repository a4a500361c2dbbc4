/*
 * Walks one published topic through the preview screen's three actions in sequence: sold out, take
 * down, delete. Each preview is reached again through the edit action of the same detail screen.
 * After each press, awaitFinish waits for the preview to close, and topic reads the record back
 * from the test server to check salesState or state. The order matters: the sold-out press leaves
 * that button disabled on the next preview, and taking down changes the third button's label from
 * 下架 to 删除.
 */
package com.pritelor.shop.android.deserve;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.pritelor.shop.android.AppRun;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.activity.DeservePreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The preview of a published item, opened by 编辑 on its detail: sold out, taken down, then
 * deleted, each saved on the stand-in; the preview closes each time and the detail follows.
 */
@RunWith(RobolectricTestRunner.class)
public class DeservePreviewTest {

    @Test
    public void marksSoldOutTakesDownAndDeletes() {
        Activity main = Run.certifiedMain("13900130031");
        int id = Run.topic("限量月饼", 2);
        Activity detail = Run.openDetail(main, 1, "限量月饼");

        Activity preview = Run.tap(detail, R.id.actionbar_right);
        assertEquals(DeservePreviewActivity.class, preview.getClass());
        String shown = AppRun.texts(preview);
        // The lines run title, original price, current price; the saved integers 30 and 25 are
        // shown as 30.0 and 25.0.
        assertTrue(shown, shown.contains("限量月饼\n30.0\n25.0\n好价\n限量月饼的说明"));
        assertEquals("已发布", text(preview, R.id.deserve_submit));
        assertEquals("已售罄", text(preview, R.id.deserve_edit));
        assertEquals("下架", text(preview, R.id.deserve_del));
        AppRun.press(preview.findViewById(R.id.deserve_edit));
        awaitFinish(preview);
        // The server holds salesState 2 after 已售罄 was pressed.
        assertEquals(2, topic(id).getIntValue("salesState"));

        preview = Run.tap(detail, R.id.actionbar_right);
        assertFalse(preview.findViewById(R.id.deserve_edit).isEnabled());
        AppRun.press(preview.findViewById(R.id.deserve_del));
        awaitFinish(preview);
        assertEquals(6, topic(id).getIntValue("state"));
        // Waits a second for the detail to reload once the preview has closed.
        AppRun.idle(1000);
        // the detail reloaded: no sharing once taken down
        assertFalse(detail.findViewById(R.id.actionbar_right_two).isShown());

        preview = Run.tap(detail, R.id.actionbar_right);
        assertEquals("已下架", text(preview, R.id.deserve_submit));
        assertEquals("删除", text(preview, R.id.deserve_del));
        AppRun.press(preview.findViewById(R.id.deserve_del));
        awaitFinish(preview);
        assertEquals(5, topic(id).getIntValue("state"));
        // Deleting also closes the detail screen that opened the preview.
        assertTrue(detail.isFinishing());
    }

    private static String text(Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }

    private static void awaitFinish(Activity a) {
        // Polls at most 50 times at 100 ms, then fails with the screen's texts as the message.
        for (int i = 0; i < 50 && !a.isFinishing(); i++) {
            AppRun.idle(100);
        }
        assertTrue(AppRun.texts(a), a.isFinishing());
        // The extra idle lets the returning screen's reload run before the next step.
        AppRun.idle(200);
    }

    private static JSONObject topic(int id) {
        return Run.post("api/getZDYTopicDetail.action", "topicId", String.valueOf(id)).getJSONObject("info");
    }
}
