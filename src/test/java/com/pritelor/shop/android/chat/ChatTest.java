package com.pritelor.shop.android.chat;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.pritelor.shop.android.AppRun;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.activity.DialogueActivity;
import com.pritelor.stubs.server.CustomerClient;
import com.pritelor.stubs.server.ImClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * J19/J20: chats between the logged-in shop and a customer on the customer client, through
 * NewsFragment's ConnectionManager log-in, DialogueActivity and the IM stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private static Predicate<ImClient.Message> containing(final String text) {
        return new Predicate<ImClient.Message>() {
            @Override
            public boolean test(ImClient.Message m) {
                return CustomerClient.readMessage(m.dataContent).contains(text);
            }
        };
    }

    /** Opens the first conversation of the list, as a tap on it does. */
    static Activity openFirstConversation(Activity main) {
        ListView list = (ListView) main.findViewById(R.id.news_listview);
        list.performItemClick(list.getChildAt(1), 1, 0);
        Activity chat = AppRun.next();
        AppRun.idle(1500);
        return chat;
    }

    @Test
    public void customerWritesShopRepliesWithExpressionAndGetsAnswer() throws Exception {
        ChatRun.shopOwner("13900090001", "王老板", true);
        ChatRun.deviceReady();
        final Activity main = ChatRun.logInFromLauncher("13900090001");
        int shopId = com.pritelor.shop.android.util.UserInfoUtil.Instance.getUserInfo(main, true).getShopId();
        CustomerClient customer = ChatRun.customer("13900090101", "李顾客");
        customer.chat(shopId, "请问还有座位吗");

        // the conversation list shows the customer (nick from getNickAndHeadByImId), text and unread count
        assertTrue(AppRun.texts(main), ChatRun.shows(main, "请问还有座位吗"));
        assertTrue(AppRun.texts(main), ChatRun.shows(main, "李顾客"));
        String list = AppRun.texts(main);
        assertTrue(list, list.contains("王老板的店-商家版"));
        assertTrue(list, list.contains("\n1\n"));

        Activity chat = openFirstConversation(main);
        assertEquals(DialogueActivity.class, chat.getClass());
        assertTrue(AppRun.texts(chat), ChatRun.shows(chat, "请问还有座位吗"));

        // text with an expression from the panel
        EditText input = (EditText) chat.findViewById(R.id.dialogue_message);
        input.setText("有的，欢迎光临");
        chat.findViewById(R.id.dialogue_expression).performClick();
        AppRun.idle(300);
        ViewPager pager = (ViewPager) chat.findViewById(R.id.dialogue_expression_viewpager);
        GridView grid = (GridView) pager.getChildAt(0).findViewById(R.id.expression_itemgridview);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertTrue(input.getText().toString(), input.getText().toString().endsWith("^[biao1]^ "));
        chat.findViewById(R.id.dialogue_send).performClick();
        assertEquals("", input.getText().toString());

        ImClient.Message got = customer.getIm().waitFor(containing("有的，欢迎光临"), 5000);
        assertNotNull(customer.received().toString(), got);
        assertEquals("13900090001", got.from);
        assertEquals("text: 有的，欢迎光临^[biao1]^ ", CustomerClient.readMessage(got.dataContent));

        // the customer's answer comes into the open chat and the conversation list
        customer.getIm().send("13900090001", CustomerClient.textMessage("好的，马上到"));
        assertTrue(AppRun.texts(chat), ChatRun.shows(chat, "好的，马上到"));
        assertTrue(AppRun.texts(main), ChatRun.shows(main, "好的，马上到"));
        customer.close();
    }
}
