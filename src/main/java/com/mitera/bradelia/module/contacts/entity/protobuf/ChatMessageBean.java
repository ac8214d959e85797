package com.mitera.bradelia.module.contacts.entity.protobuf;

import java.io.Serializable;

/**
 * Chat entity bean (plain fields, read and written by the chat converters and screens).
 */
public class ChatMessageBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public long id;
    public ChatUserBean fromUser;
    public ChatUserBean toUser;
    public int type;
    public long clientTempMessageId;
    public long time;
    public long taskId;
    public ChatMessageBodyBean messageBody;
    public String pushText;
    /** A sound of its own for this message's notification; empty for the default one. */
    public String soundUri;
    public boolean isOffline;
    public int status;
    public int unCount;
    public int flag;
}
