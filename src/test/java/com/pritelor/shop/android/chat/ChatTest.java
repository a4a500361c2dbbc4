/*
 * Runs end-to-end chat scenarios under Robolectric. Each test first calls customerWrites: it logs
 * a shop owner in through the launcher, has a customer client write to that shop's id, and opens
 * the resulting conversation. That call fills the main, chat, customer and shopPhone fields, which
 * every later helper reads, so it must come first in each test. Messages the shop sends are
 * confirmed on the customer side by polling its IM inbox through awaitCustomerGets. Messages the
 * customer sends are pushed in with customer.getIm().send as Base64-encoded JSON, and each test
 * closes its customer client once it is done with it.
 */
package com.pritelor.shop.android.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pritelor.shop.android.AppRun;
import com.pritelor.shop.android.Device;
import com.pritelor.shop.android.Finger;
import com.pritelor.shop.android.Keys;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.TestServers;
import com.pritelor.shop.android.activity.DialogueActivity;
import com.pritelor.shop.android.activity.MainActivity;
import com.pritelor.shop.android.activity.ScaleImageActivity;
import com.pritelor.shop.android.util.DateFormatUtil;
import com.pritelor.shop.android.util.UserInfoUtil;
import com.pritelor.stubs.server.CustomerClient;
import com.pritelor.stubs.server.ImClient;

import net.openmob.mobileimsdk.android.ClientCoreSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chats between the logged-in shop and a customer on the customer client, through
 * NewsFragment's ConnectionManager log-in, DialogueActivity and the IM stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * The screen holding the conversation list; the first test replaces it with the new
     * MainActivity after the app is launched again.
     */
    private Activity main;
    /**
     * The open DialogueActivity; send, pickFromGallery, record, snackbar and
     * openFirstConversation's callers all act on whatever this holds.
     */
    private Activity chat;
    private CustomerClient customer;
    /**
     * Checked as the sender of every message awaitCustomerGets accepts, and used as the recipient
     * whenever the customer sends through its IM client.
     */
    private String shopPhone;

    /**
     * Decodes each message's dataContent with CustomerClient.readMessage and tests for a plain
     * substring, so a prefix such as "image: file " matches any image message.
     */
    private static Predicate<ImClient.Message> containing(final String text) {
        return new Predicate<ImClient.Message>() {
            @Override
            public boolean test(ImClient.Message m) {
                return CustomerClient.readMessage(m.dataContent).contains(text);
            }
        };
    }

    /** Runs the app until the customer got a message containing the text; answers it as "type: content". */
    private String awaitCustomerGets(String text) {
        final Predicate<ImClient.Message> match = containing(text);
        // A one-element array, so the anonymous Check can hand the found message back out of ok().
        final ImClient.Message[] got = new ImClient.Message[1];
        ChatRun.waitFor(8000, new ChatRun.Check() {
            @Override
            public boolean ok() {
                // A timeout of 0 makes each call a single look into the inbox; ChatRun.waitFor
                // repeats it within the 8000 ms budget.
                got[0] = customer.getIm().waitFor(match, 0);
                return got[0] != null;
            }
        });
        // The failure text lists everything the customer received, so a miss shows what arrived
        // instead.
        assertNotNull(customer.received().toString(), got[0]);
        // The message must come from the shop's own account, not from another sender.
        assertEquals(shopPhone, got[0].from);
        return CustomerClient.readMessage(got[0].dataContent);
    }

    /** Opens the first conversation of the list, as a tap on it does. */
    private Activity openFirstConversation() {
        ListView list = (ListView) main.findViewById(R.id.news_listview);
        AppRun.pressItem(list, 1);
        // AppRun.next returns the activity the tap started; the 1500 ms idle gives the chat time
        // to settle before callers read its texts.
        Activity opened = AppRun.next();
        AppRun.idle(1500);
        return opened;
    }

    /** A certified shop logged in from the launcher; a customer writes to it; the shop opens the chat. */
    private void customerWrites(String shop, String cust, String text) throws Exception {
        // Set before anything else because awaitCustomerGets compares every sender with it.
        shopPhone = shop;
        // The last argument is the certified flag; MainScreenTest's false case shows an
        // uncertified shop losing the market tab.
        ChatRun.shopOwner(shop, "王老板", true);
        // Without this, opening a chat shows the storage-permission message and finishes, as
        // ClientListTest checks.
        ChatRun.deviceReady();
        main = ChatRun.logInFromLauncher(shop);
        customer = TestServers.customer(cust, "李顾客");
        // The shop id comes from the user info the app stored at log-in, so the message reaches
        // the shop that just logged in.
        customer.chat(UserInfoUtil.Instance.getUserInfo(main, true).getShopId(), text);
        assertTrue(AppRun.texts(main), ChatRun.shows(main, text));
        String list = AppRun.texts(main);
        // The list must show the customer's name line directly followed by the text, plus a line
        // reading just 1.
        assertTrue(list, list.contains("李顾客\n" + text + "\n") && list.contains("\n1\n"));
        chat = openFirstConversation();
        assertEquals(DialogueActivity.class, chat.getClass());
        assertTrue(AppRun.texts(chat), ChatRun.shows(chat, text));
    }

    /**
     * The customer's text as CustomerClient.textMessage writes it, stamped by a phone clock in step with the
     * shop's (the looper's clock here runs ahead of the wall clock that textMessage reads).
     */
    private static String textAfterNow(String text) {
        // Decodes the Base64 envelope that textMessage builds, parses its JSON, replaces the
        // timestamp, and encodes it again in the same form.
        JSONObject msg = JSON.parseObject(new String(Base64.getDecoder().decode(CustomerClient.textMessage(text)),
                StandardCharsets.UTF_8));
        // One second past the app's own clock: if DateFormatUtil reports 50 000, the message
        // carries 51 000 and sorts after anything the shop just sent.
        msg.put("timestamp", DateFormatUtil.Instance.currentTimeMillis() + 1000);
        return Base64.getEncoder().encodeToString(msg.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /** The customer's phone uploads a file as the app does (multipart "file"); its id. */
    private static String customerUpload(File file) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TestServers.api().getBaseUrl()
                + "file/uploadFile.action").openConnection();
        c.setDoOutput(true);
        // The boundary declared here must match the "--b0und" markers written into the body below,
        // or the server cannot split the parts.
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0und");
        OutputStream out = c.getOutputStream();
        out.write(("--b0und\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + file.getName()
                + "\"\r\nContent-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(java.nio.file.Files.readAllBytes(file.toPath()));
        out.write("\r\n--b0und--\r\n".getBytes(StandardCharsets.UTF_8));
        out.close();
        InputStream in = c.getInputStream();
        // The "\\A" delimiter makes the Scanner return the whole response as a single token.
        String answer = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        // The upload answer carries a fileIdList; only its first id is used, as one file was sent.
        return JSON.parseObject(answer).getJSONArray("fileIdList").getString(0);
    }

    private void send(String text) {
        ((EditText) chat.findViewById(R.id.dialogue_message)).setText(text);
        // Gives the screen a moment to react to the new text before the send button is pressed.
        AppRun.idle(100);
        AppRun.press(chat.findViewById(R.id.dialogue_send));
    }

    @Test
    public void customerWritesShopRepliesWithExpressionAndHistoryStays() throws Exception {
        customerWrites("13900090001", "13900090101", "请问还有座位吗");
        // The main screen title is built from the owner name that was passed to shopOwner.
        assertTrue(AppRun.texts(main), AppRun.texts(main).contains("王老板的店-商家版"));

        // long-press the customer's text: 复制
        Finger.longPress(ChatRun.viewWithText(chat.findViewById(R.id.dialogue_listview), "请问还有座位吗"));
        // The latest dialog is the long-press menu; its copy entry is found by its visible text.
        AppRun.press(ChatRun.viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "复制"));
        assertTrue(AppRun.texts(chat), ChatRun.shows(chat, "已复制"));
        ClipboardManager clip = (ClipboardManager) chat.getSystemService(Activity.CLIPBOARD_SERVICE);
        // The clipboard must hold exactly the message text, with no name or time attached.
        assertEquals("请问还有座位吗", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // text with an expression from the panel
        EditText input = (EditText) chat.findViewById(R.id.dialogue_message);
        input.setText("有的，欢迎光临");
        AppRun.press(chat.findViewById(R.id.dialogue_expression));
        AppRun.idle(300);
        ViewPager pager = (ViewPager) chat.findViewById(R.id.dialogue_expression_viewpager);
        // Item 0 of the first pager page's grid is the first expression; pressing it appends its
        // code, ending in "^[biao1]^ ", after the typed text.
        GridView grid = (GridView) pager.getChildAt(0).findViewById(R.id.expression_itemgridview);
        AppRun.pressItem(grid, 0);
        assertTrue(input.getText().toString(), input.getText().toString().endsWith("^[biao1]^ "));
        AppRun.press(chat.findViewById(R.id.dialogue_send));
        // Sending clears the input field.
        assertEquals("", input.getText().toString());
        // The customer receives type "text" with the expression code kept inline, trailing space
        // included.
        assertEquals("text: 有的，欢迎光临^[biao1]^ ", awaitCustomerGets("有的，欢迎光临"));

        // the customer's answer comes into the open chat and the conversation list
        customer.getIm().send(shopPhone, textAfterNow("好的，马上到"));
        assertTrue(AppRun.texts(chat), ChatRun.shows(chat, "好的，马上到"));
        assertTrue(AppRun.texts(main), ChatRun.shows(main, "好的，马上到"));
        customer.close();

        // the app starts again: the list and the chat come from the database
        chat.finish();
        main.finish();
        AppRun.launch();
        // Gives the launcher time to move on to MainActivity before AppRun.next reads it.
        AppRun.idle(1600);
        main = AppRun.next();
        assertEquals(MainActivity.class, main.getClass());
        assertTrue(AppRun.texts(main), ChatRun.shows(main, "好的，马上到"));
        chat = openFirstConversation();
        String history = AppRun.texts(chat);
        // Each indexOf must increase, so the history keeps the customer text, the shop reply and
        // the answer in sending order.
        assertTrue(history, history.indexOf("请问还有座位吗") < history.indexOf("有的，欢迎光临")
                && history.indexOf("有的，欢迎光临") < history.indexOf("好的，马上到"));
    }

    @Test
    public void imagesGoBothWaysAndOpenInTheViewer() throws Exception {
        customerWrites("13900090002", "13900090102", "有菜单吗");
        File picked = new File(AppRun.app().getCacheDir(), "menu.png");
        // A blank 1200 by 900 PNG written into the app cache, where the picked URI will point.
        ImageIO.write(new BufferedImage(1200, 900, BufferedImage.TYPE_INT_RGB), "png", picked);

        pickFromGallery(picked);

        // Image messages read as "image: file " followed by the uploaded file's id, which the next
        // line cuts off.
        String got = awaitCustomerGets("image: file ");
        String fileId = got.substring("image: file ".length());
        InputStream in = new URL(TestServers.api().getBaseUrl() + "file/downloadFile.action?id=" + fileId).openStream();
        byte[] head = new byte[4];
        assertEquals(4, in.read(head));
        in.close();
        // Read as ISO-8859-1 so each byte becomes one char; the four bytes must be the PNG
        // signature, showing the server stores a PNG.
        assertEquals("\u0089PNG", new String(head, "ISO-8859-1"));

        // tap the image, long-press, save
        AppRun.idle(500);
        View picture = null;
        ListView messages = (ListView) chat.findViewById(R.id.dialogue_listview);
        // Scans only the laid-out rows and stops at the first one whose picture view is visible.
        for (int i = 0; i < messages.getChildCount() && picture == null; i++) {
            View p = messages.getChildAt(i).findViewById(R.id.dialogue_picturetop);
            picture = p != null && p.getVisibility() == View.VISIBLE ? p : null;
        }
        assertNotNull(picture);
        AppRun.press(picture);
        Activity scale = AppRun.next();
        assertEquals(ScaleImageActivity.class, scale.getClass());
        AppRun.idle(500);
        Finger.longPress(scale.findViewById(R.id.scaleimage));
        Dialog save = ShadowDialog.getLatestDialog();
        AppRun.press(ChatRun.viewWithText(save.getWindow().getDecorView(), "保存到手机"));
        assertTrue(AppRun.texts(scale), ChatRun.shows(scale, "图片已保存至"));
        String[] saved = new File(Keys.DIR.Pic_Save_Dir).list();
        // Exactly one file in the save directory, the one just saved.
        assertEquals(1, saved.length);
        scale.finish();

        // the customer sends a picture back: the chat downloads it and the viewer shows it
        File photo = new File(AppRun.app().getCacheDir(), "seat.png");
        ImageIO.write(new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB), "png", photo);
        // Reuses a freshly stamped text envelope, then turns it into an image message whose data
        // is a JSON string with the uploaded id and its 300 by 400 size.
        JSONObject msg = JSON.parseObject(new String(Base64.getDecoder().decode(textAfterNow("")), StandardCharsets.UTF_8));
        msg.put("type", "image");
        msg.put("data", "{\"imageId\":\"" + customerUpload(photo) + "\",\"width\":300,\"height\":400}");
        customer.getIm().send(shopPhone, Base64.getEncoder().encodeToString(msg.toJSONString().getBytes(StandardCharsets.UTF_8)));
        AppRun.idle(1500);
        // Scrolls to the newest message so its row is laid out and reachable through getChildAt.
        messages.setSelection(messages.getCount() - 1);
        AppRun.idle(300);
        View last = null;
        // Unlike the earlier loop this does not stop, so it keeps the last visible picture, the
        // customer's.
        for (int i = 0; i < messages.getChildCount(); i++) {
            View p = messages.getChildAt(i).findViewById(R.id.dialogue_picturetop);
            last = p != null && p.getVisibility() == View.VISIBLE ? p : last;
        }
        AppRun.press(last);
        scale = AppRun.next();
        AppRun.idle(500);
        // The viewer's image view must be enabled after the download.
        assertTrue(AppRun.texts(scale), scale.findViewById(R.id.scaleimage).isEnabled());

        // a picked file that no picture can be read from is refused (Robolectric's bitmap decoder
        // takes any existing file for a picture, so a vanished one stands for it)
        File notImage = new File(AppRun.app().getCacheDir(), "gone.jpg");
        pickFromGallery(notImage);
        assertTrue(AppRun.texts(chat), ChatRun.shows(chat, "请选择有效的图片！"));
        customer.close();
    }

    /** A panorama whose shorter side is five times 400 is sent with that side at 400. */
    @Test
    public void panoramaIsSentScaledToItsShorterSide() throws Exception {
        customerWrites("13900090005", "13900090105", "有全景照片吗");
        File picked = new File(AppRun.app().getCacheDir(), "panorama.jpg");
        // 1800 wide by 6000 high, so the width is the shorter side.
        Device.writeJpeg(picked, 1800, 6000);
        pickFromGallery(picked);

        String fileId = awaitCustomerGets("image: file ").substring("image: file ".length());
        BufferedImage sent = ImageIO.read(new URL(TestServers.api().getBaseUrl() + "file/downloadFile.action?id=" + fileId));
        // Scaling the 1800 side to 400 divides by 4.5, so the height becomes 6000 / 4.5 = 1333.3,
        // kept as 1333.
        assertEquals(400, sent.getWidth());
        assertEquals(1333, sent.getHeight());
        customer.close();
    }

    /** Taps the photo button, 从手机相册选择, and the gallery answers with the file. */
    private void pickFromGallery(File picked) {
        AppRun.press(chat.findViewById(R.id.dialogue_photo));
        AppRun.idle(100);
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        AppRun.pressItem(choose.getListView(), 1);           // 从手机相册选择
        // The photo menu's gallery entry must start an ACTION_PICK for a result; the intent is
        // captured so it can be answered.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        // Drops the pick from the application's started-activity queue so it is not seen again as
        // a started activity.
        shadowOf(AppRun.app()).clearNextStartedActivities();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers as a gallery would, with the file's URI as the result data.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }

    /** Holds the speak button while the microphone hears the given sound. */
    private void record(byte[] sound, long holdMillis) {
        // Static state the recorder reads while the button is held; an empty array means the
        // microphone gave nothing.
        Device.sound = sound;
        // Press, hold for the given time, release: one recording per call.
        Finger.down(chat.findViewById(R.id.dialogue_speak)).hold(holdMillis).up();
    }

    /** The snackbar with the text shows, then goes: it covers the speak button meanwhile. */
    private void snackbar(final String text) {
        assertTrue(AppRun.texts(chat), ChatRun.shows(chat, text));
        // Waits up to 5000 ms for the text to disappear, so the next recording can reach the
        // uncovered speak button.
        assertTrue(ChatRun.waitFor(5000, new ChatRun.Check() {
            @Override
            public boolean ok() {
                return !AppRun.texts(chat).contains(text);
            }
        }));
    }

    @Test
    public void heldVoiceIsUploadedAndSentShortOrEmptyOnesAreNot() throws Exception {
        customerWrites("13900090003", "13900090103", "能发语音吗");
        // Switches the input to voice so the speak button is shown.
        AppRun.press(chat.findViewById(R.id.dialogue_voice));
        AppRun.idle(200);
        // The bytes begin with the AMR header "#!AMR\n", which the download check below compares.
        byte[] amr = "#!AMR\n voice frames".getBytes("ISO-8859-1");

        record(amr, 2300);                                        // held 2.3 s
        String got = awaitCustomerGets("voice: file ");
        String fileId = got.substring("voice: file ".length());
        InputStream in = new URL(TestServers.api().getBaseUrl() + "file/downloadFile.action?id=" + fileId).openStream();
        byte[] head = new byte[6];
        assertEquals(6, in.read(head));
        in.close();
        assertEquals("#!AMR\n", new String(head, "ISO-8859-1"));
        // The 2.3 s hold shows as 2", so the length is shown in whole seconds, rounded down.
        assertTrue(AppRun.texts(chat), ChatRun.shows(chat, "2\""));

        // A zero-length hold is refused with the too-short message and sends nothing.
        record(amr, 0);
        snackbar("录音时间太短");
        record(new byte[0], 0);                                   // the microphone gave nothing
        snackbar("请检查录音权限设置");

        // sliding off the button shows the cancel hint, each time; a cancelled recording is not sent
        for (int i = 0; i < 2; i++) {
            View speak = chat.findViewById(R.id.dialogue_speak);
            // Moves the finger half the button width plus 20 px to the left, off the button, which
            // brings up the cancel hint in the recording dialog.
            Finger finger = Finger.down(speak).move(-speak.getWidth() / 2f - 20, 0);
            Dialog speaking = ShadowDialog.getLatestDialog();
            assertEquals(View.VISIBLE, speaking.findViewById(R.id.dialogue_recordingcancellayout).getVisibility());
            finger.up();
            // Lifting the finger while off the button closes the dialog without sending.
            assertFalse(speaking.isShowing());
        }
        // Gives any wrongly sent recording time to reach the customer before counting.
        AppRun.idle(1000);
        int voices = 0;
        for (String m : customer.received()) {
            voices += m.contains(": voice: ") ? 1 : 0;
        }
        // Of the five presses, only the 2.3 s one reached the customer.
        assertEquals(1, voices);
        customer.close();
    }

    @Test
    public void messageFailedWhileOfflineIsResent() throws Exception {
        Device.wire();
        customerWrites("13900090004", "13900090104", "在吗");
        // the network goes down: the message can't go out
        Device.network(false);

        send("稍等一下");
        final View[] error = new View[1];
        final ListView messages = (ListView) chat.findViewById(R.id.dialogue_listview);
        // Waits up to 5000 ms for any laid-out row to show its error icon, and keeps that icon for
        // the tap below.
        assertTrue(ChatRun.waitFor(5000, new ChatRun.Check() {
            @Override
            public boolean ok() {
                for (int i = 0; i < messages.getChildCount(); i++) {
                    View e = messages.getChildAt(i).findViewById(R.id.dialogue_errorimage);
                    if (e != null && e.getVisibility() == View.VISIBLE) {
                        error[0] = e;
                        return true;
                    }
                }
                return false;
            }
        }));
        // The failed message must not have reached the customer at all.
        assertFalse(customer.received().toString().contains("稍等一下"));

        // back on line, the user taps the failed message
        Device.network(true);
        // The tap is made only after the IM SDK reports itself reconnected, so the resend can go
        // out.
        assertTrue(ChatRun.waitFor(5000, new ChatRun.Check() {
            @Override
            public boolean ok() {
                return ClientCoreSDK.getInstance().isConnectedToServer();
            }
        }));
        AppRun.press(error[0]);
        AppRun.idle(100);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button of the question dialog confirms the resend.
        AppRun.press(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("text: 稍等一下", awaitCustomerGets("稍等一下"));
        AppRun.idle(500);
        String shown = AppRun.texts(chat);
        // Equal first and last positions mean the text is shown once: the resend reuses the failed
        // entry instead of adding another.
        assertEquals(shown.indexOf("稍等一下"), shown.lastIndexOf("稍等一下"));
        customer.close();
    }
}
