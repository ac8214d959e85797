/*
 * Represents a chat partner, either a contact or a group, behind one interface. The id and name
 * are copied for display. The underlying bean is kept so the last-message summary and the
 * exchange-request state can be written back and saved. Each factory sets isGroup and stores one
 * bean. Update methods write to whichever bean is present and save it through ContactManager or
 * GroupCardStore. The exchange and annex-resume methods act only on contacts.
 */
package com.mitera.bradelia.module.group.chat2;

import com.mitera.bradelia.data.account.ContactManager;
import com.mitera.bradelia.data.account.GroupCardStore;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.data.db.entry.GroupInfoBean;

/**
 * 会话对象(联系人or群组)
 */
public class ChatTarget {

    /**
     * True only for targets built by ofGroup.
     */
    public boolean isGroup;

    public String displayName;
    /**
     * The friendId or groupId; stays 0 when the factory was given null.
     */
    public long targetId;

    /**
     * At most one of these two is non-null. Both are null when the factory received null, which
     * makes every update method a no-op.
     */
    private ContactBean contact;
    private GroupInfoBean groupInfo;

    public ContactBean getContact() {
        return contact;
    }

    public static ChatTarget ofContact(ContactBean contact) {
        ChatTarget chatTarget = new ChatTarget();
        chatTarget.isGroup = false;
        chatTarget.contact = contact;

        if (contact != null) {
            chatTarget.targetId = contact.friendId;
            chatTarget.displayName = contact.friendName;
        }

        return chatTarget;
    }

    public static ChatTarget ofGroup(GroupInfoBean group) {
        ChatTarget chatTarget = new ChatTarget();
        chatTarget.isGroup = true;
        chatTarget.groupInfo = group;

        if (group != null) {
            chatTarget.targetId = group.groupId;
            chatTarget.displayName = group.name;
        }

        return chatTarget;
    }

    /**
     * For a contact, both updateTime and lastChatTime take updateTime, and the friend stage is
     * replaced. For a group, lastChatTime and lastRefreshTime take updateTime, and newFridendStage
     * is ignored.
     */
    public void updateLastChat(String lastChatText, int lastChatStatus,
            long lastChatClientMessageId, long updateTime, int newFridendStage) {
        if (contact != null) {
            contact.lastChatText = lastChatText;
            contact.lastChatStatus = lastChatStatus;
            contact.lastChatClientMessageId = lastChatClientMessageId;
            contact.updateTime = updateTime;
            contact.lastChatTime = updateTime;
            contact.fridendStage = newFridendStage;
            ContactManager.getInstance().saveContact(contact);
        }

        if (groupInfo != null) {
            groupInfo.lastChatText = lastChatText;
            groupInfo.lastChatStatus = lastChatStatus;
            groupInfo.lastChatClientMessageId = lastChatClientMessageId;
            groupInfo.lastChatTime = updateTime;
            groupInfo.lastRefreshTime = updateTime;
            GroupCardStore.getInstance().saveGroupInfo(groupInfo);
        }
    }

    /**
     * Changes only the status and the message id, leaving text and times as they were, then saves.
     */
    public void updateChatStatus(int lastChatStatus, long lastChatClientMessageId) {
        if (contact != null) {
            contact.lastChatStatus = lastChatStatus;
            contact.lastChatClientMessageId = lastChatClientMessageId;
            ContactManager.getInstance().saveContact(contact);
        }

        if (groupInfo != null) {
            groupInfo.lastChatStatus = lastChatStatus;
            groupInfo.lastChatClientMessageId = lastChatClientMessageId;
            GroupCardStore.getInstance().saveGroupInfo(groupInfo);
        }
    }

    /**
     * The timestamp is set only in memory; a later setExchangePhoneRequested call saves it with
     * the contact.
     */
    public void recordExchangePhoneTime() {
        if (contact != null) {
            contact.exchangePhoneTime = System.currentTimeMillis();
        }
    }

    /**
     * On false, the time is reset to 0 before updateStatus runs, and then the summary is blanked.
     * On true, the summary becomes the sent notice. Both paths save the contact.
     */
    public void setExchangePhoneRequested(boolean isRequested) {
        if (contact != null) {
            if (!isRequested) {
                contact.exchangePhoneTime = 0;
                ContactManager.getInstance().updateStatus(contact);
                contact.lastChatText = "";
            } else {
                contact.lastChatText = "请求交换电话已发送";
            }
            ContactManager.getInstance().saveContact(contact);
        }
    }

    public void recordExchangeWxTime() {
        if (contact != null) {
            contact.exchangeWxNumberTime = System.currentTimeMillis();
        }
    }

    public void setExchangeWxRequested(boolean isRequested) {
        if (contact != null) {
            if (!isRequested) {
                contact.exchangeWxNumberTime = 0;
                ContactManager.getInstance().updateStatus(contact);
                contact.lastChatText = "";
            } else {
                contact.lastChatText = "请求交换微信已发送";
            }
            ContactManager.getInstance().saveContact(contact);
        }
    }

    public void recordAnnexResumeTime() {
        if (contact != null) {
            contact.exchangeAnnexResumeTime = System.currentTimeMillis();
        }
    }

    /**
     * Same pattern as the phone and WeChat requests, but calls updateMark instead of updateStatus.
     */
    public void setAnnexResumeRequested(boolean isRequested) {
        if (contact != null) {
            if (!isRequested) {
                contact.exchangeAnnexResumeTime = 0;
                ContactManager.getInstance().updateMark(contact);
                contact.lastChatText = "";
            } else {
                contact.lastChatText = "请求附件简历已发送";
            }
            ContactManager.getInstance().saveContact(contact);
        }
    }

    /**
     * On failure, the time is reset and updateMark runs before the failure text is set as the
     * summary. On success, only the sent text is set. Both paths save.
     */
    public void setAnnexResumeResult(boolean isSuccess) {
        if (contact != null) {
            if (!isSuccess) {
                contact.exchangeAnnexResumeTime = 0;
                ContactManager.getInstance().updateMark(contact);
                contact.lastChatText = "附件简历发送失败";
            } else {
                contact.lastChatText = "附件简历已发送";
            }
            ContactManager.getInstance().saveContact(contact);
        }
    }

    /**
     * Null for group targets and for contacts built from null.
     */
    public String getPhone() {
        return contact != null ? contact.friendPhone : null;
    }

    public String getWxNumber() {
        return contact != null ? contact.friendWxNumber : null;
    }

    public String getName() {
        return displayName;
    }
}
