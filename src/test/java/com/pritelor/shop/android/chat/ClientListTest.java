/*
 * Tests the customer tab and the chat screen's entry checks. clientTab logs in and switches to the
 * tab. tapClient finds a row by its text, scrolling to the top or the end when needed, taps it and
 * returns the activity it started. The first test follows a served customer and an official
 * account from this tab into chats and back to the conversation list. The second shows a chat
 * closing without storage permission, and the send and photo buttons swapping on non-blank input.
 */
package com.pritelor.shop.android.chat;

import android.app.Activity;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.pritelor.shop.android.AppRun;
import com.pritelor.shop.android.TestServers;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.activity.DialogueActivity;
import com.pritelor.shop.android.util.UserInfoUtil;
import com.pritelor.stubs.server.CustomerClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The customer tab lists the customers being served (getNearBuddies) and the official accounts;
 * a tap opens the chat. Also the chat screen's own checks.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientListTest {

    /** The customer list scrolled to its top or its end, as a finger would. */
    private static ExpandableListView scrolled(Activity main, boolean toEnd) {
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.client_listview);
        // The last flat position reaches the end of all groups; 0 goes back to the top.
        list.setSelection(toEnd ? list.getCount() - 1 : 0);
        AppRun.idle(200);
        return list;
    }

    /** Taps the row of the customer list that shows the text. */
    private static Activity tapClient(Activity main, String text) {
        // Cleared first so AppRun.next returns the activity started by this tap and not an older
        // one.
        shadowOf(AppRun.app()).clearNextStartedActivities();
        ExpandableListView list = scrolled(main, false);
        View row = ChatRun.viewWithText(list, text);
        // Only laid-out rows can be found, so a row missing at the top is looked for again after
        // scrolling to the end.
        if (row == null) {
            row = ChatRun.viewWithText(scrolled(main, true), text);
        }
        assertNotNull(AppRun.texts(main), row);
        // Climbs from the matched text view up to the list's direct child, the only kind of view
        // getPositionForView can place.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        // A flat position across group headers and children, which pressItem takes.
        int position = list.getPositionForView(row);
        AppRun.pressItem(list, position);
        return AppRun.next();
    }

    private static Activity clientTab(String phone) {
        Activity main = ChatRun.logInFromLauncher(phone);
        // Tab 1 is the customer tab.
        AppRun.pressTab((TabLayout) main.findViewById(R.id.main_tablayout), 1);
        AppRun.idle(300);
        return main;
    }

    @Test
    public void servedCustomerIsListedAndOpensChatOfficialAccountGreets() throws Exception {
        ChatRun.shopOwner("13900090021", "孙老板", true);
        ChatRun.deviceReady();
        Activity main = clientTab("13900090021");
        CustomerClient customer = TestServers.customer("13900090121", "周顾客");
        customer.chat(UserInfoUtil.Instance.getUserInfo(main, true).getShopId(), "想订两个位子");
        // Closed straight away; the rest of the test only checks the shop side.
        customer.close();
        assertTrue(AppRun.texts(main), ChatRun.shows(main, "想订两个位子"));
        AppRun.idle(1200);
        String shown = AppRun.texts(main);
        // The official-accounts group lists its two accounts one after the other.
        assertTrue(shown, shown.contains("本地约的官方号\n值得约爆料号\n"));
        scrolled(main, true);
        shown = AppRun.texts(main);
        // After scrolling to the end, the served-customers header is directly followed by the
        // customer who wrote.
        assertTrue(shown, shown.contains("正在服务的客户\n周顾客\n") && !shown.contains("内容"));

        Activity chat = tapClient(main, "周顾客");
        assertEquals(DialogueActivity.class, chat.getClass());
        // The chat's current contact is the customer's user id, not the shop's.
        assertEquals("13900090121", DialogueActivity.getCurrentContact().getUserId());
        assertTrue(AppRun.texts(chat), ChatRun.shows(chat, "想订两个位子"));
        assertTrue(AppRun.texts(chat), AppRun.texts(chat).contains("周顾客"));
        chat.finish();

        // the official account greets with its two welcome messages, which also enter the conversation list
        chat = tapClient(main, "值得约爆料号");
        AppRun.idle(1500);
        assertTrue(AppRun.texts(chat), ChatRun.shows(chat, "爆料格式"));
        assertTrue(AppRun.texts(chat), AppRun.texts(chat).contains("小主，店里有好货？那就来爆料吧〜"));
        chat.finish();
        AppRun.pressTab((TabLayout) main.findViewById(R.id.main_tablayout), 0);
        AppRun.idle(300);
        // Back on tab 0, the official account's conversation shows with its greeting as the latest
        // line.
        assertTrue(AppRun.texts(main), AppRun.texts(main).contains("值得约爆料号\n爆料格式"));

        // the newest conversation (the official one, on top) is deleted from the list
        AppRun.press(ChatRun.viewWithText(main.findViewById(R.id.news_listview), "删除"));
        AppRun.idle(500);
        shown = AppRun.texts(main);
        assertTrue(shown, !shown.contains("爆料格式") && shown.contains("周顾客\n想订两个位子"));
    }

    @Test
    public void chatNeedsStoragePermissionAndNonBlankText() {
        ChatRun.shopOwner("13900090022", "吴老板", true);
        // Storage is mounted but deviceReady has not run yet, so the chat shows the permission
        // message and finishes.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity main = clientTab("13900090022");
        Activity chat = tapClient(main, "值得约爆料号");
        assertTrue(AppRun.texts(chat), AppRun.texts(chat).contains("请手动允许存储卡权限，否则无法聊天"));
        assertTrue(chat.isFinishing());

        // After deviceReady the same tap opens a working chat.
        ChatRun.deviceReady();
        chat = tapClient(main, "值得约爆料号");
        AppRun.idle(300);
        EditText input = (EditText) chat.findViewById(R.id.dialogue_message);
        input.setText("   ");
        // Whitespace-only text keeps send hidden and photo shown; text with a non-blank character
        // swaps them.
        assertEquals(View.GONE, chat.findViewById(R.id.dialogue_send).getVisibility());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.dialogue_photo).getVisibility());
        input.setText(" 好 ");
        assertEquals(View.VISIBLE, chat.findViewById(R.id.dialogue_send).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.dialogue_photo).getVisibility());
    }
}
