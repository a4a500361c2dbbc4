/*
 * Tracks outgoing messages, keyed by server id, until their delivery result arrives.
 * sendDialogueData registers a message, and setDialogueSuccess and setDialogueFail mark it and
 * remove it. A result that arrives for an id not yet registered is parked in hasSendList or
 * sendFailedList. resetSendState later applies those parked results to matching pending messages.
 * Only sendingList is a concurrent map; the two parking lists are plain ArrayLists.
 */
package com.pritelor.dialoguelibrary.util;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pritelor.dialoguelibrary.bean.DialogueBean;
import com.pritelor.dialoguelibrary.bean.MessageStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public enum DialogueMsgUtil {
    Instance;
    private ConcurrentHashMap<String, DialogueBean> sendingList = new ConcurrentHashMap<>();
    private List<String> hasSendList = new ArrayList<>();
    private List<String> sendFailedList = new ArrayList<>();

    @Nullable
    public DialogueBean getSendingDialogueData(String fp) {
        return sendingList.containsKey(fp) ? sendingList.get(fp) : null;
    }

    public void sendDialogueData(DialogueBean msg) {
        // Registering a second message with the same server id replaces the first.
        sendingList.put(msg.getMsgServerId(), msg);
    }

    public DialogueBean setDialogueSuccess(String fp) {
        DialogueBean bean = null;
        if (TextUtils.isEmpty(fp)) return bean;
        if (sendingList != null && sendingList.size() > 0) {
            if (sendingList.containsKey(fp)) {
                // The status is set on the stored bean itself, so anyone holding the same
                // reference sees SUCCESS.
                sendingList.get(fp).setStatus(MessageStatus.SUCCESS);
                bean = sendingList.get(fp);
                sendingList.remove(fp);
            }
        }
        // An unknown id is parked for resetSendState, and the contains check keeps it from being
        // added twice.
        if (bean == null && !hasSendList.contains(fp))
            hasSendList.add(fp);
        return bean;
    }

    public List<DialogueBean> setDialogueFail(List<String> fps) {
        List<DialogueBean> result = new ArrayList<>();
        if (fps == null || fps.size() <= 0) return result;
        List<String> noSetFps = new ArrayList<>();
        for (String fp : fps) {
            // When nothing is pending, every id is skipped and none is parked. For example,
            // ["a","b"] with an empty map returns an empty list and records nothing.
            if (sendingList == null || sendingList.size() <= 0 || TextUtils.isEmpty(fp)) continue;
            if (sendingList.containsKey(fp)) {
                sendingList.get(fp).setStatus(MessageStatus.FAIL);
                result.add(sendingList.get(fp));
                sendingList.remove(fp);
            } else {
                noSetFps.add(fp);
            }
        }
        // No duplicate check here, so the same id can be parked more than once.
        if (noSetFps.size() > 0) sendFailedList.addAll(noSetFps);
        return result;
    }

    public void resetSendState() {
        // Returning early leaves the parked ids in place for a later call.
        if (sendingList == null || sendingList.size() <= 0) return;
        if (hasSendList != null && hasSendList.size() > 0) {
            List<String> removeList = new ArrayList<>();
            String fp;
            for (int i = 0; i < hasSendList.size(); i++) {
                fp = hasSendList.get(i);
                if (TextUtils.isEmpty(fp)) continue;
                if (sendingList.containsKey(fp)) {
                    sendingList.get(fp).setStatus(MessageStatus.SUCCESS);
                    sendingList.remove(fp);
                    removeList.add(fp);
                }
            }
            // Only matched ids are removed; unmatched ones stay parked. Successes are applied
            // first, so an id parked in both lists ends as SUCCESS and its failure entry stays.
            hasSendList.removeAll(removeList);
        }
        if (sendFailedList != null && sendFailedList.size() > 0) {
            List<String> removeList = new ArrayList<>();
            String fp;
            for (int i = 0; i < sendFailedList.size(); i++) {
                fp = sendFailedList.get(i);
                if (TextUtils.isEmpty(fp)) continue;
                if (sendingList.containsKey(fp)) {
                    sendingList.get(fp).setStatus(MessageStatus.FAIL);
                    sendingList.remove(fp);
                    removeList.add(fp);
                }
            }
            sendFailedList.removeAll(removeList);
        }
    }
}
