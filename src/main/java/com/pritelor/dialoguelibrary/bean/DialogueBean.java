/*
 * Chat message model stored as a DBFlow table row and passed between components as a Parcelable.
 * The two factory methods create outgoing messages in CREATE status and incoming ones already in
 * SUCCESS status. writeToParcel and the Parcel constructor must keep the same field order: enums
 * travel as ordinals, with -1 for null, and booleans travel as single bytes. The transient unread,
 * offline and progress flags are never parcelled.
 */
package com.pritelor.dialoguelibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

@Table(database = DataBaseBean.class, allFields = true)
public class DialogueBean extends BaseModel implements Parcelable, Cloneable {

    @PrimaryKey(autoincrement = true)
    private long msgId; //本地消息id
    private String msgServerId; //服务器消息id
    private MessageType type;
    private MessageDirect direct;
    private MessageStatus status;
    private DialogueContact from;
    private DialogueContact to;

    private MessageBody body;
    private String bodyStr;

    private long msgTime;
    private boolean isAcked;
    private boolean isDelivered;
    private DialogueType dialogueType;

    private String localFileUri;
    //是否已读
    private boolean isListened;

    /**
     * Runtime-only state. A bean rebuilt from a Parcel or made by the no-arg constructor has
     * unread and offline false and progress 0. Only the typed constructor sets unread to true.
     */
    private transient boolean unread;
    /**
     * 是否为离线消息
     **/
    private transient boolean offline;
    private transient int progress;


    /**
     * Leaves every field at its Java default: type, direct, status and dialogueType are null.
     */
    public DialogueBean() {
    }

    /**
     * Defaults for a freshly created message. direct is left null here, and only the factory
     * methods below set it.
     */
    public DialogueBean(MessageType type) {
        status = MessageStatus.CREATE;
        isAcked = false;
        isDelivered = false;
        dialogueType = DialogueType.Chat;
        progress = 0;
        unread = true;
        offline = false;
        this.type = type;
    }

    /**
     * Outgoing message, pending in CREATE until a caller moves its status on.
     */
    public static DialogueBean createSendMessage(MessageType type) {
        DialogueBean bean = new DialogueBean(type);
        bean.setDirect(MessageDirect.SEND);
        bean.setStatus(MessageStatus.CREATE);
        return bean;
    }

    /**
     * Incoming message, marked SUCCESS at once because it has already arrived.
     */
    public static DialogueBean createReceiveMessage(MessageType type) {
        DialogueBean message = new DialogueBean(type);
        message.setDirect(MessageDirect.RECEIVE);
        message.setStatus(MessageStatus.SUCCESS);
        return message;
    }

    public MessageType getType() {
        return type;
    }

    public void setType(MessageType type) {
        this.type = type;
    }

    public MessageDirect getDirect() {
        return direct;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setDirect(MessageDirect direct) {
        this.direct = direct;
    }

    public MessageStatus getStatus() {
        return status;
    }

    public void setStatus(MessageStatus status) {
        this.status = status;
    }

    public DialogueContact getFrom() {
        return from;
    }

    public void setFrom(DialogueContact from) {
        this.from = from;
    }

    public DialogueContact getTo() {
        return to;
    }

    public void setTo(DialogueContact to) {
        this.to = to;
    }

    public MessageBody getBody() {
        return body;
    }

    public void setBody(MessageBody body) {
        this.body = body;
    }

    public String getBodyStr() {
        return bodyStr;
    }

    public void setBodyStr(String bodyStr) {
        this.bodyStr = bodyStr;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getMsgServerId() {
        return msgServerId;
    }

    public void setMsgServerId(String msgServerId) {
        this.msgServerId = msgServerId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public boolean isAcked() {
        return isAcked;
    }

    public void setAcked(boolean acked) {
        isAcked = acked;
    }

    public boolean isDelivered() {
        return isDelivered;
    }

    public void setDelivered(boolean delivered) {
        isDelivered = delivered;
    }

    public DialogueType getDialogueType() {
        return dialogueType;
    }

    public void setDialogueType(DialogueType dialogueType) {
        this.dialogueType = dialogueType;
    }

    public String getLocalFileUri() {
        return localFileUri;
    }

    public void setLocalFileUri(String localFileUri) {
        this.localFileUri = localFileUri;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public boolean isListened() {
        return isListened;
    }

    public void setListened(boolean listened) {
        isListened = listened;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in the Parcel constructor. A new field must be
        // added at the same position in both, or every later value is read into the wrong field.
        dest.writeLong(this.msgId);
        dest.writeString(this.msgServerId);
        // Enums are stored as ordinals, so both sides must share the same enum declaration order.
        // -1 marks a null enum.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeInt(this.direct == null ? -1 : this.direct.ordinal());
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        // Nested Parcelables are written with their class name. The reader needs a class loader
        // that can resolve it.
        dest.writeParcelable(this.from, flags);
        dest.writeParcelable(this.to, flags);
        dest.writeParcelable(this.body, flags);
        dest.writeString(this.bodyStr);
        dest.writeLong(this.msgTime);
        // Booleans take one byte each: 1 for true, 0 for false. They are read back as true for any
        // nonzero byte.
        dest.writeByte(this.isAcked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isDelivered ? (byte) 1 : (byte) 0);
        dest.writeInt(this.dialogueType == null ? -1 : this.dialogueType.ordinal());
        dest.writeString(this.localFileUri);
        dest.writeByte(this.isListened ? (byte) 1 : (byte) 0);
    }

    /**
     * Restores the fields in exactly the order writeToParcel wrote them. The transient flags are
     * not read, so they keep their defaults.
     */
    protected DialogueBean(Parcel in) {
        this.msgId = in.readLong();
        this.msgServerId = in.readString();
        int tmpType = in.readInt();
        // -1 gives null. Any other value indexes values(), so a written 2 becomes
        // MessageType.values()[2].
        this.type = tmpType == -1 ? null : MessageType.values()[tmpType];
        int tmpDirect = in.readInt();
        this.direct = tmpDirect == -1 ? null : MessageDirect.values()[tmpDirect];
        int tmpStatus = in.readInt();
        this.status = tmpStatus == -1 ? null : MessageStatus.values()[tmpStatus];
        this.from = in.readParcelable(DialogueContact.class.getClassLoader());
        this.to = in.readParcelable(DialogueContact.class.getClassLoader());
        this.body = in.readParcelable(MessageBody.class.getClassLoader());
        this.bodyStr = in.readString();
        this.msgTime = in.readLong();
        this.isAcked = in.readByte() != 0;
        this.isDelivered = in.readByte() != 0;
        int tmpDialogueType = in.readInt();
        this.dialogueType = tmpDialogueType == -1 ? null : DialogueType.values()[tmpDialogueType];
        this.localFileUri = in.readString();
        this.isListened = in.readByte() != 0;
    }

    /**
     * Android rebuilds a bean from a Parcel through this creator, which hands off to the protected
     * Parcel constructor.
     */
    public static final Creator<DialogueBean> CREATOR = new Creator<DialogueBean>() {
        @Override
        public DialogueBean createFromParcel(Parcel source) {
            return new DialogueBean(source);
        }

        @Override
        public DialogueBean[] newArray(int size) {
            return new DialogueBean[size];
        }
    };
}
