package com.mitera.bradelia.module.contacts.protocol;

import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatProtocol;

import java.util.LinkedList;

/**
 * Reads the chat messages of a frame that reaches the push process, for its notifications.
 */
public class ChatMessageParser {

    private static final ChatMessageParser instance = new ChatMessageParser();

    public static ChatMessageParser getInstance() {
        return instance;
    }

    public LinkedList<ChatBean> parse(ChatProtocol.TechwolfChatProtocol protocol) {
        return ProtocolParser.getInstance().parseMessages(protocol);
    }
}
