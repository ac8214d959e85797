package com.mitera.bradelia.module.contacts.entity;

import com.mitera.bradelia.module.contacts.entity.protobuf.ChatDataSyncBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatIQBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatIQResponseBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatMessageBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatMessageReadBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatMessageSyncBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatPresenceBean;
import java.io.Serializable;

/**
 * Chat entity bean (plain fields, read and written by the chat converters and screens).
 */
public class ChatBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public long id;
    public long msgId;
    public long clientTempMessageId;
    public long myUserId;
    public int myRole;
    public long fromUserId;
    public long toUserId;
    public int msgType;
    public String version;
    public long messageSendTime;
    public int status;
    public long time;
    public int domain;
    public ChatMessageBean message;
    public ChatPresenceBean presence;
    public ChatIQBean iq;
    public ChatIQResponseBean iqResponse;
    public ChatMessageReadBean messageRead;
    public ChatMessageSyncBean messageSync;
    public ChatDataSyncBean messageDataSync;
    /**
     * Set when storing the message made a new contact whose details must be fetched.
     */
    public boolean isContactNeedRefresh;

    /**
     * Domains 0 and 1 are one-to-one chat, any other a group.
     */
    public boolean isGroup() {
        return domain != 0 && domain != 1;
    }
}
