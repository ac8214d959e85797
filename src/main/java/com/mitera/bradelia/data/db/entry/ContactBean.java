package com.mitera.bradelia.data.db.entry;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mitera.bradelia.base.BaseEntity;
import com.zalsara.lbase.orm.db.annotation.Ignore;
import com.zalsara.lbase.orm.db.annotation.Table;

import net.bradelia.api.bean.ServerContactBaseInfoBean;
import net.bradelia.api.bean.ServerContactFullInfoBean;

/**
 * A chat contact of the account (myId, myRole) with one friend (friendId): who they are, the job or
 * job intention the chat is about, the last message, unread count and the state of the relation.
 * Kept in the app database (ContactDao) and cached in memory (ContactCache).
 */
@Table("Contact")
public class ContactBean extends BaseEntity {
    private static final long serialVersionUID = 1L;

    /** Contacts with this type are group chats; 0 is a one-to-one chat. */
    public static final int TYPE_GROUP = 1;

    public long myId;
    public int myRole;
    public int type;
    public boolean isGroup;
    public long friendId;
    public String friendName;
    public String friendDefaultAvatar;
    public int friendDefaultAvatarIndex;
    public String friendPhone;
    public String friendWxNumber;
    public String securityId;
    public String lid;
    public int certification;

    public long jobId;
    public long jobIntentId;
    public String positionName;
    public String bossCompanyName;
    public String bossJobPosition;
    public String geekPositionName;
    public String expectPositionName;
    public String userFromTitle;

    /** 0 no messages yet, 1 the friend wrote first, 2 we have talked. */
    public int fridendStage;
    public int noneReadCount;
    public long lastChatTime;
    public long updateTime;
    public String lastChatText;
    public int lastChatStatus = -1;
    public long lastChatClientMessageId = -1;
    /** Bit flags of the contact's switches; bit 1 is "I have written to this friend". */
    public int switch1;

    public boolean isTop;
    public boolean isReject;
    public String rejectReason;
    public boolean isBlack;
    public boolean isFreeze;
    public boolean isHidden;
    public String label;
    public String mark;
    public String tag;
    public String remark;
    public String remarkDesc;

    public int currentInterviewStatus = -1;
    public String currentInterviewDesc;
    public String currentInterviewProtocol;
    public String createInterviewText;
    public String createInterviewProtocol;
    public long createInterviewTimeout;
    public long exchangePhoneTime;
    public long exchangeWxNumberTime;
    public long exchangeAnnexResumeTime;
    public long exchangeInterviewTime;

    @Ignore
    public boolean isAtMe;
    @Ignore
    public String RoughDraft;
    @Ignore
    public String dangerousHintMessage;
    @Ignore
    public long compareSort;

    public boolean isGroup() {
        return isGroup || type == TYPE_GROUP;
    }

    /** Sets (open) or clears the given bits of switch1. */
    public void setSwitch1Open(boolean open, byte bits) {
        switch1 = open ? (switch1 | bits) : (switch1 & ~bits);
    }

    public boolean isSwitch1Open(byte bits) {
        return (switch1 & bits) != 0;
    }

    /** A geek's unanswered first message, which a boss can handle in one step. */
    public boolean isCanFastHandler() {
        return !isGroup() && !isReject && !isBlack && fridendStage == 1 && jobIntentId > 0;
    }

    /**
     * Takes the base data the server keeps on the friend, for my account (userId, identity). The
     * bean is read by its JSON names (friendBaseInfoList's items).
     */
    public ContactBean fromServerContactBaseInfoBean(ServerContactBaseInfoBean info, long userId, int identity) {
        myId = userId;
        myRole = identity;
        if (info != null) {
            JsonObject json = new Gson().toJsonTree(info).getAsJsonObject();
            friendId = json.has("uid") ? json.get("uid").getAsLong() : friendId;
            friendName = json.has("name") ? json.get("name").getAsString() : friendName;
            friendDefaultAvatar = json.has("tinyUrl") ? json.get("tinyUrl").getAsString() : friendDefaultAvatar;
            friendDefaultAvatarIndex = json.has("headImg") ? json.get("headImg").getAsInt() : friendDefaultAvatarIndex;
            jobId = json.has("jobId") ? json.get("jobId").getAsLong() : jobId;
            jobIntentId = json.has("expectId") ? json.get("expectId").getAsLong() : jobIntentId;
            securityId = json.has("securityId") ? json.get("securityId").getAsString() : securityId;
            positionName = json.has("positionName") ? json.get("positionName").getAsString() : positionName;
            bossCompanyName = json.has("company") ? json.get("company").getAsString() : bossCompanyName;
            certification = json.has("certification") ? json.get("certification").getAsInt() : certification;
            isTop = json.has("isTop") ? json.get("isTop").getAsBoolean() : isTop;
            updateTime = json.has("updateTime") ? json.get("updateTime").getAsLong() : updateTime;
        }
        return this;
    }

    /** Takes the full data of the friend, as fromServerContactBaseInfoBean, with the relation. */
    public ContactBean fromServerContactFullInfoBean(ServerContactFullInfoBean info, long userId, int identity) {
        fromServerContactBaseInfoBean(info, userId, identity);
        if (info != null) {
            currentInterviewStatus = info.getInterviewStatus();
            currentInterviewDesc = info.getInterviewStatusDesc();
            currentInterviewProtocol = info.getInterviewUrl();
            isBlack = info.isBlack();
            isFreeze = info.isFreeze();
            isReject = info.getRejectDesc() != null && info.getRejectDesc().length() > 0;
            rejectReason = info.getRejectDesc();
            if (info.getPhoneNumber() != null) friendPhone = info.getPhoneNumber();
            if (info.getWxNumber() != null) friendWxNumber = info.getWxNumber();
        }
        return this;
    }
}
