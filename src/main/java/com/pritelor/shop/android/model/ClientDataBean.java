/*
 * Holds one chat contact entry and converts it into a DialogueContact for the dialogue library.
 * getOfficialList builds two fixed official entries whose im ids are the constants below, and
 * createByClientData recognises those same ids to mark a contact as official and use its drawable
 * resource instead of a head image. The constants thus tie both static methods together: an id
 * changed in one place but not the other makes the official check fail.
 */
package com.pritelor.shop.android.model;

import android.text.TextUtils;

import com.pritelor.dialoguelibrary.bean.ContactType;
import com.pritelor.dialoguelibrary.bean.DialogueContact;
import com.pritelor.shop.android.R;

import java.util.ArrayList;
import java.util.List;

public class ClientDataBean {

    private String content;
    private int flag;
    private int userId;
    private String im_id;
    private String nick_name;
    private String head_img;

    /**
     * Drawable resource id shown for official entries; 0 when never set.
     */
    private int officialResId;
    /**
     * Fixed im ids that createByClientData compares against to detect official contacts.
     */
    public static final String official1ImId = "52961484-afb9-11e6-a1ad-507b9dc7ff6c";
    public static final String official1NickName = "值得约爆料号";
    public static final String official2ImId = "52961601-afb9-11e6-a1ad-507b9dc7ff6c";
    public static final String official2NickName = "本地约服务号";

    public ClientDataBean() {
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getIm_id() {
        return im_id;
    }

    public void setIm_id(String im_id) {
        this.im_id = im_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public int getOfficialResId() {
        return officialResId;
    }

    public void setOfficialResId(int officialResId) {
        this.officialResId = officialResId;
    }

    /**
     * Builds a new list on each call with the two official entries in a fixed order, official1
     * first; userId, flag and head_img stay unset on both.
     */
    public static List<ClientDataBean> getOfficialList() {
        List<ClientDataBean> officialList = new ArrayList<>();
        ClientDataBean bean1 = new ClientDataBean();
        bean1.setContent("值得约官方号，帮你的活动、促销上头条！");
        bean1.setNick_name(ClientDataBean.official1NickName);
        bean1.setOfficialResId(R.drawable.ic_client_official1);
        bean1.setIm_id(ClientDataBean.official1ImId);
        ClientDataBean bean2 = new ClientDataBean();
        bean2.setContent("帮您解决使用过程中的问题，欢迎提建议。");
        bean2.setNick_name(ClientDataBean.official2NickName);
        bean2.setOfficialResId(R.drawable.ic_client_official2);
        bean2.setIm_id(ClientDataBean.official2ImId);
        officialList.add(bean1);
        officialList.add(bean2);
        return officialList;

    }

    /**
     * Copies the nick name and uses the im id as the contact's user id; official ids get the
     * official type and resource id, and all other ids get the head image as picture id. bean must
     * not be null.
     */
    public static DialogueContact createByClientData(ClientDataBean bean) {
        DialogueContact dialogueContact = new DialogueContact();
        dialogueContact.setNickName(bean.getNick_name());
        dialogueContact.setUserId(bean.getIm_id());
        // TextUtils.equals handles null, so a bean with no im id takes the ordinary branch instead
        // of throwing.
        if (TextUtils.equals(ClientDataBean.official1ImId, bean.getIm_id()) || TextUtils.equals(ClientDataBean.official2ImId, bean.getIm_id())) {
            dialogueContact.setContactType(ContactType.OfficialType);
            dialogueContact.setOfficialResId(bean.getOfficialResId());
        } else {
            // The contact type is not set on this path.
            dialogueContact.setPicId(bean.getHead_img());
        }
        return dialogueContact;
    }

}
