/*
 * Robolectric tests for the customer-service staff list under settings. serviceList logs in an
 * owner who has one staff member, opens the list from the settings tab, and keeps the main screen
 * in a static field for later assertions. flip toggles a row's switch and collects everything the
 * screen showed while the app answered. state reads a row's status label, and the second test
 * follows the add-service path into the service account's chat.
 */
package com.pritelor.shop.android.shop;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.pritelor.dialoguelibrary.bean.DialogueContact;
import com.pritelor.shop.android.AppRun;
import com.pritelor.shop.android.Finger;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.activity.AddServiceActivity;
import com.pritelor.shop.android.activity.DialogueActivity;
import com.pritelor.shop.android.activity.ServiceListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Customer-service staff, add customer service.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceStaffTest {

    /**
     * Set by serviceList, so a test can still check the main screen after the list screens have
     * finished.
     */
    private static Activity main;

    private static Activity serviceList(String owner, String staff) {
        main = ShopRun.shopOwner(owner, true, staff);
        ShopRun.settingsTab(main);
        Activity list = ShopRun.tap(main, R.id.setting_shopkflayout);
        assertEquals(ServiceListActivity.class, list.getClass());
        // Lets the staff list arrive from the server before rows are read.
        AppRun.idle(1500);
        return list;
    }

    private static View row(Activity list, int position) {
        ListView view = (ListView) list.findViewById(R.id.service_listview);
        // getChildAt counts only laid-out rows, so the adapter position is shifted by the first
        // visible position.
        return view.getChildAt(position - view.getFirstVisiblePosition());
    }

    /** Flips a row's switch; returns what the screen showed while the app answered. */
    private static String flip(Activity list, View row) {
        Finger.down(row.findViewById(R.id.item_service_switchview)).up();
        StringBuilder seen = new StringBuilder();
        // Samples the screen 25 times at 100 ms, about 2.5 s in total. A short-lived message shown
        // during the request is then caught in the returned text.
        for (int i = 0; i < 25; i++) {
            AppRun.idle(100);
            seen.append(AppRun.texts(list));
        }
        return seen.toString();
    }

    private static String state(Activity list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.item_service_info)).getText().toString();
    }

    @Test
    public void staffSwitchStopsAServiceAccount() {
        Activity list = serviceList("13910000010", "13910000011");
        // The owner and the one staff member give two rows: position 0 is the owner, position 1
        // the staff member.
        assertEquals(2, ((ListView) list.findViewById(R.id.service_listview)).getAdapter().getCount());
        assertEquals("正常", state(list, 1));

        flip(list, row(list, 1));
        assertEquals("停用", state(list, 1));
        JSONArray kf = ShopRun.call("api/getKfList.action").getJSONArray("info");
        // The server's list agrees with the screen: its second entry is inactive ("0").
        assertEquals("0", kf.getJSONObject(1).getString("isActive"));

        // the owner cannot be stopped: the server refuses and the row stays as it was
        assertTrue(flip(list, row(list, 0)).contains("管理员不可停用"));
        assertEquals("正常", state(list, 0));
    }

    @Test
    public void addServiceOpensTheServiceAccountChat() {
        Activity list = serviceList("13910000012", "13910000013");
        Activity add = ShopRun.tap(list, R.id.actionbar_right);
        assertEquals(AddServiceActivity.class, add.getClass());
        ShopRun.clickText(add, "联系客服");
        // Pressing the contact entry starts the chat screen, taken here as the next started
        // activity.
        Activity chat = AppRun.next();
        assertEquals(DialogueActivity.class, chat.getClass());
        DialogueContact contact = chat.getIntent().getParcelableExtra("Dialogue_User");
        assertEquals("本地约服务号", contact.getNickName());
        assertTrue(add.isFinishing());
        assertTrue(list.isFinishing());
        // the main screen turned to the customers' tab
        assertEquals(1, ((TabLayout) main.findViewById(R.id.main_tablayout)).getSelectedTabPosition());
    }
}
