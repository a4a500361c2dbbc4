/*
 * Runs one chat screen between the logged-in user and a single contact, passed in as the
 * "Dialogue_User" intent extra. init checks login, the contact, storage and permissions, then
 * LoadMsgAsync pages stored DialogueBean rows into a DialogueAdapter, ten at a time. After the
 * first page, checkContactChanged either seeds welcome messages for one fixed official contact or
 * asks the server about the chat. Outgoing text, voice, image and resent messages are stamped with
 * a Protocal fingerprint, shown at once, posted on EventBus and inserted locally. Send results,
 * incoming messages and contact updates come back through EventBus subscribers. The static
 * currentDialogueContact is set in init and cleared in finish.
 */
package com.pritelor.shop.android.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.util.FileUtil;
import com.pritelor.common.util.LogUtil;
import com.pritelor.common.util.ThreadPoolAsyncTask;
import com.pritelor.dialoguelibrary.adapter.DialogueAdapter;
import com.pritelor.dialoguelibrary.adapter.ExpressionPagerAdapter;
import com.pritelor.dialoguelibrary.bean.ActivityMessageBody;
import com.pritelor.dialoguelibrary.bean.ContactType;
import com.pritelor.dialoguelibrary.bean.DialogueBean;
import com.pritelor.dialoguelibrary.bean.DialogueBean_Table;
import com.pritelor.dialoguelibrary.bean.DialogueContact;
import com.pritelor.dialoguelibrary.bean.DialogueContact_Table;
import com.pritelor.dialoguelibrary.bean.ExpressionBean;
import com.pritelor.dialoguelibrary.bean.ImageMessageBody;
import com.pritelor.dialoguelibrary.bean.MessageStatus;
import com.pritelor.dialoguelibrary.bean.MessageType;
import com.pritelor.dialoguelibrary.bean.NewsDataBean;
import com.pritelor.dialoguelibrary.bean.NewsDataBean_Table;
import com.pritelor.dialoguelibrary.bean.TextMessageBody;
import com.pritelor.dialoguelibrary.bean.VoiceMessageBody;
import com.pritelor.dialoguelibrary.bean.VoicePlayClickListener;
import com.pritelor.dialoguelibrary.interfaces.DialogueCompressListener;
import com.pritelor.dialoguelibrary.util.DialogueUtil;
import com.pritelor.dialoguelibrary.util.ExpressionParser;
import com.pritelor.dialoguelibrary.util.FileHttpUtil;
import com.pritelor.dialoguelibrary.util.ImageCompressUtil;
import com.pritelor.dialoguelibrary.util.MessageParseUtil;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;
import com.pritelor.dialoguelibrary.util.VoiceRecorderUtil;
import com.pritelor.dialoguelibrary.widget.DialogueSpeakDialog;
import com.pritelor.dialoguelibrary.widget.LoadMsgListView;
import com.pritelor.dialoguelibrary.widget.SpeakTextView;
import com.pritelor.shop.android.AppPageDispatch;
import com.pritelor.shop.android.Keys;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity;
import com.pritelor.shop.android.http.ResponseBean;
import com.pritelor.shop.android.http.UrlHelper;
import com.pritelor.shop.android.http.interfaces.HttpResponse;
import com.pritelor.shop.android.model.UserBean;
import com.pritelor.shop.android.model.UserNickHeadBean;
import com.pritelor.shop.android.util.DateFormatUtil;
import com.pritelor.shop.android.util.DialogUtil;
import com.pritelor.shop.android.util.DialogueActionUtil;
import com.pritelor.shop.android.util.PhotographUtil;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.openmob.mobileimsdk.server.protocal.Protocal;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class DialogueActivity extends PriteLorBaseActivity {

    /**
     * List with a pull-to-load header; its load request reaches LoadMsgListener, and while it is
     * loading DialogueListTouchListener consumes touches.
     */
    @BindView(R.id.dialogue_listview)
    LoadMsgListView mListView;
    @BindView(R.id.actionbar_back)
    TextView actionbarBack;

    @BindView(R.id.dialogue_voice)
    ImageView voiceImage;

    /**
     * Hold-to-speak row; DialogueClickListener shows either this or messageLayout, never both.
     */
    @BindView(R.id.dialogue_voicelayout)
    LinearLayout voiceLayout;
    @BindView(R.id.dialogue_speak)
    SpeakTextView dialogueSpeak;

    /**
     * Keyboard and emoji icons are shown in alternation: the keyboard icon only while the emoji
     * panel is open.
     */
    @BindView(R.id.dialogue_keyboard)
    ImageView dialogueKeyboard;
    @BindView(R.id.dialogue_writing)
    ImageView writingImage;
    @BindView(R.id.dialogue_messagelayout)
    LinearLayout messageLayout;
    @BindView(R.id.dialogue_message)
    EditText messageEditText;
    /**
     * Takes focus when the emoji panel opens, so the edit text loses focus and MessageFocus does
     * not immediately close the panel again.
     */
    @BindView(R.id.emptyview)
    View emptyView;
    @BindView(R.id.dialogue_expression)
    ImageView dialogueExpression;
    @BindView(R.id.dialogue_photo)
    ImageView dialoguePhoto;
    /**
     * Swapped with dialoguePhoto by MessageChanged: visible only while the input holds non-blank
     * text, which is the only guard sendTextMessage has against empty messages.
     */
    @BindView(R.id.dialogue_send)
    TextView dialogueSend;

    @BindView(R.id.dialogue_expression_layout)
    FrameLayout expressionLayout;
    @BindView(R.id.dialogue_expression_viewpager)
    ViewPager expressionViewpager;
    @BindView(R.id.dialogue_expression_pageindicator)
    CirclePageIndicator expressionPageIndicator;

    private DialogueAdapter mAdapter;

    /**
     * Per-user directories built in init from the user id. Recordings and compressed images are
     * written here, and the adapter gets both paths to read them back.
     */
    private String UserVoicePath;
    private String UserImagePath;
    /**
     * Bundle key under which the camera output path survives activity recreation.
     */
    private String saveTakePicFile = "saveTakePicFile";

    /**
     * refreshAdapter notifies only when canNotify is true; during a scroll it sets shouldNotify,
     * and DialogueListScroll flushes one notify when the list goes idle.
     */
    private boolean canNotify = true;
    private boolean shouldNotify = false;

    /**
     * Minimum duration of an older-page load, so the loading header stays visible. A query taking
     * 200 ms is padded with an 800 ms sleep; the first load (offset 0) is never padded.
     */
    private static final long loadMsgMinTime = 1000;
    /**
     * Page size; a page shorter than this tells the list there is nothing older to load.
     */
    private static final int loadSize = 10;
    /**
     * Number of rows already shown when a page is requested. 0 marks the first load, which
     * replaces the list and triggers checkContactChanged; anything else prepends.
     */
    private int loadOffset = 0;

    /**
     * Static so other screens can read the open contact through getCurrentContact. It is assigned
     * in init, nulled in finish, and its fields are updated in place by onGetDialogueContactInfo.
     */
    private static DialogueContact currentDialogueContact;
    private DialogueContact loginUser;

    private ClipboardManager clipboardManager;

    /**
     * Fixed welcome texts and fixed message ids. The ids let checkContactChanged find an earlier
     * welcome in the database, so it is not inserted twice.
     */
    private static final String discloseMsg = "小主，店里有好货？那就来爆料吧〜";
    private static final String discloseFp = "5c8a4732-c27d-4d7b-b469-80b074214abc";

    private static final String discloseMsg2 = "爆料格式：品质好货名  + 原价 +  超值价  + 活动时间 + 推荐理由。噢，别忘了好货美图哦〜";
    private static final String discloseFp2 = "80b6a52e-8d9e-4a09-bac4-ff177ef998eb";

    /**
     * Limits the welcome check to once per activity instance.
     */
    private boolean hasAddDisClose = false;

    /**
     * Returns null when no chat screen has been opened or after the last one called finish.
     */
    public static DialogueContact getCurrentContact() {
        return currentDialogueContact;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_dialogue;
    }

    /**
     * Startup order matters: login and contact checks come first because later steps read the user
     * id and the contact. The directory paths are needed by makeDirs. The adapter must exist
     * before loadLocalData fills it.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        if (!isLoggedIn()) {
            AppPageDispatch.startLogin(this);
            toast("请登录！");
            finish();
            return;
        }
        // Missing extra or a contact with an empty user id ends the screen; finish then nulls the
        // static again.
        currentDialogueContact = getIntent().getParcelableExtra("Dialogue_User");
        if (currentDialogueContact == null || TextUtils.isEmpty(currentDialogueContact.getUserId())) {
            toast("参数错误");
            finish();
            return;
        }
        String backStr = "消息";
        // Sums the logged-in shop's unread counts to build the back label. A sum of 0 or
        // no result leaves the plain label.
        NewsDataBean result = SQLite.select(Method.sum(NewsDataBean_Table.unread).as(NewsDataBean_Table.unread.toString()))
                .from(NewsDataBean.class).where(NewsDataBean_Table.userId.eq(getUserInfoId()))
                .and(NewsDataBean_Table.userType.eq(2)).querySingle();
        if (result != null && result.getUnread() > 0) {
            // Unlike onUpdateUnread there is no 99+ cap here, so a sum of 120 shows as (120).
            backStr = backStr + "(" + String.valueOf(result.getUnread()) + ")";
        }
        actionbarBack.setText(backStr);

        // The same loginUser object is reused as from or to on every message built here and in the
        // query filters.
        loginUser = getLoginUserContact();

        // Each button gets its own listener instance; the listener picks its action from the
        // clicked view's id.
        voiceImage.setOnClickListener(new DialogueClickListener());
        writingImage.setOnClickListener(new DialogueClickListener());
        dialogueExpression.setOnClickListener(new DialogueClickListener());
        dialogueKeyboard.setOnClickListener(new DialogueClickListener());
        dialoguePhoto.setOnClickListener(new DialogueClickListener());
        dialogueSend.setOnClickListener(new DialogueClickListener());
        // Posted 1000 ms later on the UI thread; until then the pager has no adapter, so no emoji
        // can be tapped, and the indicator is not attached.
        expressionViewpager.postDelayed(new Runnable() {
            @Override
            public void run() {
                ExpressionPagerAdapter adapter = new ExpressionPagerAdapter(DialogueActivity.this);
                expressionViewpager.setAdapter(adapter);
                adapter.setExpressionClickListener(new DialogueExpressionClick());
                expressionPageIndicator.setViewPager(expressionViewpager);
            }
        }, 1000);

        messageEditText.setOnFocusChangeListener(new MessageFocus());
        messageEditText.addTextChangedListener(new MessageChanged());

        // Paths are computed before the storage checks because makeDirs below creates them.
        UserVoicePath = DialogueUtil.getVoiceFilePathByUser(Keys.DIR.Dialogue_Dir, String.valueOf(getUserInfoId()), "voice");
        UserImagePath = DialogueUtil.getImageFilePathByUser(Keys.DIR.Dialogue_Dir, String.valueOf(getUserInfoId()), "image");
        if (!PhoneInfoUtil.isExternalStorageWritable() || !PhoneInfoUtil.isExternalStorageReadable()) {
            snackShow("无法读写存储卡");
            finish();
            return;
        }
        // A low free-space value only warns; the screen stays open.
        if (PhoneInfoUtil.getSDFreeSize() < 50) {
            snackShow("存储卡剩余空间不足，可能无法保存聊天记录");
        }
        // If the storage permission is not yet granted, the check fails and makeDirs is skipped by
        // short-circuit. Either failure ends the screen.
        if (!baseCheckPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, DialogueStorageCode) || !makeDirs()) {
            snackShow("请手动允许存储卡权限，否则无法聊天");
            finish();
            return;
        }

        UserBean userBean = getUserInfo();
        String loginUserImg = FileHttpUtil.getImgUrl(userBean.getHeadImg());
        // Starts with an empty list; LoadMsgAsync fills it. The login user's head image URL is
        // resolved once here for outgoing rows.
        mAdapter = new DialogueAdapter(this, UserImagePath, UserVoicePath, loginUserImg, new ArrayList<DialogueBean>());
        mAdapter.setShopApp(true);
        mAdapter.setCurrentTimeListener(new DialogueCurrentTime());
        mListView.setAdapter(mAdapter);
        mListView.setOnTouchListener(new DialogueListTouchListener());
        mListView.setLoadingMsgOnScrollListener(new DialogueListScroll());
        mListView.setLoadingMsgListener(new LoadMsgListener());
        mAdapter.setDialogueFileListener(new DialogueActivity.FileListener());
        mAdapter.setMsgClickListener(new DialogueMsgClick());
        mAdapter.setMsgLongClickListener(new DialogueMsgLongClick());
        dialogueSpeak.setSpeakListener(new PressToSpeakListener());

        // Vertical slack in pixels beyond the speak button before a release counts as cancel. With
        // a 1920 px screen, a 72 px status bar and density 3: (1920 − 72 − 540) / 2 − 150 = 504.
        cancelDistance = (DisplayUtil.getScreenHeight() - DisplayUtil.getStatusHeight(this) - DisplayUtil.dp2px(180)) / 2 - DisplayUtil.dp2px(50);

        // First page (loadOffset 0); its onPostExecute is what starts checkContactChanged.
        loadLocalData();

        // Tells listeners on the unread-reset tag that this contact's unread count should be
        // cleared, posting the result of createClone rather than the static object.
        EventBus.getDefault().post(DialogueContact.createClone(currentDialogueContact), "Event_DialogueList_UnreadReset");

        setActionbarTitle(currentDialogueContact.getNickName());
    }

    /**
     * Returns true only when both directories exist afterwards. If the image directory can't be
     * made, the voice mkdirs is skipped by the && and the result stays false.
     */
    private boolean makeDirs() {
        boolean result = true;
        if (!new File(UserImagePath).exists()) {
            result = new File(UserImagePath).mkdirs();
        }
        if (!new File(UserVoicePath).exists()) {
            if (result && new File(UserVoicePath).mkdirs()) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Uses the current loadOffset, which is 0 when called from init.
     */
    private void loadLocalData() {
        new LoadMsgAsync().executeThreadPool();
    }

    /**
     * Builds a received text message from the current contact to loginUser with a fixed id, shows
     * and posts it, then inserts it. It then chains the second welcome text.
     */
    private void addDiscloseWelcome() {
        final DialogueBean bean = DialogueBean.createReceiveMessage(MessageType.TEXT);
        TextMessageBody body = new TextMessageBody(discloseMsg);
        bean.setBody(body);
        String bodyStr = MessageParseUtil.createMessage(MessageType.TEXT, body, DateFormatUtil.Instance.currentTimeMillis());
        bean.setBodyStr(bodyStr);
        bean.setMsgTime(DateFormatUtil.Instance.currentTimeMillis());
        bean.setStatus(MessageStatus.SUCCESS);
        bean.setFrom(DialogueContact.createClone(currentDialogueContact));
        bean.setTo(loginUser);
        bean.setMsgServerId(discloseFp);
        mAdapter.addDataToBottom(bean);
        refreshAdapter();
        EventBus.getDefault().post(bean, "Event_Receive_Welcome_Message");
        bean.insert();
        addDiscloseWelcome2();
    }

    /**
     * Inserted at once but shown and posted 1000 ms later, so the two welcome messages appear one
     * after the other. The runnable checks only that mAdapter is set.
     */
    private void addDiscloseWelcome2() {
        final DialogueBean bean = DialogueBean.createReceiveMessage(MessageType.TEXT);
        TextMessageBody body = new TextMessageBody(discloseMsg2);
        bean.setBody(body);
        String bodyStr = MessageParseUtil.createMessage(MessageType.TEXT, body, DateFormatUtil.Instance.currentTimeMillis());
        bean.setBodyStr(bodyStr);
        bean.setMsgTime(DateFormatUtil.Instance.currentTimeMillis());
        bean.setStatus(MessageStatus.SUCCESS);
        bean.setFrom(DialogueContact.createClone(currentDialogueContact));
        bean.setTo(loginUser);
        bean.setMsgServerId(discloseFp2);
        bean.insert();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mAdapter != null) {
                    mAdapter.addDataToBottom(bean);
                    refreshAdapter();
                }
                EventBus.getDefault().post(bean, "Event_Receive_Welcome_Message");
            }
        }, 1000);

    }

    /**
     * Runs once after the first page load. For official contacts it may add welcome messages. For
     * everyone else it first checks whether chatting is still allowed, then refreshes the
     * contact's nickname and head image from the server.
     */
    private void checkContactChanged() {
        if (currentDialogueContact.getContactType() == ContactType.OfficialType) {
            // Welcome messages apply to one fixed contact id, and only when no stored message from
            // it to loginUser carries discloseFp.
            if (!hasAddDisClose && TextUtils.equals(currentDialogueContact.getUserId(),
                    "52961484-afb9-11e6-a1ad-507b9dc7ff6c")) {
                hasAddDisClose = true;
                DialogueBean msg = SQLite.select().from(DialogueBean.class)
                        .where(DialogueBean_Table.from_userId.eq(currentDialogueContact.getUserId()))
                        .and(DialogueBean_Table.to_userId.eq(loginUser.getUserId()))
                        .and(DialogueBean_Table.msgServerId.eq(discloseFp))
                        .querySingle();
                if (msg == null) {
                    addDiscloseWelcome();
                }
            }
        } else {
            checkCanChat();
            // Captured as a local so the callback still has the id if the static contact is nulled
            // before the response arrives.
            final String contactUserId = currentDialogueContact.getUserId();
            Map<String, Object> params = new WeakHashMap<>();
            params.put("imId", contactUserId);
            Post(UrlHelper.GetNickAndHeadByImId, params, new HttpResponse.Listener() {
                @Override
                public void onResponse(ResponseBean response) {
                    // On success the title is updated first. Server user type 2 maps to contact
                    // type 2 and 3 to 1; any other type returns before the local contact is
                    // touched.
                    if (response.isSuccess()) {
                        UserNickHeadBean userBean = response.parseInfoToObject(UserNickHeadBean.class);
                        setActionbarTitle(userBean.getNickName());
                        int userType = 0;
                        switch (userBean.getUserType()) {
                            case 2:
                                userType = 2;
                                break;
                            case 3:
                                userType = 1;
                                break;
                            default:
                                return;
                        }
                        // A missing contact is created and saved. An existing one is updated only
                        // when nickname or head image differ, both in the database
                        // (asynchronously) and in memory, so the posted object matches. Unchanged
                        // contacts post nothing.
                        DialogueContact contact = SQLite.select().from(DialogueContact.class)
                                .where(DialogueContact_Table.userId.eq(contactUserId))
                                .querySingle();
                        if (contact == null) {
                            contact = new DialogueContact();
                            contact.setId(userBean.getUserId());
                            contact.setPicId(userBean.getHeadImg());
                            contact.setNickName(userBean.getNickName());
                            contact.setContactType(userType);
                            contact.setShopName(userBean.getShopName());
                            contact.setUserId(contactUserId);
                            contact.save();
                            // This activity also subscribes to this tag; onGetDialogueContactInfo
                            // copies the head image and nickname into the open contact.
                            EventBus.getDefault().post(contact, "Event_Get_Dialogue_ContactInfo");
                        } else if (!TextUtils.equals(contact.getNickName(), userBean.getNickName())
                                || !TextUtils.equals(contact.getPicId(), userBean.getHeadImg())) {
                            SQLite.update(DialogueContact.class)
                                    .set(DialogueContact_Table.picId.is(userBean.getHeadImg()),
                                            DialogueContact_Table.nickName.is(userBean.getNickName()),
                                            DialogueContact_Table.id.is(userBean.getUserId()),
                                            DialogueContact_Table.contactType.is(userType),
                                            DialogueContact_Table.shopName.is(userBean.getShopName()))
                                    .where(DialogueContact_Table.userId.eq(contactUserId))
                                    .async().execute();
                            contact.setId(userBean.getUserId());
                            contact.setPicId(userBean.getHeadImg());
                            contact.setNickName(userBean.getNickName());
                            contact.setShopName(userBean.getShopName());
                            contact.setContactType(userType);
                            EventBus.getDefault().post(contact, "Event_Get_Dialogue_ContactInfo");
                        }
                    }
                }
            });
        }
    }

    /**
     * Shows a progress dialog and asks the server whether this user may still reply to the
     * contact. A numeric info of 0 shows a closing notice. Any other number does nothing, as does
     * an empty info. A failed response or network error offers retry, which calls this method
     * again, or finish.
     */
    private void checkCanChat() {
        showProgressDialog("检测中……", false);
        Map<String, Object> params = new WeakHashMap<>();
        params.put("userId", String.valueOf(getUserInfoId()));
        params.put("custUserImId", currentDialogueContact.getUserId());
        params.put("token", PhoneInfoUtil.getUuid(this));
        Post(UrlHelper.CanChatTo, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                hideProgressDialog();
                if (response.isSuccess()) {
                    if (!TextUtils.isEmpty(response.getInfo())) {
                        // info starts at 0 and a failed parse leaves it there, so a non-numeric
                        // info such as "abc" is treated like 0 and closes the chat.
                        int info = 0;
                        try {
                            info = Integer.valueOf(response.getInfo());
                        } catch (Exception e) {

                        }
                        if (info == 0) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(DialogueActivity.this);
                            builder.setTitle("超出服务时限，已关闭");
                            builder.setMessage("友情提醒：服务时限为2天，请及时回复客户。");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    ContextUtil.safeDismissDialog(tipsDialog, DialogueActivity.this);
                                    finish();
                                }
                            });
                            // tipsDialog is one shared field; each branch replaces it before
                            // showing, so the button handlers dismiss whichever dialog was built
                            // last.
                            tipsDialog = builder.create();
                            tipsDialog.setCanceledOnTouchOutside(false);
                            tipsDialog.setCancelable(false);
                            ContextUtil.safeShowDialog(tipsDialog, DialogueActivity.this);
                        }
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(DialogueActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage(response.getMsg() + ",是否重试?");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ContextUtil.safeDismissDialog(tipsDialog, DialogueActivity.this);
                            checkCanChat();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ContextUtil.safeDismissDialog(tipsDialog, DialogueActivity.this);
                            finish();
                        }
                    });
                    tipsDialog = builder.create();
                    tipsDialog.setCanceledOnTouchOutside(false);
                    tipsDialog.setCancelable(false);
                    ContextUtil.safeShowDialog(tipsDialog, DialogueActivity.this);
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                hideProgressDialog();
                AlertDialog.Builder builder = new AlertDialog.Builder(DialogueActivity.this);
                builder.setTitle("提示");
                builder.setMessage(getErrorMsg(error) + ",是否重试？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ContextUtil.safeDismissDialog(tipsDialog, DialogueActivity.this);
                        checkCanChat();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ContextUtil.safeDismissDialog(tipsDialog, DialogueActivity.this);
                        finish();
                    }
                });
                tipsDialog = builder.create();
                tipsDialog.setCanceledOnTouchOutside(false);
                tipsDialog.setCancelable(false);
                ContextUtil.safeShowDialog(tipsDialog, DialogueActivity.this);
            }
        });
    }

    /**
     * Rebuilds the back label from a pushed unread count. 0 or less shows the plain label, 1 to 99
     * the exact count, and larger values "99+" (150 shows as 99+).
     */
    @Subscriber(tag = "Event_Update_UnreadCount")
    private void onUpdateUnread(int count) {
        if (count > 0) {
            String countStr;
            if (count > 99) {
                countStr = "99+";
            } else {
                countStr = String.valueOf(count);
            }
            actionbarBack.setText("消息(" + countStr + ")");
        } else {
            actionbarBack.setText("消息");
        }
    }

    /**
     * Every list change goes through here, so updates made during a scroll are batched into one
     * notify on idle.
     */
    private void refreshAdapter() {
        if (canNotify) {
            mAdapter.notifyDataSetChanged();
        } else {
            shouldNotify = true;
        }
    }

    /**
     * The adapter matches the message by the fingerprint set as msgServerId when it was sent.
     */
    @Subscriber(tag = "Event_Send_Message_Success")
    private void sendMsgSuccess(String fp) {
        mAdapter.setDialogueSuccess(fp);
        refreshAdapter();
    }

    @Subscriber(tag = "Event_Send_Message_Fail")
    private void sendMsgFail(List<String> fps) {
        mAdapter.setDialogueFail(fps);
        refreshAdapter();
    }

    /**
     * Ignores updates for other contacts; for the open one it changes the static contact in place,
     * so rows that show it pick up the new head image on refresh.
     */
    @Subscriber(tag = "Event_Get_Dialogue_ContactInfo")
    private void onGetDialogueContactInfo(DialogueContact contact) {
        if (contact != null && currentDialogueContact != null && TextUtils.equals(contact.getUserId(), currentDialogueContact.getUserId())) {
            currentDialogueContact.setPicId(contact.getPicId());
            currentDialogueContact.setNickName(contact.getNickName());
            setActionbarTitle(currentDialogueContact.getNickName());
            refreshAdapter();
        }
    }

    /**
     * Keeps the list ordered by time: an incoming message older than the last shown row gets that
     * row's time and is updated in the database. If the last row is 1000 and the message is 990,
     * it becomes 1000.
     */
    @Subscriber(tag = "Event_Receive_Dialogue_Message")
    public void onReceiveMessage(DialogueBean bean) {
        if (bean != null) {
            if (mAdapter.getCount() > 0 && bean.getMsgTime() < mAdapter.getItem(mAdapter.getCount() - 1).getMsgTime()) {
                bean.setMsgTime(mAdapter.getItem(mAdapter.getCount() - 1).getMsgTime());
                bean.update();
            }
            mAdapter.addDataToBottom(bean);
            refreshAdapter();
        }
    }

    /**
     * Order matters: the row is shown and the input cleared first, then the message is posted and
     * inserted, and finally the body is handed to the connection manager under fingerprint fp.
     * Later success or failure events find the row by that fp.
     */
    private void sendTextMessage() {
        if (messageEditText.getText() != null) {
            String content = messageEditText.getText().toString();
            DialogueBean bean = DialogueBean.createSendMessage(MessageType.TEXT);
            TextMessageBody body = new TextMessageBody(content);
            bean.setBody(body);
            String bodyStr = MessageParseUtil.createMessage(MessageType.TEXT, body, DateFormatUtil.Instance.currentTimeMillis());
            bean.setBodyStr(bodyStr);
            bean.setMsgTime(DateFormatUtil.Instance.currentTimeMillis());
            // Text messages start as INPROGRESS here; voice and image messages leave status to
            // createSendMessage and their upload callbacks.
            bean.setStatus(MessageStatus.INPROGRESS);
            bean.setFrom(loginUser);
            bean.setTo(DialogueContact.createClone(currentDialogueContact));
            String fp = Protocal.genFingerPrint();
            bean.setMsgServerId(fp);
            mAdapter.addDataToBottom(bean);
            refreshAdapter();
            mListView.setSelection(mAdapter.getCount() - 1);
            messageEditText.setText("");
            EventBus.getDefault().post(bean, "Event_Send_Dialogue_Message");
            bean.insert();
            appUtil.connectionManager.sendData(bean.getBodyStr(), currentDialogueContact.getUserId(), fp);
        }
    }

    /**
     * Builds a voice message with an empty voice id and the recorded duration, pointing at the
     * local file. Nothing is sent over the connection here; FileListener.OnUploadSuccess rebuilds
     * the body and sends it.
     */
    private void sendVoiceMessage(String localPath, String fileName, int duration) {
        DialogueBean bean = DialogueBean.createSendMessage(MessageType.VOICE);
        VoiceMessageBody body = new VoiceMessageBody("", duration);
        bean.setBody(body);
        String bodyStr = MessageParseUtil.createMessage(MessageType.VOICE, bean.getBody(), DateFormatUtil.Instance.currentTimeMillis());
        bean.setBodyStr(bodyStr);
        bean.setLocalFileUri(new File(localPath, fileName).getAbsolutePath());
        bean.setFrom(loginUser);
        bean.setTo(DialogueContact.createClone(currentDialogueContact));
        String fp = Protocal.genFingerPrint();
        bean.setMsgServerId(fp);
        bean.setMsgTime(DateFormatUtil.Instance.currentTimeMillis());
        mAdapter.addDataToBottom(bean);
        refreshAdapter();
        mListView.setSelection(mAdapter.getCount() - 1);
        EventBus.getDefault().post(bean, "Event_Send_Dialogue_Message");
        bean.insert();
    }

    /**
     * Rejects non-image files, then compresses into a new random file name in UserImagePath.
     * DialogueSendCompress builds the message when compression ends.
     */
    private void sendImageMessage(String path, boolean isTake) {
        if (!FileUtil.isImageFile(new File(path))) {
            snackShow("请选择有效的图片！");
            return;
        }
        File sendImg = new File(UserImagePath, DialogueUtil.getRandomImageFileName());
        new ImageCompressUtil(this, new File(path), sendImg, new DialogueSendCompress(path, sendImg, isTake)).start();
    }

    /**
     * isTake marks the source as the camera output file, which is deleted after compression
     * whether it succeeds or fails. Gallery sources are left alone.
     */
    private class DialogueSendCompress extends DialogueCompressListener {

        private String inputFilePath;
        private File resultFie;
        private boolean isTake;

        public DialogueSendCompress(String inputFilePath, File resultFie, boolean isTake) {
            this.inputFilePath = inputFilePath;
            this.resultFie = resultFie;
            this.isTake = isTake;
        }

        @Override
        public void onStart() {
            // Compression callbacks can arrive after the activity is gone; isAlive guards every UI
            // step.
            if (isAlive()) {
                showProgressDialog("操作中……");
                LogUtil.d("Compress start");
            }
        }

        @Override
        public void onSuccess() {
            if (isAlive()) {
                hideProgressDialog();
                LogUtil.d("Compress success");
                DialogueBean bean = DialogueBean.createSendMessage(MessageType.IMAGE);
                // Width and height come from the compressed file, not the source, so the body
                // matches what is stored locally.
                int[] wh = DisplayUtil.getImageWH(resultFie.getAbsolutePath());
                ImageMessageBody body = new ImageMessageBody("", wh[0], wh[1]);
                bean.setBody(body);
                String bodyStr = MessageParseUtil.createMessage(MessageType.IMAGE, bean.getBody(), DateFormatUtil.Instance.currentTimeMillis());
                bean.setBodyStr(bodyStr);
                bean.setLocalFileUri(resultFie.getAbsolutePath());
                bean.setFrom(loginUser);
                bean.setTo(DialogueContact.createClone(currentDialogueContact));
                String fp = Protocal.genFingerPrint();
                bean.setMsgServerId(fp);
                bean.setMsgTime(DateFormatUtil.Instance.currentTimeMillis());
                mAdapter.addDataToBottom(bean);
                refreshAdapter();
                mListView.setSelection(mAdapter.getCount() - 1);
                EventBus.getDefault().post(bean, "Event_Send_Dialogue_Message");
                bean.insert();
                // The compressed copy in UserImagePath is what the message refers to, so the
                // camera file is no longer needed.
                if (isTake) {
                    FileUtil.deleteDir(new File(inputFilePath));
                }
            }
        }

        @Override
        public void onError(Throwable ex) {
            if (isAlive()) {
                hideProgressDialog();
                snackShow("图片压缩失败");
                if (isTake) {
                    FileUtil.deleteDir(new File(inputFilePath));
                }
                LogUtil.d("Compress Error:" + ex.getMessage());
            }
        }
    }

    /**
     * Codes 10 to 14 are permission requests and 16 and 17 activity results.
     * onNotShowRequestPermission, onRequestPermissionsResult and onActivityResult all switch on
     * them, so they must stay distinct.
     */
    private static final int RecordCode = 10;
    private static final int RecordStorageCode = 11;
    private static final int StorageCode = 12;
    private static final int CameraCode = 13;
    private static final int DialogueStorageCode = 14;
    private static final int TakePictureCode = 16;
    private static final int LocalPictureCode = 17;
    /**
     * Explanation dialogs are built on first use and reused.
     */
    private Dialog permissionRecordDialog;
    private Dialog permissionRecordStorageDialog;
    private Dialog permissionStorageDialog;
    private Dialog permissionCameraDialog;
    private Dialog chooseImageDialog;
    private Dialog dialogueActionDialog;
    /**
     * Last long-pressed message; actionListener reads it when the copy action is chosen.
     */
    private DialogueBean clipBean;
    private Dialog errorMsgDialog;
    private Dialog tipsDialog;
    /**
     * Camera output file. It is saved in the bundle across recreation and deleted before each new
     * capture.
     */
    private File takePicFile;

    /**
     * When msg.obj in VolumeHandler reaches this value, a release is synthesized so the recording
     * ends and is sent.
     */
    private static final int maxRecordTime = 60;
    private boolean isRecording;
    private int cancelDistance;

    private DialogueSpeakDialog speakDialog;
    private VoiceRecorderUtil voiceRecorderUtil;
    /**
     * Line height for 15sp text; emoji bitmaps are scaled to it before insertion.
     */
    private float editTextHeight = DisplayUtil.getFontHeight(DisplayUtil.sp2px(15));

    /**
     * For each handled code, shows a cached dialog whose button re-requests the same permission
     * with the same code, so the result lands in the matching case of onRequestPermissionsResult.
     * Other codes show nothing.
     */
    @Override
    public void onNotShowRequestPermission(int requestCode) {
        switch (requestCode) {
            case RecordCode://录音权限
                if (permissionRecordDialog == null) {
                    permissionRecordDialog = DialogUtil.createPermissionDialog(this, "发送语音需要录音权限", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ContextUtil.safeDismissDialog(permissionRecordDialog, DialogueActivity.this);
                            ActivityCompat.requestPermissions(DialogueActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, RecordCode);
                        }
                    });
                }
                ContextUtil.safeShowDialog(permissionRecordDialog, this);
                break;
            case RecordStorageCode://录音存储卡权限
                if (permissionRecordStorageDialog == null) {
                    permissionRecordStorageDialog = DialogUtil.createPermissionDialog(this, "发送语音需要存储卡权限", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ContextUtil.safeDismissDialog(permissionRecordStorageDialog, DialogueActivity.this);
                            ActivityCompat.requestPermissions(DialogueActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RecordStorageCode);
                        }
                    });
                }
                ContextUtil.safeShowDialog(permissionRecordStorageDialog, this);
                break;
            case StorageCode://图片存储卡权限
                if (permissionStorageDialog == null) {
                    permissionStorageDialog = DialogUtil.createPermissionDialog(this, "发送图片需要存储卡权限", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ContextUtil.safeDismissDialog(permissionStorageDialog, DialogueActivity.this);
                            ActivityCompat.requestPermissions(DialogueActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, StorageCode);
                        }
                    });
                }
                ContextUtil.safeShowDialog(permissionStorageDialog, this);
                break;
            case CameraCode://拍照权限
                if (permissionCameraDialog == null) {
                    permissionCameraDialog = DialogUtil.createPermissionDialog(this, "发送图片需要照相机权限", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ContextUtil.safeDismissDialog(permissionCameraDialog, DialogueActivity.this);
                            ActivityCompat.requestPermissions(DialogueActivity.this, new String[]{Manifest.permission.CAMERA}, CameraCode);
                        }
                    });
                }
                ContextUtil.safeShowDialog(permissionCameraDialog, this);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A cancelled request arrives with empty arrays and is skipped entirely, including the
        // super call. Only the first grant result is checked.
        if (permissions.length > 0 && grantResults.length > 0) {
            switch (requestCode) {
                case RecordCode:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        snackShow("获取录音权限成功，您现在可以发送语音消息了");
                    } else {
                        snackShow("没有录音权限无法发送语音消息");
                    }
                    break;
                case RecordStorageCode:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        snackShow("获取存储卡权限成功");
                        // Storage granted for voice: the audio permission is requested next, since
                        // recording needs both.
                        baseCheckPermission(Manifest.permission.RECORD_AUDIO, RecordCode);
                    } else {
                        snackShow("没有存储卡权限无法发送语音消息");
                    }
                    break;
                case CameraCode:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // Camera granted: capture continues with takePicFile, which chooseImage
                        // prepared before asking.
                        PhotographUtil.getTakePhoto(this, takePicFile, TakePictureCode);
                    } else {
                        snackShow("没有照相机权限无法发送图片");
                    }
                    break;
                case StorageCode:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // Storage granted for images: the photo source chooser opens.
                        chooseImage();
                    } else {
                        snackShow("没有存储卡权限无法发送图片");
                    }
                    break;

            }
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Cached chooser. The camera item deletes the previous capture file and makes a new one, then
     * captures at once or after the camera permission result. The gallery item opens the picker.
     */
    private void chooseImage() {
        if (chooseImageDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("请选择");
            final String[] itemArray = new String[]{"拍照", "从手机相册选择"};
            builder.setItems(itemArray, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int position) {
                    ContextUtil.safeDismissDialog(chooseImageDialog, DialogueActivity.this);
                    if (position == 0) {
                        if (PhotographUtil.makeTakePhotoDir()) {
                            FileUtil.deleteDir(takePicFile);
                            takePicFile = PhotographUtil.getTakePhotoFile();
                            if (baseCheckPermission(Manifest.permission.CAMERA, CameraCode)) {
                                PhotographUtil.getTakePhoto(DialogueActivity.this, takePicFile, TakePictureCode);
                            }
                        }
                    } else if (position == 1) {
                        PhotographUtil.getLocalPhoto(DialogueActivity.this, LocalPictureCode);
                    }
                }
            });
            builder.setNegativeButton("取消", null);
            chooseImageDialog = builder.create();
        }
        ContextUtil.safeShowDialog(chooseImageDialog, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled captures or picks are ignored. Camera results use takePicFile, restored by
        // onRestoreInstanceState if the activity was recreated. Gallery results use the returned
        // URI.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TakePictureCode:
                    sendImageMessage(FileUtil.getFileAbsolutePath(this, Uri.fromFile(takePicFile)), true);
                    break;
                case LocalPictureCode:
                    if (data != null) {
                        sendImageMessage(FileUtil.getFileAbsolutePath(this, data.getData()), false);
                    }
                    break;


            }
        }
    }

    /**
     * A first back press closes the emoji panel and is consumed instead of leaving the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && expressionLayout.getVisibility() == View.VISIBLE) {
            dialogueKeyboard.setVisibility(View.GONE);
            dialogueExpression.setVisibility(View.VISIBLE);
            expressionLayout.setVisibility(View.GONE);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Leaving while the button is held stops the recording UI and discards the partial recording.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (isRecording) {
            changeRecording(false);
            hideSpeakDialog();
            if (voiceRecorderUtil != null) {
                voiceRecorderUtil.discardRecording();
            }
        }
    }

    /**
     * Any horizontal exit from the button cancels; vertically the finger may go cancelDistance
     * past either edge. With a 120 px button and cancelDistance 504, y = −400 keeps recording and
     * y = −600 cancels.
     */
    private boolean canCancel(float x, float y) {
        boolean result = false;
        if (x < 0 || x > dialogueSpeak.getWidth()) {
            result = true;
        }
        if (y < -cancelDistance || y > dialogueSpeak.getHeight() + cancelDistance) {
            result = true;
        }
        return result;
    }

    /**
     * Acts only on a real change. While recording, the button looks pressed and the screen is kept
     * on.
     */
    private void changeRecording(boolean isRecoding) {
        if (this.isRecording != isRecoding) {
            this.isRecording = isRecoding;
            if (isRecoding) {
                dialogueSpeak.setBackgroundResource(R.drawable.bg_dialogue_speak_press);
                dialogueSpeak.setTextColor(ContextCompat.getColor(this, R.color.transparent));
                setIsScreenOn(true);
            } else {
                dialogueSpeak.setBackgroundResource(R.drawable.bg_dialogue_speak);
                dialogueSpeak.setTextColor(ContextCompat.getColor(this, R.color.black));
                setIsScreenOn(false);
            }
        }
    }

    /**
     * Passes its flag to the dialog; ACTION_MOVE passes false when the finger is in the cancel
     * zone and true otherwise.
     */
    private void changeSpeakDialog(boolean isCancel) {
        if (speakDialog != null) {
            speakDialog.changeRecording(isCancel);
        }
    }

    private void showSpeakDialog() {
        if (speakDialog == null) {
            speakDialog = new DialogueSpeakDialog(this);
        }
        ContextUtil.safeShowDialog(speakDialog, this);
    }

    private void hideSpeakDialog() {
        ContextUtil.safeDismissDialog(speakDialog, this);
    }

    /**
     * Static and weakly referenced so the recorder's handler does not keep a finished activity
     * alive. msg.what carries the volume level and msg.obj a running count. After the count passes
     * 1, a missing or empty file means recording failed. At maxRecordTime a release is
     * synthesized.
     */
    private static class VolumeHandler extends Handler {
        private WeakReference<DialogueActivity> weakReference;

        public VolumeHandler(DialogueActivity context) {
            weakReference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            if (weakReference != null && weakReference.get() != null) {
                final DialogueActivity context = weakReference.get();
                if (context.speakDialog != null) {
                    context.speakDialog.updateVolume(msg.what);
                }
                // Waiting until the count exceeds 1 gives the recorder time to write before the
                // file is judged empty.
                if (msg.obj != null && (int) msg.obj > 1 && context.voiceRecorderUtil != null
                        && context.voiceRecorderUtil.getFile() != null) {
                    if (!context.voiceRecorderUtil.getFile().exists() || context.voiceRecorderUtil.getFile().length() == 0) {
                        context.changeRecording(false);
                        context.snackShow("无法录音，请检查权限设置");
                    } else if ((int) msg.obj >= maxRecordTime) {
                            // The release is placed at the button's center, so canCancel returns
                            // false and the recording is kept and sent.
                            MotionEvent upEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),
                                    SystemClock.uptimeMillis() , MotionEvent.ACTION_UP,
                                    context.dialogueSpeak.getWidth() / 2, context.dialogueSpeak.getHeight()/2, 0);
                        context.dialogueSpeak.setDispatchTouch(upEvent);
                        upEvent.recycle();
                    }
                }
            }
        }
    }

    /**
     * Routes every touch on the speak button into onTouch. The return value tells SpeakTextView
     * whether to keep receiving the gesture.
     */
    private class PressToSpeakListener extends SpeakTextView.SpeakListener {

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return true;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            return onTouch(ev);
        }

        /**
         * Returns false when recording can't start or the gesture ends abnormally. Release in the
         * cancel zone discards the recording. Release elsewhere stops it and sends or reports it.
         */
        private boolean onTouch(MotionEvent event) {
            boolean canRecoding = true;
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (canCancel(event.getX(), event.getY())) {
                        voiceRecorderUtil.discardRecording();
                    } else {
                        // A positive length sends the voice message, except INVALID_FILE (an empty file),
                        // which is shown as a permission problem. Any other value is too short.
                        int length = voiceRecorderUtil.stopRecoding();
                        if (length > 0 && length != VoiceRecorderUtil.INVALID_FILE) {
                            sendVoiceMessage(voiceRecorderUtil.getVoiceFilePath(), voiceRecorderUtil.getVoiceFileName(), length);
                        } else if (length == VoiceRecorderUtil.INVALID_FILE) {
                            snackShow("请检查录音权限设置");
                        } else {
                            snackShow("录音时间太短");
                        }
                    }
                    // UI reset happens after any release, sent or discarded.
                    changeRecording(false);
                    hideSpeakDialog();
                    break;
                case MotionEvent.ACTION_DOWN:
                    // Created once and reused; the handler it gets drives volume display and the
                    // time limit.
                    if (voiceRecorderUtil == null) {
                        voiceRecorderUtil = new VoiceRecorderUtil(new VolumeHandler(DialogueActivity.this));
                    }
                    // Storage is checked first; when it is missing, the audio permission is not
                    // asked now, because the storage grant result asks for it.
                    if (!baseCheckPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, RecordStorageCode)
                            || !baseCheckPermission(Manifest.permission.RECORD_AUDIO, RecordCode)) {
                        canRecoding = false;
                        break;
                    }
                    try {
                        // Any voice being played back is stopped before the microphone is used.
                        if (VoicePlayClickListener.isPlaying)
                            VoicePlayClickListener.currentPlayListener.stopPlayVoice(); // 停止语音播放
                        changeRecording(true);
                        showSpeakDialog();
                        voiceRecorderUtil.startRecording(UserVoicePath, DialogueUtil.getRandomVoiceFileName());
                    } catch (Exception e) {
                        LogUtil.d("record error:" + e.getMessage());
                        changeRecording(false);
                        hideSpeakDialog();
                        snackShow("无法录音，请检查权限设置");
                        if (voiceRecorderUtil != null) {
                            voiceRecorderUtil.discardRecording();
                        }
                        canRecoding = false;
                    }
                    break;
                // Pointer down falls through to pointer up: both only return false and leave the
                // recording running.
                case MotionEvent.ACTION_POINTER_DOWN:
                    LogUtil.d("ACTION_POINTER_DOWN");
                case MotionEvent.ACTION_POINTER_UP:
                    LogUtil.d("ACTION_POINTER_UP");
                    canRecoding = false;
                    break;
                // Cancel falls through into default, which ends and discards the recording like an
                // aborted gesture.
                case MotionEvent.ACTION_CANCEL:
                    LogUtil.d("ACTION_CANCEL");
                default:
                    LogUtil.d("default:"+event.getAction());
                    canRecoding = false;
                    changeRecording(false);
                    hideSpeakDialog();
                    if (voiceRecorderUtil != null) {
                        voiceRecorderUtil.discardRecording();
                    }
                    break;
                // Still reached for move events although it follows default, because case labels
                // match by value, not position.
                case MotionEvent.ACTION_MOVE:
                    if (canCancel(event.getX(), event.getY())) {
                        changeSpeakDialog(false);
                    } else {
                        changeSpeakDialog(true);
                    }
                    break;

            }
            return canRecoding;
        }
    }

    private void setIsScreenOn(boolean isScreenOn) {
        if (isScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Playback started from this screen is told about the pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (VoicePlayClickListener.currentPlayListener != null) {
            VoicePlayClickListener.currentPlayListener.OnActivityPause();
        }
    }

    @Override
    public void finish() {
        // Every early exit in init calls finish, so the static contact is cleared on those paths
        // too.
        super.finish();
        currentDialogueContact = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            if (takePicFile != null) {
                outState.putString(saveTakePicFile, takePicFile.getAbsolutePath());
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString(saveTakePicFile);
            if (!TextUtils.isEmpty(path)) {
                try {
                    takePicFile = new File(path);
                } catch (Exception e) {
                    LogUtil.e("onRestoreInstanceState error:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Skips the rows already shown: with 10 rows shown, the next query starts at offset 10 and
     * returns the next 10 older messages.
     */
    private class LoadMsgListener implements LoadMsgListView.LoadingMsgListener {

        @Override
        public void onLoadingMsg() {
            loadOffset = mAdapter.getCount();
            new LoadMsgAsync().executeThreadPool();
        }
    }

    /**
     * The contact id is captured when the task is created on the UI thread, because the static
     * contact can be nulled by finish while the query runs.
     */
    private class LoadMsgAsync extends ThreadPoolAsyncTask<Object, Object, List<DialogueBean>> {

        private final String contactUserId = currentDialogueContact.getUserId();

        @Override
        protected List<DialogueBean> doInBackground(Object... params) {
            long startTime = SystemClock.elapsedRealtime();
            // Newest first by msgTime, across both directions of the conversation, then cut to one
            // page at loadOffset.
            List<DialogueBean> list = SQLite.select().from(DialogueBean.class)
                    .where(DialogueBean_Table.from_userId.eq(loginUser.getUserId()))
                    .and(DialogueBean_Table.to_userId.eq(contactUserId))
                    .or(DialogueBean_Table.from_userId.eq(contactUserId))
                    .and(DialogueBean_Table.to_userId.eq(loginUser.getUserId()))
                    .orderBy(DialogueBean_Table.msgTime, false)
                    .offset(loadOffset)
                    .limit(loadSize)
                    .queryList();
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    // Rows store only the body string; the typed body object is rebuilt here
                    // before display.
                    list.get(i).setBody(MessageParseUtil.parseBodyByStr(list.get(i).getBodyStr()));
                }
            }
            if (loadOffset != 0) {
                long useTime = SystemClock.elapsedRealtime() - startTime;
                if (useTime < loadMsgMinTime) {
                    SystemClock.sleep(loadMsgMinTime - useTime);
                }
            }
            // Reversed to oldest first for display. Rows read as times 50, 40, 30 become 30, 40,
            // 50, so prepending keeps the list chronological.
            Collections.reverse(list);
            return list;
        }

        @Override
        protected void onPostExecute(List<DialogueBean> list) {
            // The first page replaces the list and later pages are prepended. A full page leaves
            // loading enabled and a shorter or empty page disables it. For older pages the list is
            // positioned at the row after the prepended ones, offset by the header height plus a
            // timestamp height when that row shows no time.
            if (isAlive()) {
                if (list != null && list.size() > 0) {
                    if (loadOffset == 0) {
                        mAdapter.setDataList(list);
                    } else {
                        mAdapter.addDataToTop(list);
                    }
                    if (list.size() >= loadSize) {
                        mListView.setLoadSuccess();
                    } else {
                        mListView.setLoadFinish();
                    }
                    refreshAdapter();
                    if (loadOffset != 0) {
                        mListView.setSelectionFromTop(list.size() + 1, mListView.getHeaderHeight() + (mAdapter.isShowTime(list.size()) ? 0 : mAdapter.timeStampHeight()));
                    }
                } else {
                    mListView.setLoadFinish();
                }
                // Runs after the first load even when no messages exist, so new chats still get
                // the server checks.
                if (loadOffset == 0) {
                    checkContactChanged();
                }
            }
        }
    }

    /**
     * Gives the adapter the same clock used to stamp messages, so its time labels agree with
     * msgTime.
     */
    private class DialogueCurrentTime implements DialogueAdapter.GetCurrentTimeListener {

        @Override
        public long getCurrentTime() {
            return DateFormatUtil.Instance.currentTimeMillis();
        }
    }

    /**
     * Switches between voice, text and emoji input. Each case sets the layouts, icon pair and
     * keyboard together so they stay consistent. Photo also checks storage permission before the
     * chooser.
     */
    private class DialogueClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            LogUtil.d("DialogueClickListener");
            switch (view.getId()) {
                case R.id.dialogue_voice:
                    expressionLayout.setVisibility(View.GONE);
                    messageLayout.setVisibility(View.GONE);
                    voiceLayout.setVisibility(View.VISIBLE);
                    dialogueKeyboard.setVisibility(View.GONE);
                    dialogueExpression.setVisibility(View.VISIBLE);
                    ContextUtil.hideKeyboard(DialogueActivity.this);
                    break;
                case R.id.dialogue_writing:
                    messageLayout.setVisibility(View.VISIBLE);
                    voiceLayout.setVisibility(View.GONE);
                    messageEditText.requestFocus();
                    dialogueKeyboard.setVisibility(View.GONE);
                    dialogueExpression.setVisibility(View.VISIBLE);
                    expressionLayout.setVisibility(View.GONE);
                    ContextUtil.showKeyboard(DialogueActivity.this);
                    break;
                case R.id.dialogue_expression:
                    // Moving focus away from the edit text first keeps MessageFocus from closing
                    // the panel being opened.
                    emptyView.requestFocus();
                    ContextUtil.hideKeyboard(DialogueActivity.this);
                    expressionLayout.setVisibility(View.VISIBLE);
                    messageLayout.setVisibility(View.VISIBLE);
                    voiceLayout.setVisibility(View.GONE);
                    dialogueKeyboard.setVisibility(View.VISIBLE);
                    dialogueExpression.setVisibility(View.GONE);
                    break;
                case R.id.dialogue_keyboard:
                    messageLayout.setVisibility(View.VISIBLE);
                    voiceLayout.setVisibility(View.GONE);
                    messageEditText.requestFocus();
                    dialogueKeyboard.setVisibility(View.GONE);
                    dialogueExpression.setVisibility(View.VISIBLE);
                    expressionLayout.setVisibility(View.GONE);
                    ContextUtil.showKeyboard(DialogueActivity.this);
                    break;
                case R.id.dialogue_photo:
                    dialogueKeyboard.setVisibility(View.GONE);
                    dialogueExpression.setVisibility(View.VISIBLE);
                    expressionLayout.setVisibility(View.GONE);
                    ContextUtil.hideKeyboard(DialogueActivity.this);
                    // Without permission the request goes out and the StorageCode result opens the
                    // chooser.
                    if (baseCheckPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, StorageCode)) {
                        chooseImage();
                    }
                    break;
                case R.id.dialogue_send:
                    sendTextMessage();
                    break;
            }
        }

    }

    private class DialogueListScroll implements LoadMsgListView.LoadingMsgOnScrollListener {

        @Override
        public void onScroll(AbsListView absListView, int i, int i1, int i2) {

        }

        /**
         * Idle re-enables notifications and flushes one deferred notify; touch-scroll and fling
         * defer them.
         */
        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {
            switch (i) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    canNotify = true;
                    if (shouldNotify) {
                        shouldNotify = false;
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    canNotify = false;
                    break;
            }
        }
    }

    /**
     * Any touch on the list closes the emoji panel and keyboard. Touches are consumed only while
     * older messages are loading.
     */
    private class DialogueListTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (expressionLayout.getVisibility() == View.VISIBLE) {
                dialogueKeyboard.setVisibility(View.GONE);
                dialogueExpression.setVisibility(View.VISIBLE);
                expressionLayout.setVisibility(View.GONE);
            }
            ContextUtil.hideKeyboard(DialogueActivity.this);
            return mListView.isLoadingMsg();
        }
    }

    private class MessageFocus implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View view, boolean isFocus) {
            LogUtil.d("MessageFocus");
            // Focusing the input closes the emoji panel and restores the emoji icon.
            if (isFocus) {
                expressionLayout.setVisibility(View.GONE);
                dialogueKeyboard.setVisibility(View.GONE);
                dialogueExpression.setVisibility(View.VISIBLE);
            }
        }
    }

    private class MessageChanged implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        /**
         * Blank or whitespace-only text, such as "  ", shows the photo button; any visible
         * character shows send.
         */
        @Override
        public void afterTextChanged(Editable editable) {
            if (messageEditText.getText() != null && messageEditText.getText().toString().trim().length() > 0) {
                dialoguePhoto.setVisibility(View.GONE);
                dialogueSend.setVisibility(View.VISIBLE);
            } else {
                dialoguePhoto.setVisibility(View.VISIBLE);
                dialogueSend.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Looks up the drawable named by the emoji by reflection, scales it to the text line height
     * and appends the phrase text covered by an image span, then a space. With a 60 px tall bitmap
     * and a 45 px line the scale is 0.75. A missing drawable throws, is logged, and appends
     * nothing.
     */
    private class DialogueExpressionClick implements ExpressionPagerAdapter.ExpressionClickListener {

        @Override
        public void onClick(ExpressionBean bean) {
            try {
                Field field = R.drawable.class.getDeclaredField(bean.getImageName());
                int res = field.getInt(R.drawable.class);
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), res);
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                Matrix matrix = new Matrix();
                float scaleSize = editTextHeight / height;
                matrix.postScale(scaleSize, scaleSize);
                Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                ImageSpan imageSpan = new ExpressionParser.VerticalImageSpan(DialogueActivity.this, resizeBmp);
                SpannableString spannableString = new SpannableString(bean.getPhrase().substring(0, bean.getPhrase().length()));
                spannableString.setSpan(imageSpan, 0, bean.getPhrase().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                messageEditText.append(spannableString);
                messageEditText.append(" ");
            } catch (Exception e) {
                LogUtil.e("Exception:" + e.getMessage());
            }
        }
    }

    /**
     * Image rows open the image viewer. Activity rows of type 2 open the activity detail using
     * data parsed as an integer id. Non-numeric data or a body of another class is caught and
     * reported as a content error.
     */
    private class DialogueMsgClick implements EventObjectListener {

        @Override
        public <T> void onFinish(T obj) {
            if (obj != null) {
                DialogueBean bean = (DialogueBean) obj;
                switch (bean.getType()) {
                    case IMAGE:
                        AppPageDispatch.startScaleImage(DialogueActivity.this, bean);
                        break;
                    case ACTIVITY:
                        if (bean.getBody() == null) {
                            snackShow("消息内容错误！");
                            return;
                        }
                        try {
                            ActivityMessageBody body = (ActivityMessageBody) bean.getBody();
                            switch (body.getType()) {
                                case 2:
                                    int actId = Integer.valueOf(body.getData());
                                    AppPageDispatch.startRedActivityDetailAndMarket(DialogueActivity.this, actId, RedActivityDetailActivity.ShopType);
                                    break;
                            }
                        } catch (Exception e) {
                            LogUtil.e("DialogueMsgClick ACTIVITY error:" + e.getMessage());
                            snackShow("消息内容错误！");
                        }
                        break;
                }
            }
        }
    }

    /**
     * obj is the index of the chosen action; 0 is the only action offered (copy), and it copies
     * the text of clipBean. The clipboard service is fetched once and cached.
     */
    private EventObjectListener actionListener = new EventObjectListener() {
        @Override
        public <T> void onFinish(T obj) {
            ContextUtil.safeDismissDialog(dialogueActionDialog, DialogueActivity.this);
            if (obj != null) {
                switch ((Integer) obj) {
                    case 0:
                        if (clipboardManager == null) {
                            clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        }
                        if (clipboardManager != null && clipBean != null && clipBean.getType() == MessageType.TEXT) {
                            ClipData clipData = ClipData.newPlainText("mallapp", ((TextMessageBody) clipBean.getBody()).getMessage());
                            clipboardManager.setPrimaryClip(clipData);
                            snackShow("已复制");
                        } else {
                            snackShow("无法复制");
                        }
                        break;
                }
            }
        }
    };

    /**
     * Records the pressed message for any type but shows the action dialog only for text messages.
     */
    private class DialogueMsgLongClick implements EventObjectListener {

        @Override
        public <T> void onFinish(T obj) {
            if (obj != null) {
                clipBean = (DialogueBean) obj;
                switch (clipBean.getType()) {
                    case TEXT:
                        if (dialogueActionDialog == null) {
                            dialogueActionDialog = DialogueActionUtil.createActionDialog(DialogueActivity.this, new String[]{"复制"}, actionListener);
                        }
                        ContextUtil.safeShowDialog(dialogueActionDialog, DialogueActivity.this);
                        break;
                }
            }
        }
    }

    /**
     * Adapter callbacks for file transfer and read state. Each one writes the changed fields to
     * the row with the same msgServerId asynchronously, then refreshes if the activity is alive.
     */
    private class FileListener implements DialogueAdapter.DialogueFileListener {

        @Override
        public void OnUploadSuccess(DialogueBean bean) {
            // The body string is rebuilt from the body object after upload, then stored and sent
            // under the original fingerprint, so success and failure events still match the row.
            String messageBodyStr = MessageParseUtil.createMessage(bean.getType(), bean.getBody(), DateFormatUtil.Instance.currentTimeMillis());
            bean.setBodyStr(messageBodyStr);
            bean.setStatus(MessageStatus.INPROGRESS);
            SQLite.update(DialogueBean.class).set(DialogueBean_Table.status.is(bean.getStatus()), DialogueBean_Table.bodyStr.is(messageBodyStr))
                    .where(DialogueBean_Table.msgServerId.eq(bean.getMsgServerId()))
                    .async().execute();
            if (isAlive()) {
                refreshAdapter();
            }
            appUtil.connectionManager.sendData(bean.getBodyStr(), bean.getTo().getUserId(), bean.getMsgServerId());
        }

        @Override
        public void OnUploadFailed(DialogueBean bean) {
            SQLite.update(DialogueBean.class)
                    .set(DialogueBean_Table.status.is(bean.getStatus()))
                    .where(DialogueBean_Table.msgServerId.eq(bean.getMsgServerId()))
                    .async().execute();
            if (isAlive()) {
                refreshAdapter();
            }
        }

        @Override
        public void OnErrorMessageClick(final int position, final DialogueBean bean) {
            if (isAlive()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(DialogueActivity.this);
                builder.setMessage("重新发送该消息？");
                builder.setPositiveButton("重发", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ContextUtil.safeDismissDialog(errorMsgDialog, DialogueActivity.this);
                        mAdapter.deleteItem(position, bean);
                        //按原消息内容创建新的待发送消息
                        MessageType type = bean.getType();
                        DialogueBean reSendBean = DialogueBean.createSendMessage(type);
                        switch (type) {
                            case TEXT:
                                TextMessageBody body = new TextMessageBody(((TextMessageBody) bean.getBody()).getMessage());
                                reSendBean.setBody(body);
                                String bodyStr = MessageParseUtil.createMessage(type, reSendBean.getBody(), DateFormatUtil.Instance.currentTimeMillis());
                                reSendBean.setBodyStr(bodyStr);
                                break;
                            case IMAGE:
                                ImageMessageBody preImageBody = (ImageMessageBody) bean.getBody();
                                ImageMessageBody imageMessageBody = new ImageMessageBody(preImageBody.getImageId(), preImageBody.getWidth(), preImageBody.getHeight());
                                reSendBean.setLocalFileUri(bean.getLocalFileUri());
                                reSendBean.setBody(imageMessageBody);
                                bodyStr = MessageParseUtil.createMessage(type, reSendBean.getBody(), DateFormatUtil.Instance.currentTimeMillis());
                                reSendBean.setBodyStr(bodyStr);
                                break;
                            case VOICE:
                                VoiceMessageBody preVoiceBody = (VoiceMessageBody) bean.getBody();
                                VoiceMessageBody voiceMessageBody = new VoiceMessageBody(preVoiceBody.getVoiceId(), preVoiceBody.getLength());
                                reSendBean.setBody(voiceMessageBody);
                                reSendBean.setLocalFileUri(bean.getLocalFileUri());
                                bodyStr = MessageParseUtil.createMessage(type, reSendBean.getBody(), DateFormatUtil.Instance.currentTimeMillis());
                                reSendBean.setBodyStr(bodyStr);
                                break;
                            case ACTIVITY:
                                ActivityMessageBody preActivityBody = (ActivityMessageBody) bean.getBody();
                                ActivityMessageBody activityMessageBody = new ActivityMessageBody(preActivityBody.getMessage(), preActivityBody.getType(), preActivityBody.getData());
                                reSendBean.setBody(activityMessageBody);
                                bodyStr = MessageParseUtil.createMessage(type, reSendBean.getBody(), DateFormatUtil.Instance.currentTimeMillis());
                                reSendBean.setBodyStr(bodyStr);
                                break;
                        }
                        // Removing the old record keeps the database from holding both the failed
                        // and the resent copy.
                        bean.delete();
                        reSendBean.setMsgTime(DateFormatUtil.Instance.currentTimeMillis());
                        reSendBean.setFrom(loginUser);
                        reSendBean.setTo(DialogueContact.createClone(currentDialogueContact));
                        String fp = Protocal.genFingerPrint();
                        reSendBean.setMsgServerId(fp);
                        mAdapter.addDataToBottom(reSendBean);
                        refreshAdapter();
                        mListView.setSelection(mAdapter.getCount() - 1);
                        EventBus.getDefault().post(reSendBean, "Event_Send_Dialogue_Message");
                        reSendBean.insert();
                        //只有文本消息在这里直接发送
                        if (type == MessageType.TEXT) {
                            reSendBean.setStatus(MessageStatus.INPROGRESS);
                            reSendBean.update();
                            refreshAdapter();
                            appUtil.connectionManager.sendData(reSendBean.getBodyStr(), currentDialogueContact.getUserId(), fp);
                        }
                    }
                });
                builder.setNegativeButton("取消", null);
                errorMsgDialog = builder.create();
                ContextUtil.safeShowDialog(errorMsgDialog, DialogueActivity.this);
            }
        }

        @Override
        public void OnGetFileType(DialogueBean bean, String type, String suffix) {

        }

        /**
         * Stores the new status and local file path so the downloaded file is found on the next
         * load.
         */
        @Override
        public void OnDownloadSuccess(DialogueBean bean) {
            SQLite.update(DialogueBean.class).set(DialogueBean_Table.status.is(bean.getStatus()), DialogueBean_Table.localFileUri.is(bean.getLocalFileUri()))
                    .where(DialogueBean_Table.msgServerId.eq(bean.getMsgServerId()))
                    .async().execute();
            if (isAlive()) {
                refreshAdapter();
            }
        }

        @Override
        public void OnDownloadFailed(DialogueBean bean) {

        }

        /**
         * Stores the status the adapter set for the missing file and tells the user the file was
         * deleted.
         */
        @Override
        public void OnLocalFileNoExist(DialogueBean bean) {
            SQLite.update(DialogueBean.class).set(DialogueBean_Table.status.is(bean.getStatus()))
                    .where(DialogueBean_Table.msgServerId.eq(bean.getMsgServerId()))
                    .async().execute();
            snackShow("文件已被删除");
            if (isAlive()) {
                refreshAdapter();
            }
        }

        /**
         * Persists the read flag so it survives reloading the conversation.
         */
        @Override
        public void OnMessageRead(DialogueBean bean) {
            SQLite.update(DialogueBean.class).set(DialogueBean_Table.isAcked.is(bean.isAcked()))
                    .where(DialogueBean_Table.msgServerId.eq(bean.getMsgServerId()))
                    .async().execute();
            if (isAlive()) {
                refreshAdapter();
            }
        }
    }

}
