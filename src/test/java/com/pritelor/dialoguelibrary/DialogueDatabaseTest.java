/*
 * Exercises the chat storage end to end under Robolectric: DBFlow is started on DataBaseBean with
 * a SQLCipherHelperImpl open helper, two contacts are saved, and each test writes and reads
 * messages or conversation rows. Messages pass through MessageParseUtil's wire format before being
 * stored, so the tests cover both the text form and the columns. Conversation rows are summed with
 * an aggregate query to check unread totals.
 */
package com.pritelor.dialoguelibrary;

import android.app.Application;

import com.pritelor.dialoguelibrary.bean.DataBaseBean;
import com.pritelor.dialoguelibrary.bean.DialogueBean;
import com.pritelor.dialoguelibrary.bean.DialogueBean_Table;
import com.pritelor.dialoguelibrary.bean.DialogueContact;
import com.pritelor.dialoguelibrary.bean.ImageMessageBody;
import com.pritelor.dialoguelibrary.bean.MessageDirect;
import com.pritelor.dialoguelibrary.bean.MessageType;
import com.pritelor.dialoguelibrary.bean.NewsDataBean;
import com.pritelor.dialoguelibrary.bean.NewsDataBean_Table;
import com.pritelor.dialoguelibrary.bean.TextMessageBody;
import com.pritelor.dialoguelibrary.database.SQLCipherHelperImpl;
import com.pritelor.dialoguelibrary.util.DeviceUuidFactory;
import com.pritelor.dialoguelibrary.util.EncryptUtils;
import com.pritelor.dialoguelibrary.util.MessageParseUtil;
import com.raizlabs.android.dbflow.config.DatabaseConfig;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseHelperListener;
import com.raizlabs.android.dbflow.structure.database.OpenHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogueDatabaseTest {

    /**
     * Both contacts are saved in setUp before any message or conversation row refers to them.
     */
    private DialogueContact customer;
    private DialogueContact shop;

    @Before
    public void setUp() {
        final Application app = RuntimeEnvironment.getApplication();
        // start-up order of AppLike/AppUtil: EncryptUtils.initContext, then the database if canInit
        EncryptUtils.initContext(app);
        assertTrue(DeviceUuidFactory.Instance.canInit(app));
        FlowManager.init(new FlowConfig.Builder(app)
                .addDatabaseConfig(new DatabaseConfig.Builder(DataBaseBean.class)
                        .openHelper(new DatabaseConfig.OpenHelperCreator() {
                            @Override
                            public OpenHelper createHelper(DatabaseDefinition definition, DatabaseHelperListener listener) {
                                // Every database under this config is opened through
                                // SQLCipherHelperImpl with the secret EncryptUtils returns for the
                                // app.
                                return new SQLCipherHelperImpl(definition, listener, EncryptUtils.getSecret(app));
                            }
                        }).build())
                .build());
        customer = contact("im-c1", "顾客");
        shop = contact("im-s1", "小店");
        // shop was already saved inside contact(); saving again with shopId 12 must update that
        // row, which receivedMessageIsStoredAndReadBack checks through loaded.getTo().
        shop.setShopId(12);
        shop.save();
    }

    private static DialogueContact contact(String userId, String nickName) {
        DialogueContact contact = new DialogueContact();
        contact.setUserId(userId);
        contact.setNickName(nickName);
        contact.save();
        return contact;
    }

    @Test
    public void receivedMessageIsStoredAndReadBack() {
        long sent = 1500000000000L;
        String wire = MessageParseUtil.createMessage(MessageType.TEXT, new TextMessageBody("你好 ^[biao3]^"), sent);
        // Parsed with a receive time 5000 ms later; the assertion on getMsgTime expects the sent
        // time carried in the message, not this one.
        DialogueBean received = MessageParseUtil.parseMessageByBody(wire, sent + 5000);
        // The server id is the key the query below uses to find the row again.
        received.setMsgServerId("fp-1");
        received.setFrom(customer);
        received.setTo(shop);
        received.insert();
        // insert fills in the row id, so it must be positive afterwards.
        assertTrue(received.getMsgId() > 0);

        DialogueBean loaded = SQLite.select().from(DialogueBean.class)
                .where(DialogueBean_Table.msgServerId.eq("fp-1")).querySingle();
        assertEquals(received.getMsgId(), loaded.getMsgId());
        assertEquals(MessageType.TEXT, loaded.getType());
        // A message built by parseMessageByBody is stored with direct RECEIVE.
        assertEquals(MessageDirect.RECEIVE, loaded.getDirect());
        assertEquals(sent, loaded.getMsgTime());
        assertEquals("顾客", loaded.getFrom().getNickName());
        assertEquals("im-s1", loaded.getTo().getUserId());
        assertEquals(12, loaded.getTo().getShopId());
        // The body is kept as a string column and parsed again; the emoticon marker must come back
        // unchanged.
        TextMessageBody body = (TextMessageBody) MessageParseUtil.parseBodyByStr(loaded.getBodyStr());
        assertEquals("你好 ^[biao3]^", body.getMessage());

        loaded.delete();
        assertNull(SQLite.select().from(DialogueBean.class).where(DialogueBean_Table.msgServerId.eq("fp-1")).querySingle());
    }

    @Test
    public void imageMessageSendsIdAndSizeButNotTheLocalPath() {
        ImageMessageBody image = new ImageMessageBody("file-9", 640, 480);
        image.setLocalUrl("/sdcard/chat/image_1");
        // Example: the id "file-9" and size 640x480 survive the round trip, while the local path
        // set on the sender's copy reads back as null.
        String wire = MessageParseUtil.createMessage(MessageType.IMAGE, image, 1L);
        ImageMessageBody parsed = (ImageMessageBody) MessageParseUtil.parseBodyByStr(wire);
        assertEquals("file-9", parsed.getImageId());
        assertEquals(640, parsed.getWidth());
        assertEquals(480, parsed.getHeight());
        assertNull(parsed.getLocalUrl());
    }

    @Test
    public void unreadCountsAddUpOverConversations() {
        // Two rows for the same userId 7 and userType 2 but different contacts, with unread 2 and
        // 3.
        news(customer, 2);
        news(shop, 3);
        // The SUM is aliased to the unread column name so DBFlow maps the total into the unread
        // field of a NewsDataBean: 2 + 3 = 5.
        NewsDataBean total = SQLite.select(Method.sum(NewsDataBean_Table.unread).as(NewsDataBean_Table.unread.toString()))
                .from(NewsDataBean.class).querySingle();
        assertEquals(5, total.getUnread());

        // opening a conversation clears its count (NewsFragment: setUnread(0) then update)
        NewsDataBean row = SQLite.select().from(NewsDataBean.class)
                .where(NewsDataBean_Table.userId.eq(7))
                .and(NewsDataBean_Table.userType.eq(2))
                .and(NewsDataBean_Table.contact_userId.eq("im-c1")).querySingle();
        assertEquals("顾客", row.getContact().getNickName());
        row.setUnread(0);
        // Clearing the customer's row leaves only the shop's 3.
        row.update();
        total = SQLite.select(Method.sum(NewsDataBean_Table.unread).as(NewsDataBean_Table.unread.toString()))
                .from(NewsDataBean.class).querySingle();
        assertEquals(3, total.getUnread());
    }

    @Test
    public void conversationWithoutContactIsSavedOnceAndDeleted() {
        NewsDataBean bean = new NewsDataBean();
        bean.setUserId(7);
        bean.setUserType(2);
        bean.setContent("hi");
        bean.save();
        bean.setUnread(4);
        // The first save inserts the row; the second, on the same object, must update it to 4, so
        // the query finds one row, not two.
        bean.save();

        List<NewsDataBean> rows = SQLite.select().from(NewsDataBean.class)
                .where(NewsDataBean_Table.userId.eq(7)).queryList();
        assertEquals(1, rows.size());
        assertEquals(4, rows.get(0).getUnread());

        bean.delete();
        assertEquals(0, SQLite.select().from(NewsDataBean.class).where(NewsDataBean_Table.userId.eq(7)).queryList().size());
    }

    /**
     * Uses insert, so each call adds a new row.
     */
    private static void news(DialogueContact contact, int unread) {
        NewsDataBean bean = new NewsDataBean();
        bean.setContact(contact);
        bean.setUserId(7);
        bean.setUserType(2);
        bean.setContent("hi");
        bean.setTimestamp(1000L);
        bean.setUnread(unread);
        bean.insert();
    }
}
