/*
 * Binds a chat conversation to a ListView, choosing one of eight row layouts from each message's
 * type and direction. Rows show sender avatars, emoji-rendered text, voice clips, images and
 * activity cards. For outgoing messages they also show send status. Binding a voice or image row
 * can start a download or upload, and the outcome is reported through DialogueFileListener. A
 * separate pass over message times decides which rows show a timestamp: it keeps anchor indices in
 * bastTimePosition and the server ids of the marked rows in allShowTimeSets, and every list
 * mutation must update both. None of the mutating methods call notifyDataSetChanged, so the caller
 * must do that after changing the data.
 */
package com.pritelor.dialoguelibrary.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.util.LogUtil;
import com.pritelor.common.util.StringUtil;
import com.pritelor.dialoguelibrary.R;
import com.pritelor.dialoguelibrary.bean.ActivityMessageBody;
import com.pritelor.dialoguelibrary.bean.ComputeDialogueImage;
import com.pritelor.dialoguelibrary.bean.ContactType;
import com.pritelor.dialoguelibrary.bean.DialogueBean;
import com.pritelor.dialoguelibrary.bean.ImageMessageBody;
import com.pritelor.dialoguelibrary.bean.MessageBody;
import com.pritelor.dialoguelibrary.bean.MessageDirect;
import com.pritelor.dialoguelibrary.bean.MessageStatus;
import com.pritelor.dialoguelibrary.bean.MessageType;
import com.pritelor.dialoguelibrary.bean.TextMessageBody;
import com.pritelor.dialoguelibrary.bean.VoiceMessageBody;
import com.pritelor.dialoguelibrary.bean.VoicePlayClickListener;
import com.pritelor.dialoguelibrary.interfaces.EventDownLoadListener;
import com.pritelor.dialoguelibrary.interfaces.EventUploadListener;
import com.pritelor.dialoguelibrary.util.DateUtil;
import com.pritelor.dialoguelibrary.util.DialogueMsgUtil;
import com.pritelor.dialoguelibrary.util.DialogueUtil;
import com.pritelor.dialoguelibrary.util.ExpressionParser;
import com.pritelor.dialoguelibrary.util.FileHttpUtil;
import com.pritelor.dialoguelibrary.util.MessageFileUtil;
import com.pritelor.dialoguelibrary.util.PicassoImageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The adapter owns its own copy of the message list. Callers must go through setDataList,
 * addDataToTop, addDataToBottom, deleteItem or clearData so that the timestamp bookkeeping stays
 * consistent with the row indices.
 */
public class DialogueAdapter extends BaseAdapter {

    /**
     * View type ids returned by getItemViewType. They must stay within 0 to 7 because
     * getViewTypeCount reports 8, and ListView only recycles a convertView into a row of the same
     * type.
     */
    private static final int Type_Receive_Text = 0;
    private static final int Type_Receive_Voice = 1;
    private static final int Type_Receive_Image = 2;
    private static final int Type_Send_Text = 3;
    private static final int Type_Send_Voice = 4;
    private static final int Type_Send_Image = 5;
    private static final int Type_Receive_Activity = 6;
    private static final int Type_Send_Activity = 7;


    /**
     * Minimum gap, compared in milliseconds, between timestamped rows: 5 × 60 × 1000 = 300000,
     * i.e. five minutes.
     */
    private static final long timeOffset = 5 * 60 * 1000;
    /**
     * Screen width minus 150 dp. For example, if dp2px(150) gives 450 on a 1080 px wide screen,
     * voice bubbles can grow up to 630 px.
     */
    private static final int maxVoiceWidth = DisplayUtil.getScreenWidth() - DisplayUtil.dp2px(60 + 30) - DisplayUtil.dp2px(60);
    /**
     * Screen width minus 180 dp, applied as the max width of text and activity content so that
     * bubbles wrap before reaching the avatar column.
     */
    private static final int maxTextWidth = DisplayUtil.getScreenWidth() - DisplayUtil.dp2px(90 + 30 + 60);
    private boolean isShopApp = false;

    private EventObjectListener msgClickListener;
    private DialogueFileListener listener;
    private GetCurrentTimeListener currentTimeListener;

    /**
     * Pixel height of an 18 sp font, passed to the emoji parser so inline smiley images are scaled
     * to the text line.
     */
    private float msgTextHeight = DisplayUtil.getFontHeight(DisplayUtil.sp2px(18));


    protected Context mContext;
    protected List<DialogueBean> mList;  //消息实体列表
    /**
     * Directory where received images are downloaded; row file names are derived from the image id
     * inside it.
     */
    private String imagePath;
    private String voicePath;
    /**
     * Avatar shown on every outgoing row; it is the same for all sent messages.
     */
    private String loginAvatarPath;


    /**
     * Two slots: index 0 holds the topmost timestamp anchor and index 1 the bottom anchor. A value
     * of -1 in either slot means the anchors are not computed, which forces a full rescan on the
     * next incremental update.
     */
    private List<Integer> bastTimePosition;       // 时间显示index存储
    /**
     * Holds server ids, not positions, so marks survive rows being inserted above. Messages
     * sharing one server id share the mark.
     */
    private Set<String> allShowTimeSets;          //时间实现set集合

    /**
     * Stores the file directories and the avatar, then loads the initial list.
     */
    public DialogueAdapter(Context context, String imagePath, String voicePath, String loginAvatarPath, List<DialogueBean> list) {
        mContext = context;
        this.imagePath = imagePath;
        this.voicePath = voicePath;
        this.loginAvatarPath = loginAvatarPath;

        // Both slots must exist before setDataList runs, because it and the time scans use set(0)
        // and set(1), which throw on an empty list.
        bastTimePosition = new ArrayList<>();
        bastTimePosition.add(0, -1);
        bastTimePosition.add(1, -1);
        allShowTimeSets = new HashSet<>();
        setDataList(list);
    }

    public void setDialogueFileListener(DialogueFileListener listener) {
        this.listener = listener;
    }

    public void setCurrentTimeListener(GetCurrentTimeListener currentTimeListener) {
        this.currentTimeListener = currentTimeListener;
    }

    public void setShopApp(boolean shopApp) {
        isShopApp = shopApp;
    }

    public void setMsgClickListener(EventObjectListener msgClickListener) {
        this.msgClickListener = msgClickListener;
    }

    //发送消息的回调
    public DialogueBean setDialogueSuccess(String fp) {
        // An empty or null id returns null without consulting DialogueMsgUtil; otherwise the
        // result comes straight from it.
        DialogueBean bean = null;
        if (!TextUtils.isEmpty(fp)) {
            bean = DialogueMsgUtil.Instance.setDialogueSuccess(fp);
        }
        return bean;
    }

    //发送消息的回调
    public List<DialogueBean> setDialogueFail(List<String> fp) {
        // Delegates to DialogueMsgUtil and returns whatever beans it reports.
        return DialogueMsgUtil.Instance.setDialogueFail(fp);
    }

    /**
     * Must equal the number of distinct Type_ constants.
     */
    @Override
    public int getViewTypeCount() {
        return 8;
    }

    /**
     * Outgoing and incoming messages of the same kind get different ids because their layouts
     * differ. A null bean or a type outside the four handled ones yields -1.
     */
    @Override
    public int getItemViewType(int position) {
        DialogueBean bean = getItem(position);
        if (bean != null) {
            switch (bean.getType()) {
                case TEXT:
                    return messageIsSend(bean) ? Type_Send_Text : Type_Receive_Text;
                case VOICE:
                    return messageIsSend(bean) ? Type_Send_Voice : Type_Receive_Voice;
                case IMAGE:
                    return messageIsSend(bean) ? Type_Send_Image : Type_Receive_Image;
                case ACTIVITY:
                    return messageIsSend(bean) ? Type_Send_Activity : Type_Receive_Activity;
            }
        }
        return -1;
    }

    //消息是否是发送
    private boolean messageIsSend(DialogueBean bean) {
        // A null bean counts as received.
        if (bean != null && (bean.getDirect() == MessageDirect.SEND)) {
            return true;
        }
        return false;
    }

    /**
     * A null list counts as empty.
     */
    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Indexes the list directly, so a position outside 0..getCount()-1 throws.
     */
    @Override
    public DialogueBean getItem(int position) {
        return mList.get(position);
    }


    /**
     * Inflates with no parent. Root layout params from the XML are therefore not applied until
     * ListView attaches the view.
     */
    private View inflate(int resource) {
        return inflate(resource, null);
    }

    /**
     * Passes attachToRoot false so ListView can add the view itself.
     */
    private View inflate(int resource, ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(resource, parent, false);
    }

    //刷新所有时间显示
    public void setDataList(List<DialogueBean> list) {
        // Resets the anchors and marks first, because the old indices and ids are meaningless for
        // the new list.
        bastTimePosition.set(0, -1);
        bastTimePosition.set(1, -1);
        allShowTimeSets.clear();

        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }

        if (list != null && list.size() > 0) {
            initShowTimeItem();
        }
    }

    /**
     * Same reset as setDataList with no reload; both slots go back to -1 so the next add rescans
     * from scratch.
     */
    public void clearData() {
        bastTimePosition.set(0, -1);
        bastTimePosition.set(1, -1);
        allShowTimeSets.clear();

        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.clear();
    }

    /**
     * Appends one message at the end of the list.
     */
    public void addDataToBottom(DialogueBean data) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (data != null) {
            // A message already present (by equals) is moved to the end rather than duplicated.
            // Its removal shifts indices, so all time marks are recomputed before the append.
            if (mList.contains(data)) {
                mList.remove(data);
                resetTimeItem();
            }
            mList.add(data);
            //发送消息
            if (messageIsSend(data) && (data.getStatus() == MessageStatus.CREATE || data.getStatus() == MessageStatus.INPROGRESS)) {
                // Sent messages still in CREATE or INPROGRESS are handed to DialogueMsgUtil to be
                // transmitted as soon as they are added.
                DialogueMsgUtil.Instance.sendDialogueData(data);
                DialogueMsgUtil.Instance.resetSendState();
            }
            // The one-element list only signals that something was added; the bottom scan itself
            // starts from the stored bottom anchor.
            List<DialogueBean> list = new ArrayList<>();
            list.add(data);
            getShowTimeItem(list, false);
        }
    }

    /**
     * Prepends older messages in their given order, starting sends for any outgoing ones still
     * pending.
     */
    public void addDataToTop(List<DialogueBean> list) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                DialogueBean data = list.get(i);
                if (messageIsSend(data) && (data.getStatus() == MessageStatus.CREATE || data.getStatus() == MessageStatus.INPROGRESS)) {
                    DialogueMsgUtil.Instance.sendDialogueData(data);
                    DialogueMsgUtil.Instance.resetSendState();
                }
            }
            mList.addAll(0, list);
            // Prepending shifts every existing index down by list.size(), so both anchors move
            // with their rows. For example, anchors 0 and 7 become 3 and 10 after 3 items are
            // prepended. Unset anchors stay -1.
            if (bastTimePosition.get(0) != -1 && bastTimePosition.get(1) != -1) {
                bastTimePosition.set(0, bastTimePosition.get(0) + list.size());
                bastTimePosition.set(1, bastTimePosition.get(1) + list.size());
            }
            // Extends the marks upward from the shifted top anchor into the newly prepended rows.
            getShowTimeItem(list, true);
        }
    }

    /**
     * Single-item form of the prepend, shifting both anchors by one.
     */
    public void addDataToTop(DialogueBean data) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (data != null) {
            mList.add(0, data);
            if (bastTimePosition.get(0) != -1 && bastTimePosition.get(1) != -1) {
                bastTimePosition.set(0, bastTimePosition.get(0) + 1);
                bastTimePosition.set(1, bastTimePosition.get(1) + 1);
            }
            List<DialogueBean> list = new ArrayList<>();
            list.add(data);
            getShowTimeItem(list, true);
        }
    }

    //刷新所有时间显示
    private void initShowTimeItem() {
        // Scans newest to oldest. base is the time of the last marked row, and any earlier message
        // at least five minutes older than base marks a row. Trace with minutes [0, 2, 4, 10]:
        // base = 10; at i = 2, the gap 10 - 4 = 6 hits, and since 10 - 4 > 5 the later row 3 is
        // marked; at i = 1, 10 - 2 = 8 hits, the adjacent gap is 2, so row 1 is marked and base
        // becomes 2; at i = 0, the gap 2 is too small. Rows 3 and 1 are marked.
        if (mList.size() > 1) {
            int position = -1;
            // The bottom anchor starts at the last row; it is not moved by this backward scan.
            bastTimePosition.set(1, mList.size() - 1);
            long baseBeanTime = mList.get(mList.size() - 1).getMsgTime();
            boolean isBaseList = false;
            for (int i = mList.size() - 2; i >= 0; i--) {
                if (baseBeanTime - mList.get(i).getMsgTime() >= timeOffset) {
                    if (!isBaseList) {
                        isBaseList = true;
                        // A gap of more than five minutes between neighbours marks the later
                        // message, which begins the new time group. A smaller gap marks the
                        // earlier one instead.
                        if ((mList.get(i + 1).getMsgTime() - mList.get(i).getMsgTime()) > timeOffset) {
                            position = i + 1;
                        } else {
                            position = i;
                            // Only on the first hit, and only when that hit marks the earlier row,
                            // is the newest message also marked. In the trace above it is not
                            // marked.
                            allShowTimeSets.add(mList.get(mList.size() - 1).getMsgServerId());
                        }
                        bastTimePosition.set(0, position);
                        // The marked row becomes the new base, so the next mark must be five
                        // minutes older than this one rather than older than the newest message.
                        baseBeanTime = mList.get(position).getMsgTime();
                        allShowTimeSets.add(mList.get(position).getMsgServerId());
                    } else {
                        // Same choice as the first hit, without marking the newest message.
                        if ((mList.get(i + 1).getMsgTime() - mList.get(i).getMsgTime()) > timeOffset) {
                            position = i + 1;
                        } else {
                            position = i;
                        }
                        bastTimePosition.set(0, position);
                        baseBeanTime = mList.get(position).getMsgTime();
                        allShowTimeSets.add(mList.get(position).getMsgServerId());
                    }
                }
            }
        } else if (mList.size() == 1) {
            // A single message is its own top and bottom anchor and always gets a timestamp.
            bastTimePosition.set(0, 0);
            bastTimePosition.set(1, 0);
            allShowTimeSets.add(mList.get(0).getMsgServerId());
        }
    }

    /**
     * Incremental version of the time scan. With isTop it extends the marks upward from the top
     * anchor after a prepend; otherwise it extends them downward from the bottom anchor after an
     * append.
     */
    private void getShowTimeItem(List<DialogueBean> list, boolean isTop) {
        // If either anchor is unset, this runs the same full rescan as initShowTimeItem.
        if (bastTimePosition.get(0) == -1 || bastTimePosition.get(1) == -1) {
            if (mList.size() > 1) {
                int position = -1;
                bastTimePosition.set(1, mList.size() - 1);
                long baseBeanTime = mList.get(mList.size() - 1).getMsgTime();
                boolean isBaseList = false;
                for (int i = mList.size() - 2; i >= 0; i--) {
                    if (baseBeanTime - mList.get(i).getMsgTime() >= timeOffset) {
                        if (!isBaseList) {
                            isBaseList = true;
                            if ((mList.get(i + 1).getMsgTime() - mList.get(i).getMsgTime()) > timeOffset) {
                                position = i + 1;
                            } else {
                                position = i;
                                allShowTimeSets.add(mList.get(mList.size() - 1).getMsgServerId());
                            }
                            bastTimePosition.set(0, position);
                            baseBeanTime = mList.get(position).getMsgTime();
                            allShowTimeSets.add(mList.get(position).getMsgServerId());
                        } else {
                            if ((mList.get(i + 1).getMsgTime() - mList.get(i).getMsgTime()) > timeOffset) {
                                position = i + 1;
                            } else {
                                position = i;
                            }
                            bastTimePosition.set(0, position);
                            baseBeanTime = mList.get(position).getMsgTime();
                            allShowTimeSets.add(mList.get(position).getMsgServerId());
                        }
                    }
                }
            } else if (mList.size() == 1) {
                bastTimePosition.set(0, 0);
                bastTimePosition.set(1, 0);
                allShowTimeSets.add(mList.get(0).getMsgServerId());
            }
        } else {
            // The list argument is only checked for being non-empty; the scans read mList
            // directly.
            if (list != null && list.size() > 0) {
                if (isTop) {
                    int position = -1;
                    // Uses the same rule as the full scan but starts from the existing top anchor,
                    // so earlier marks are left as they were.
                    long baseTime = mList.get(bastTimePosition.get(0)).getMsgTime();
                    for (int i = bastTimePosition.get(0) - 1; i >= 0; i--) {
                        if (baseTime - mList.get(i).getMsgTime() >= timeOffset) {
                            // Chooses between the later and earlier neighbour exactly as the full
                            // scan does.
                            if ((mList.get(i + 1).getMsgTime() - mList.get(i).getMsgTime()) > timeOffset) {
                                position = i + 1;
                            } else {
                                position = i;
                            }
                            bastTimePosition.set(0, position);
                            baseTime = mList.get(position).getMsgTime();
                            allShowTimeSets.add(mList.get(position).getMsgServerId());
                        }
                    }
                } else {
                    // Walks forward from the bottom anchor and marks the first message five or
                    // more minutes after it, and so on. For example, with the anchor at 10 min and
                    // new messages at 12, 15 and 21, rows at 15 and 21 are marked; 21 is marked
                    // because 21 - 15 = 6.
                    long baseTime = mList.get(bastTimePosition.get(1)).getMsgTime();
                    for (int i = bastTimePosition.get(1) + 1; i < mList.size(); i++) {
                        // Unlike the upward scan, the newer message itself is always the one
                        // marked.
                        if (mList.get(i).getMsgTime() - baseTime >= timeOffset) {
                            bastTimePosition.set(1, i);
                            baseTime = mList.get(i).getMsgTime();
                            allShowTimeSets.add(mList.get(i).getMsgServerId());
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes the message whose msgId matches bean. It checks subPosition first, then searches
     * forward to the end, then backward to 0. It returns false when subPosition is out of range or
     * no row matches.
     */
    public boolean deleteItem(int subPosition, DialogueBean bean) {
        if (subPosition < mList.size() && subPosition >= 0) {
            // msgId is compared with ==.
            if (mList.get(subPosition).getMsgId() == bean.getMsgId()) {
                mList.remove(subPosition);
                resetTimeItem();
                return true;
            } else {
                // The expected position may be stale after inserts or removals, so the search
                // widens to the rest of the list.
                for (int i = subPosition; i < mList.size(); i++) {
                    if (mList.get(i).getMsgId() == bean.getMsgId()) {
                        mList.remove(i);
                        resetTimeItem();
                        return true;
                    }
                }
                // The backward search also rechecks subPosition before moving to earlier rows.
                for (int i = subPosition; i >= 0; i--) {
                    if (mList.get(i).getMsgId() == bean.getMsgId()) {
                        mList.remove(i);
                        resetTimeItem();
                        return true;
                    }
                }
            }

        }
        return false;
    }

    /**
     * Any removal or move can invalidate both anchors and the marks, so the full rescan is the
     * only update used after one.
     */
    private void resetTimeItem() {
        bastTimePosition.set(0, -1);
        bastTimePosition.set(1, -1);
        allShowTimeSets.clear();

        if (mList != null && mList.size() > 0) {
            initShowTimeItem();
        }
    }

    /**
     * Reports only the stored mark. getView additionally always shows a timestamp on row 0, which
     * this method does not reflect.
     */
    public boolean isShowTime(int position) {
        return allShowTimeSets.contains(mList.get(position).getMsgServerId());
    }

    /**
     * Pixel height of a 13 sp timestamp line plus 5 dp.
     */
    public int timeStampHeight() {
        return DisplayUtil.getFontHeight(DisplayUtil.sp2px(13)) + DisplayUtil.dp2px(5);
    }

    /**
     * Lets the host supply "now", for example a server-synchronised clock, for relative time
     * labels; otherwise the device clock is used.
     */
    private long getCurrentTime() {
        if (currentTimeListener != null) {
            return currentTimeListener.getCurrentTime();
        }
        return System.currentTimeMillis();
    }


    /**
     * Binds one row. It inflates a layout by type and direction only when no convertView is given,
     * then fills the timestamp, avatar and type-specific content. A null bean returns convertView
     * unchanged.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DialogueBean bean = getItem(position);
        DialogueHolder holder;

        View inflateView = convertView;
        if (bean != null) {
            if (convertView == null) {
                // A message without a body is rewritten into a text message carrying an error
                // string. The row then binds as text instead of failing a body cast. This runs
                // only when a new view is inflated.
                if (bean.getBody() == null) {
                    MessageBody messageBody = new TextMessageBody("错误的消息！");
                    bean.setBody(messageBody);
                    bean.setType(MessageType.TEXT);
                }
                // TEXT and any unrecognised type fall through to the text layouts.
                switch (bean.getType()) {
                    case VOICE:
                        if (messageIsSend(bean)) {
                            inflateView = inflate(R.layout.listitem_dialogue_send_voice);
                        } else {
                            inflateView = inflate(R.layout.listitem_dialogue_received_voice);
                        }
                        holder = new DialogueHolder(inflateView);
                        break;
                    case IMAGE:
                        if (messageIsSend(bean)) {
                            inflateView = inflate(R.layout.listitem_dialogue_send_image);
                        } else {
                            inflateView = inflate(R.layout.listitem_dialogue_received_image);
                        }
                        holder = new DialogueHolder(inflateView);
                        break;
                    case ACTIVITY:
                        if (messageIsSend(bean)) {
                            inflateView = inflate(R.layout.listitem_dialogue_send_activity);
                        } else {
                            inflateView = inflate(R.layout.listitem_dialogue_received_activity);
                        }
                        holder = new DialogueHolder(inflateView);
                        // Only text and activity rows use content, so the width cap is applied
                        // only to them.
                        holder.content.setMaxWidth(maxTextWidth);
                        break;
                    default:
                        if (messageIsSend(bean)) {
                            inflateView = inflate(R.layout.listitem_dialogue_send_text);
                        } else {
                            inflateView = inflate(R.layout.listitem_dialogue_received_text);
                        }
                        holder = new DialogueHolder(inflateView);
                        holder.content.setMaxWidth(maxTextWidth);
                        break;
                }
                // Stores the holder so recycled views skip the findViewById calls.
                inflateView.setTag(holder);
            } else {
                // The recycled view is assumed to match this row's layout, which holds because
                // ListView recycles by getItemViewType.
                holder = (DialogueHolder) inflateView.getTag();
            }

            // The first row always shows its timestamp, even when it is not in the marked set.
            if (position == 0) {
                holder.timeStamp.setVisibility(View.VISIBLE);
                holder.timeStamp.setText(DateUtil.Instance.getDialogueTime(mContext,getCurrentTime(),bean.getMsgTime()));
            } else {
                if (allShowTimeSets.contains(bean.getMsgServerId())) {
                    holder.timeStamp.setVisibility(View.VISIBLE);
                    holder.timeStamp.setText(DateUtil.Instance.getDialogueTime(mContext,getCurrentTime(),bean.getMsgTime()));
                } else {
                    holder.timeStamp.setVisibility(View.GONE);
                }
            }

            // Every recycled row is fully rewritten here: avatar, error click and name. Recycled
            // rows must therefore not keep another message's state.
            if (messageIsSend(bean)) {
                PicassoImageUtil.loadImage(mContext, loginAvatarPath, R.drawable.ic_default_avatar, DisplayUtil.dp2px(90), DisplayUtil.dp2px(90), holder.userHead);
                // The error icon click carries the position captured at bind time.
                holder.errorImage.setOnClickListener(new MessageErrorClick(position, bean));
            } else {
                String name = "";
                if (bean.getFrom() != null) {
                    name = bean.getFrom().getNickName();
                    // Official contacts show a bundled drawable resource; others load their
                    // picture by id through FileHttpUtil, with the default avatar as placeholder.
                    if (bean.getFrom().getContactType() == ContactType.OfficialType){
                        PicassoImageUtil.loadImage(mContext, bean.getFrom().getOfficialResId(), holder.userHead);
                    } else {
                        PicassoImageUtil.loadImage(mContext, FileHttpUtil.getImgUrl(bean.getFrom().getPicId()), R.drawable.ic_default_avatar, DisplayUtil.dp2px(90), DisplayUtil.dp2px(90), holder.userHead);
                    }
                } else {
                    PicassoImageUtil.loadImage(mContext, R.drawable.ic_default_avatar, holder.userHead);
                }
                holder.userName.setText(name);
            }

            // Types outside the four handled ones get no content binding.
            switch (bean.getType()) {
                case TEXT:
                    handleTextMessage(bean, holder);
                    break;
                case VOICE:
                    handleVoiceMessage(bean, holder);
                    break;
                case IMAGE:
                    handleImageMessage(bean, holder);
                    break;
                case ACTIVITY:
                    handleActivityMessage(bean, holder);
                    break;
            }
        }
        return inflateView;
    }


    /**
     * 文本消息处理
     */
    private void handleTextMessage(DialogueBean bean, DialogueHolder holder) {
        // The cast to TextMessageBody relies on the body matching getType(). The error-body
        // rewrite in getView keeps this true for null bodies.
        TextMessageBody body = (TextMessageBody) bean.getBody();
        if (body != null) {
            final String msg = body.getMessage();
            holder.content.setText(ExpressionParser.Instance.addSmileySpansByHeight(mContext, msgTextHeight, msg));
            holder.contentLayout.setOnLongClickListener(new MessageLongClick(bean));
            holder.contentLayout.setOnClickListener(new MessageClick(bean));
            // Progress and error visibility are set only for outgoing rows; received text layouts
            // leave these views untouched.
            if (messageIsSend(bean)) {
                //状态信息
                switch (bean.getStatus()) {
                    case CREATE:
                        holder.progressBar.setVisibility(View.GONE);
                        holder.errorImage.setVisibility(View.GONE);
                        break;
                    case INPROGRESS:
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.errorImage.setVisibility(View.GONE);
                        break;
                    case SUCCESS:
                        holder.progressBar.setVisibility(View.GONE);
                        holder.errorImage.setVisibility(View.GONE);
                        break;
                    case FAIL:
                        holder.progressBar.setVisibility(View.GONE);
                        holder.errorImage.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    }

    /**
     * 活动消息处理
     */
    private void handleActivityMessage(DialogueBean bean, DialogueHolder holder) {
        // A missing body hides the activity card and leaves the rest of the row as recycled.
        ActivityMessageBody body = (ActivityMessageBody) bean.getBody();
        if (body == null) {
            // 错误消息

            holder.activityLayout.setVisibility(View.GONE);
        } else {
            final String msg = body.getMessage();
            holder.content.setText(ExpressionParser.Instance.addSmileySpansByHeight(mContext, msgTextHeight, msg));
            // A MessageClick with a null bean ignores taps, so the content bubble itself is not
            // clickable for activity messages.
            holder.contentLayout.setOnClickListener(new MessageClick(null));
            if (messageIsSend(bean)) {
                // Activity type 1 on an outgoing row shows the autoSend label.
                if (body.getType() == 1) {
                    holder.autoSend.setVisibility(View.VISIBLE);
                } else {
                    holder.autoSend.setVisibility(View.GONE);
                }
                //状态信息
                switch (bean.getStatus()) {
                    case CREATE:
                        holder.progressBar.setVisibility(View.GONE);
                        holder.errorImage.setVisibility(View.GONE);
                        break;
                    case INPROGRESS:
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.errorImage.setVisibility(View.GONE);
                        break;
                    case SUCCESS:
                        holder.progressBar.setVisibility(View.GONE);
                        holder.errorImage.setVisibility(View.GONE);
                        break;
                    case FAIL:
                        holder.progressBar.setVisibility(View.GONE);
                        holder.errorImage.setVisibility(View.VISIBLE);
                        break;
                }
            } else {
                // Incoming activity cards are clickable and labelled by body type. Types 1 and 2
                // share the red-envelope icon at 18×22 dp, type 3 uses a 40×20 dp ticket icon, and
                // type 4 uses a 29×26 dp icon.
                holder.activityLayout.setVisibility(View.VISIBLE);
                holder.activityLayout.setOnClickListener(new MessageClick(bean));
                switch (body.getType()) {
                    case 1:
                        holder.activityText.setText("进入我的红包");
                        applyActivityImage(holder, 18, 22, R.drawable.ic_dialogue_red_activity);
                        break;
                    case 2:
                        holder.activityText.setText("进入红包活动");
                        applyActivityImage(holder, 18, 22, R.drawable.ic_dialogue_red_activity);
                        break;
                    case 3:
                        holder.activityText.setText("查看我的本地券");
                        applyActivityImage(holder, 40, 20, R.drawable.ic_dialogue_ticket_activity);
                        break;
                    case 4:
                        holder.activityText.setText("查看我的免费试");
                        applyActivityImage(holder, 29, 26, R.drawable.ic_dialogue_freetest_activity);
                        break;
                    // Type 5 and any unknown type hide the card.
                    case 5:
                        holder.activityLayout.setVisibility(View.GONE);
                        break;
                    default:
                        holder.activityLayout.setVisibility(View.GONE);
                        // 错误消息
                        break;
                }
            }
        }
    }

    //适配活动样式
    private void applyActivityImage(DialogueHolder holder, int width, int height, @DrawableRes int resId) {

        // Reuses the existing layout params and sets the size in dp before the image resource, so
        // each icon has its own fixed box regardless of its intrinsic size.
        ViewGroup.LayoutParams lp = holder.activityImage.getLayoutParams();
        lp.width = DisplayUtil.dp2px(width);
        lp.height = DisplayUtil.dp2px(height);
        holder.activityImage.setLayoutParams(lp);
        holder.activityImage.setImageResource(resId);
    }


    /**
     * 语音消息处理
     */
    private void handleVoiceMessage(DialogueBean bean, DialogueHolder holder) {

        // The cast assumes a VOICE row always carries a VoiceMessageBody.
        VoiceMessageBody body = (VoiceMessageBody) bean.getBody();
        if (body != null) {

            // Pixels added per unit of clip length, so a clip of length 60 fills maxVoiceWidth.
            // For example, with maxVoiceWidth 630 and dp2px(100) = 300, percent is 5.5 and a
            // 10-unit clip gets 300 + 55 = 355 px. Lengths above 60 are not clamped.
            float percent = (maxVoiceWidth - DisplayUtil.dp2px(100)) / 60f;

            //正在播放的语音显示动画, 其余显示静态图标
            if (!TextUtils.isEmpty(bean.getMsgServerId())) {
                // Playback state is read from static fields on VoicePlayClickListener and matched
                // by server id. Only the clip currently playing gets the animated drawable;
                // messages without a server id always get the static icon.
                boolean isPlaying = VoicePlayClickListener.isPlaying && TextUtils.equals(bean.getMsgServerId(), VoicePlayClickListener.playMsgId);
                if (isPlaying) {
                    if (messageIsSend(bean)) {
                        holder.voiceImage.setImageResource(R.drawable.anim_message_send_voice);
                    } else {
                        holder.voiceImage.setImageResource(R.drawable.anim_message_received_voice);
                    }
                    AnimationDrawable voiceAnimation = (AnimationDrawable) holder.voiceImage.getDrawable();
                    voiceAnimation.start();
                } else {
                    if (messageIsSend(bean)) {
                        holder.voiceImage.setImageResource(R.drawable.ic_message_sender_voice3);
                    } else {
                        holder.voiceImage.setImageResource(R.drawable.ic_message_receiver_voice3);
                    }
                }
            } else {
                if (messageIsSend(bean)) {
                    holder.voiceImage.setImageResource(R.drawable.ic_message_sender_voice3);
                } else {
                    holder.voiceImage.setImageResource(R.drawable.ic_message_receiver_voice3);
                }
            }
            holder.voiceImageLayout.setOnLongClickListener(new MessageLongClick(bean));
            // The click is cleared first so a recycled row never plays another message's clip. It
            // is reattached only once a local file is known to exist.
            holder.voiceImageLayout.setOnClickListener(null);     //先把点击事件解除

            // Bubble width is 100 dp plus the length times percent. Incoming rows fall back to the
            // plain 100 dp until the file is available.
            ViewGroup.LayoutParams layout = holder.voiceImageLayout.getLayoutParams();
            if (messageIsSend(bean)) {
                holder.voiceLength.setText(mContext.getString(R.string.dialogue_voice, body.getLength()));
                holder.voiceLength.setVisibility(View.VISIBLE);

                //根据length修改layout
                layout.width = DisplayUtil.dp2px(100) + (int) (body.getLength() * percent);
                holder.voiceImageLayout.setLayoutParams(layout);

                // The local file path decides between making the bubble playable and
                // re-downloading the clip from its voiceId.
                File file = new File(bean.getLocalFileUri());
                if (file.exists()) {
                    holder.voiceImageLayout.setOnClickListener(new VoicePlayClickListener(bean, this, mContext, listener));
                } else {
                    // A voiceId means the clip was already uploaded, so the missing local copy can
                    // be fetched again.
                    if (!TextUtils.isEmpty(body.getVoiceId())) {       //先下载  再播放
                        MessageFileUtil.downloadFile(bean, voicePath, DialogueUtil.getRandomVoiceFileName(body.getVoiceId()), new DialogueDownloadListener(bean));
                    }
                }

                //状态信息
                switch (bean.getStatus()) {
                    case CREATE:
                        // CREATE is where a send begins. The status is set to INPROGRESS before
                        // the upload starts, so a rebind while it is running does not start a
                        // second upload.
                        file = new File(bean.getLocalFileUri());
                        if (file.exists()) {
                            holder.progressBar.setVisibility(View.VISIBLE);
                            // If a voiceId already exists, only the spinner is shown here and no
                            // upload is started.
                            if (TextUtils.isEmpty(body.getVoiceId())) {    //尚未上传则开始上传
                                bean.setStatus(MessageStatus.INPROGRESS);
                                MessageFileUtil.uploadFile(bean, new DialogueUploadListener(bean));
                            }
                            holder.progressBar.setVisibility(View.VISIBLE);
                            holder.errorImage.setVisibility(View.GONE);
                        } else {
                            // An outgoing clip whose local file is gone is marked FAIL and
                            // reported, and the row shows the error icon.
                            bean.setStatus(MessageStatus.FAIL);
                            if (listener != null) {
                                listener.OnLocalFileNoExist(bean);
                            }
                            holder.progressBar.setVisibility(View.GONE);
                            holder.errorImage.setVisibility(View.VISIBLE);
                        }
                        break;
                    case INPROGRESS:
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.errorImage.setVisibility(View.GONE);
                        break;
                    case SUCCESS:
                        holder.progressBar.setVisibility(View.GONE);
                        holder.errorImage.setVisibility(View.GONE);
                        break;
                    case FAIL:
                        holder.progressBar.setVisibility(View.GONE);
                        holder.errorImage.setVisibility(View.VISIBLE);
                        break;
                }
            } else {

                // Incoming clips are stored under voicePath with a name derived from voiceId, so
                // the same message always maps to the same file.
                File file = new File(voicePath, DialogueUtil.getRandomVoiceFileName(body.getVoiceId()));
                // Plays only when both a recorded local uri and a non-empty file exist.
                if (!TextUtils.isEmpty(bean.getLocalFileUri()) && file.exists() && file.length() > 0) {
                    holder.voiceLength.setText(mContext.getString(R.string.dialogue_voice, body.getLength()));
                    holder.voiceLength.setVisibility(View.VISIBLE);

                    //根据length修改layout
                    layout.width = DisplayUtil.dp2px(100) + (int) (body.getLength() * percent);
                    holder.voiceImageLayout.setOnClickListener(new VoicePlayClickListener(bean, this, mContext, listener));
                } else {
                    // A file already on disk but not recorded in the bean is adopted and reported
                    // as downloaded instead of being fetched again. No click is attached during
                    // this bind.
                    if (file.exists() && file.length() > 0) {
                        bean.setLocalFileUri(file.getAbsolutePath());
                        if (listener != null) {
                            listener.OnDownloadSuccess(bean);
                        }
                    } else {
                        MessageFileUtil.downloadFile(bean, voicePath, DialogueUtil.getRandomVoiceFileName(body.getVoiceId()), new DialogueDownloadListener(bean));
                    }
                    // Until the clip is usable, the length label is hidden and the bubble keeps
                    // its minimum width.
                    holder.voiceLength.setVisibility(View.GONE);
                    layout.width = DisplayUtil.dp2px(100);
                }
                // The unlistened dot follows isAcked for every incoming clip, whether or not it is
                // downloaded.
                holder.voiceUnListened.setVisibility(bean.isAcked() ? View.GONE : View.VISIBLE);
                holder.voiceImageLayout.setLayoutParams(layout);
            }
        }
    }

    /**
     * 图片消息处理
     */
    private void handleImageMessage(DialogueBean bean, DialogueHolder holder) {
        // Stored dimensions come from the body. Zero or negative values are replaced by reading
        // the local file's size when one exists.
        ImageMessageBody body = (ImageMessageBody) bean.getBody();
        if (body != null) {
            int width = body.getWidth();
            int height = body.getHeight();

            holder.pictureTop.setOnLongClickListener(new MessageLongClick(bean));
            // Clears any click left on a recycled row before the direction-specific setup.
            holder.pictureTop.setOnClickListener(null);

            if (messageIsSend(bean)) {
                // showImage and showDefaultImage later replace this click: an image loaded from a
                // non-empty path stays clickable, while the placeholder is not.
                holder.pictureTop.setOnClickListener(new MessageClick(bean));
                File file = new File(bean.getLocalFileUri());
                if (file.exists()) {
                    // Missing dimensions are read from the image file so the bubble can be sized
                    // before loading.
                    if (width <= 0 || height <= 0) {
                        int[] widthHeight = DisplayUtil.getImageWH(bean.getLocalFileUri());
                        width = widthHeight[0];
                        height = widthHeight[1];
                    }
                    showImage(bean, bean.getLocalFileUri(), width, height, holder);

                } else {
                    // The placeholder is sized from the body dimensions when they are known, and
                    // wraps its content otherwise.
                    showDefaultImage(width, height, holder);
                    if (!TextUtils.isEmpty(body.getImageId())) {       //此消息已经上传成功
                        MessageFileUtil.downloadFile(bean, imagePath, DialogueUtil.getRandomImageFileName(body.getImageId()), new DialogueDownloadListener(bean));
                    }
                }

                //状态信息
                switch (bean.getStatus()) {
                    case CREATE:
                        file = new File(bean.getLocalFileUri());
                        if (file.exists()) {
                            // Without an imageId the file is uploaded. With one, the upload is
                            // skipped and OnUploadSuccess is raised directly, since the file is
                            // already on the server.
                            if (TextUtils.isEmpty(body.getImageId())) {
                                bean.setStatus(MessageStatus.INPROGRESS);
                                MessageFileUtil.uploadFile(bean, new DialogueUploadListener(bean));
                            } else {
                                // Status moves to INPROGRESS on both paths so the next bind does
                                // not upload or report again.
                                bean.setStatus(MessageStatus.INPROGRESS);
                                if (listener != null) {
                                    listener.OnUploadSuccess(bean);
                                }
                            }
                            holder.progressBar.setVisibility(View.VISIBLE);
                            holder.errorImage.setVisibility(View.GONE);
                        } else {
                            bean.setStatus(MessageStatus.FAIL);
                            if (listener != null) {
                                listener.OnLocalFileNoExist(bean);
                            }
                            holder.progressBar.setVisibility(View.GONE);
                            holder.errorImage.setVisibility(View.VISIBLE);
                        }
                        break;
                    case INPROGRESS:
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.errorImage.setVisibility(View.GONE);
                        break;
                    case SUCCESS:
                        holder.progressBar.setVisibility(View.GONE);
                        holder.errorImage.setVisibility(View.GONE);
                        break;
                    case FAIL:
                        holder.progressBar.setVisibility(View.GONE);
                        holder.errorImage.setVisibility(View.VISIBLE);
                        break;
                    // Any other status hides both the spinner and the error icon.
                    default:
                        holder.progressBar.setVisibility(View.GONE);
                        holder.errorImage.setVisibility(View.GONE);
                        break;
                }

            } else {
                // Incoming images are stored under imagePath with a name derived from imageId,
                // mirroring the voice naming.
                File file = new File(imagePath, DialogueUtil.getRandomImageFileName(body.getImageId()));

                if (!TextUtils.isEmpty(bean.getLocalFileUri()) && file.exists() && file.length() > 0) {
                    if (width <= 0 || height <= 0) {
                        int[] widthHeight = DisplayUtil.getImageWH(bean.getLocalFileUri());
                        width = widthHeight[0];
                        height = widthHeight[1];
                    }
                    showImage(bean, bean.getLocalFileUri(), width, height, holder);
                } else {
                    // Uses an already downloaded file when the bean lacks its uri, recording the
                    // path and reporting success before displaying it.
                    if (file.exists() && file.length() > 0) {   //查看图片文件是否已经下载成功
                        bean.setLocalFileUri(file.getAbsolutePath());
                        if (listener != null) {
                            listener.OnDownloadSuccess(bean);
                        }
                        if (width <= 0 || height <= 0) {
                            int[] widthHeight = DisplayUtil.getImageWH(bean.getLocalFileUri());
                            width = widthHeight[0];
                            height = widthHeight[1];
                        }
                        showImage(bean, bean.getLocalFileUri(), width, height, holder);

                    } else {
                        // Nothing on disk yet: the placeholder is shown and a download started.
                        // DialogueDownloadListener records the path when the download finishes.
                        showDefaultImage(width, height, holder);
                        MessageFileUtil.downloadFile(bean, imagePath, DialogueUtil.getRandomImageFileName(body.getImageId()), new DialogueDownloadListener(bean));
                    }
                }
            }
        }
    }


    /**
     * ComputeImage maps the source dimensions to the bubble size, and the ImageView is resized
     * before loading so the row height is right at once.
     */
    private void showImage(DialogueBean bean, String localUrl, int width, int height, DialogueHolder holder) {
        ComputeDialogueImage computeResult = PicassoImageUtil.ComputeImage(width, height, null);
        ViewGroup.LayoutParams lp = holder.picture.getLayoutParams();
        lp.width = computeResult.getWidth();
        lp.height = computeResult.getHeight();
        holder.picture.setLayoutParams(lp);

        PicassoImageUtil.loadDialogueImage(mContext, localUrl, holder.picture);
        // Taps open the message only when a local path was given; otherwise a null-bean click
        // ignores them.
        if (!TextUtils.isEmpty(localUrl)) {
            holder.pictureTop.setOnClickListener(new MessageClick(bean));
        } else {
            holder.pictureTop.setOnClickListener(new MessageClick(null));
        }
    }

    /**
     * Sizes and fills the picture with the loading drawable while the real file is unavailable.
     */
    private void showDefaultImage(int width, int height, DialogueHolder holder) {
        ViewGroup.LayoutParams lp = holder.picture.getLayoutParams();
        // Only positive dimensions are scaled through ComputeImage. For example, width 0 leaves
        // the view at WRAP_CONTENT.
        if (width > 0 && height > 0) {
            ComputeDialogueImage computeResult = PicassoImageUtil.ComputeImage(width, height, null);
            width = computeResult.getWidth();
            height = computeResult.getHeight();
        }
        // Width and height fall back to WRAP_CONTENT independently whenever they are not positive.
        lp.width = width <= 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : width;
        lp.height = height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.picture.setLayoutParams(lp);

        PicassoImageUtil.loadImage(mContext, R.drawable.ic_loading_image_default_m, holder.picture);
        // Placeholder images are not clickable.
        holder.pictureTop.setOnClickListener(new MessageClick(null));
    }


    /**
     * Forwards taps to msgClickListener. Constructing it with a null bean turns it into a
     * deliberate no-op used to disable clicks on a recycled view.
     */
    private class MessageClick implements View.OnClickListener {
        private DialogueBean bean;

        public MessageClick(DialogueBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            // Does nothing until setMsgClickListener has been called.
            if (bean != null && msgClickListener != null) {
                msgClickListener.onFinish(bean);
            }
        }
    }

    /**
     * Receiver for long presses on text, voice and image bubbles.
     */
    private EventObjectListener msgLongClickListener;

    public void setMsgLongClickListener(EventObjectListener msgLongClickListener) {
        this.msgLongClickListener = msgLongClickListener;
    }

    /**
     * Forwards long presses to msgLongClickListener.
     */
    private class MessageLongClick implements View.OnLongClickListener {
        private DialogueBean bean;

        public MessageLongClick(DialogueBean bean) {
            this.bean = bean;
        }

        @Override
        public boolean onLongClick(View view) {
            if (bean != null && msgLongClickListener != null) {
                msgLongClickListener.onFinish(bean);
            }
            // Always consumes the long press, even with no listener set, so a normal click does
            // not follow it.
            return true;
        }
    }

    /**
     * Caches every view id any row layout might contain. Ids missing from a given layout stay
     * null, and each handler touches only the views its layout has.
     */
    public class DialogueHolder {
        TextView timeStamp;
        ImageView userHead;
        TextView userName;
        LinearLayout contentLayout;
        TextView content;

        LinearLayout voiceImageLayout;
        ImageView voiceImage;
        TextView voiceLength;
        View voiceUnListened;

        ProgressBar progressBar;
        ImageView errorImage;
        ImageView picture;
        ImageView pictureTop;

        TextView autoSend;
        LinearLayout activityLayout;
        ImageView activityImage;
        TextView activityText;


        /**
         * Looks up all views once per inflated row; getView then reuses the holder through the
         * view tag.
         */
        public DialogueHolder(View rootView) {
            timeStamp = (TextView) rootView.findViewById(R.id.dialogue_timestamp);
            userHead = (ImageView) rootView.findViewById(R.id.dialogue_userhead);
            userName = (TextView) rootView.findViewById(R.id.dialogue_username);
            contentLayout = (LinearLayout) rootView.findViewById(R.id.dialogue_contentlayout);
            content = (TextView) rootView.findViewById(R.id.dialogue_content);

            voiceImageLayout = (LinearLayout) rootView.findViewById(R.id.dialogue_voiceimagelayout);
            voiceImage = (ImageView) rootView.findViewById(R.id.dialogue_voiceimage);
            voiceLength = (TextView) rootView.findViewById(R.id.dialogue_voicelength);
            voiceUnListened = rootView.findViewById(R.id.dialogue_voiceunlisten);

            progressBar = (ProgressBar) rootView.findViewById(R.id.dialogue_progressbar);
            errorImage = (ImageView) rootView.findViewById(R.id.dialogue_errorimage);
            picture = (ImageView) rootView.findViewById(R.id.dialogue_picture);
            pictureTop = (ImageView) rootView.findViewById(R.id.dialogue_picturetop);
            autoSend = (TextView) rootView.findViewById(R.id.dialogue_autoSend);

            activityLayout = (LinearLayout) rootView.findViewById(R.id.dialogue_activity_layout);
            activityImage = (ImageView) rootView.findViewById(R.id.dialogue_activity_image);
            activityText = (TextView) rootView.findViewById(R.id.dialogue_activity_text);
        }
    }

    /**
     * Host callbacks for file transfers, missing local files, error-icon taps and detected file
     * types. Every call is skipped while no listener is set.
     */
    public interface DialogueFileListener {
        void OnDownloadSuccess(DialogueBean bean);

        void OnUploadSuccess(DialogueBean bean);

        void OnDownloadFailed(DialogueBean bean);

        void OnLocalFileNoExist(DialogueBean message);

        void OnUploadFailed(DialogueBean bean);

        void OnMessageRead(DialogueBean bean);

        /**
         * position is the row index at bind time, which may differ from the current index after
         * the list changes.
         */
        void OnErrorMessageClick(int position, DialogueBean bean);

        void OnGetFileType(DialogueBean bean, String mimeType, String suffix);   //获取文件类型
    }

    /**
     * Download callback bound to one message. On success it records the downloaded path in the
     * bean before notifying the host.
     */
    private class DialogueDownloadListener extends EventDownLoadListener {
        private DialogueBean bean;

        public DialogueDownloadListener(DialogueBean bean) {
            this.bean = bean;
        }

        @Override
        public void onLoading(long total, long current) {
            // Logs progress as a float fraction; a total of 0 logs NaN or Infinity rather than
            // throwing.
            LogUtil.d("Downloading:" + StringUtil.getTwoDecimalString(1f * current / total * 1f));
        }

        @Override
        public void onFinish(File result) {
            if (bean != null) {
                // A null result means the download failed, and the bean is left unchanged.
                if (result == null) {
                    if (listener != null) {
                        listener.OnDownloadFailed(bean);
                    }
                } else {
                    File file = result;
                    bean.setLocalFileUri(file.getAbsolutePath());
                    if (listener != null) {
                        listener.OnDownloadSuccess(bean);
                    }
                }
            }
        }

        @Override
        public void onGetFileType(String mimeType, String suffix) {
            if (bean != null && listener != null) {
                listener.OnGetFileType(bean, mimeType, suffix);
            }
        }
    }

    /**
     * Upload callback bound to one message. It links the returned remote id into the body and
     * reports the result to the host.
     */
    private class DialogueUploadListener extends EventUploadListener {

        private DialogueBean bean;

        public DialogueUploadListener(DialogueBean bean) {
            this.bean = bean;
        }

        @Override
        public <T> void onFinish(T result) {
            if (bean != null) {
                // A null result fails the message, so the next bind shows the error icon.
                if (result == null) {
                    bean.setStatus(MessageStatus.FAIL);
                    if (listener != null) {
                        listener.OnUploadFailed(bean);
                    }
                } else {

                    // The result is cast to String and stored as the voice or image id, so later
                    // binds skip the upload and can re-download by that id.
                    switch (bean.getType()) {
                        case VOICE:
                            VoiceMessageBody voiceBean = (VoiceMessageBody) bean.getBody();
                            //关联远程文件
                            voiceBean.setVoiceId((String) result);
                            break;
                        case IMAGE:
                            ImageMessageBody imageBean = (ImageMessageBody) bean.getBody();
                            imageBean.setImageId((String) result);
                            break;
                    }
                    // The status is set to INPROGRESS, not SUCCESS; what happens next after
                    // OnUploadSuccess is up to the listener.
                    bean.setStatus(MessageStatus.INPROGRESS);
                    if (listener != null) {
                        listener.OnUploadSuccess(bean);
                    }
                }
            }
        }

        @Override
        public void onLoading(long total, long current) {
            // Same progress logging as downloads, with the same handling of a zero total.
            LogUtil.d("uploading:" + StringUtil.getTwoDecimalString(1f * current / total * 1f));
        }
    }

    /**
     * Click handler for the error icon on outgoing rows. It passes the bind-time position and bean
     * to OnErrorMessageClick.
     */
    private class MessageErrorClick implements View.OnClickListener {
        private DialogueBean bean;
        private int position;

        public MessageErrorClick(int position, DialogueBean bean) {
            this.bean = bean;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (bean != null && listener != null) {
                listener.OnErrorMessageClick(position, bean);
            }
        }
    }

    /**
     * Supplies the reference time that getView uses when formatting relative timestamps.
     */
    public interface GetCurrentTimeListener {
        long getCurrentTime();
    }
}
