/*
 * DBFlow model for one row of the newsMsg table: a conversation's last content, its timestamp and
 * an unread count, keyed by contact, userId and userType together. Because all three are in the
 * key, the same contact under two logged-in users or two user types gives two separate rows.
 */
package com.pritelor.dialoguelibrary.bean;

import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * 消息列表中的一个会话：每个联系人一行，记录最后一条内容、时间和未读数。
 * 主键为 contact_userId + userId + userType，绑定由 NewsDataBean_Table 完成。
 */
@Table(database = DataBaseBean.class, name = "newsMsg")
public class NewsDataBean extends BaseModel {

    @PrimaryKey
    private DialogueContact contact;
    private String content;
    private long timestamp;
    private int unread;
    /**
     * 当前登录商户的用户id
     */
    @PrimaryKey
    private int userId;
    /**
     * 用户类型，商户端为2
     */
    @PrimaryKey
    private int userType;

    /**
     * DBFlow needs a no-argument constructor to create the rows it loads.
     */
    public NewsDataBean() {
    }

    public DialogueContact getContact() {
        return contact;
    }

    public void setContact(DialogueContact contact) {
        this.contact = contact;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
