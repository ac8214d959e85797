package com.mitera.bradelia.module.contacts.protocol;

import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatDataSyncBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatDataSyncProfile;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatGroupSyncBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatIQResponseBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatMessageReadBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatMessageSyncBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatProtocol;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Reads each kind of incoming ChatProtocol frame into ChatBeans for the receiving handlers.
 */
public class ProtocolParser {

    private static final ProtocolParser INSTANCE = new ProtocolParser();

    public static ProtocolParser getInstance() {
        return INSTANCE;
    }

    /**
     * Type 1: the chat messages.
     */
    public LinkedList<ChatBean> parseMessages(ChatProtocol.TechwolfChatProtocol protocol) {
        return ChatMessageParser.getInstance().parse(protocol);
    }

    /**
     * Type 4: the answer goes into bean, the messages it carries are returned.
     */
    public LinkedList<ChatBean> parseIqResponse(ChatProtocol.TechwolfChatProtocol protocol, ChatBean bean) {
        bean.msgType = protocol.getType();
        bean.version = protocol.getVersion();
        bean.domain = protocol.getDomain();
        if (protocol.hasIqResponse()) {
            ChatProtocol.TechwolfIqResponse proto = protocol.getIqResponse();
            ChatIQResponseBean response = new ChatIQResponseBean();
            response.id = proto.getQid();
            response.query = proto.getQuery();
            response.results = new HashMap<>();
            for (ChatProtocol.TechwolfKVEntry entry : proto.getResultsList()) {
                response.results.put(entry.getKey(), entry.getValue());
            }
            bean.iqResponse = response;
        }
        return parseMessages(protocol);
    }

    /**
     * Type 5: one bean per acknowledged message, client id and server id.
     */
    public LinkedList<ChatBean> parseSyncMessages(ChatProtocol.TechwolfChatProtocol protocol) {
        LinkedList<ChatBean> list = new LinkedList<>();
        for (ChatProtocol.TechwolfMessageSync proto : protocol.getMessageSyncList()) {
            ChatBean bean = frame(protocol);
            bean.messageSync = new ChatMessageSyncBean();
            bean.messageSync.clientId = proto.getClientMid();
            bean.messageSync.serverId = proto.getServerMid();
            list.add(bean);
        }
        return list;
    }

    /**
     * Type 6: one bean per read receipt.
     */
    public LinkedList<ChatBean> parseReadMessages(ChatProtocol.TechwolfChatProtocol protocol) {
        LinkedList<ChatBean> list = new LinkedList<>();
        for (ChatProtocol.TechwolfMessageRead proto : protocol.getMessageReadList()) {
            ChatBean bean = frame(protocol);
            bean.messageRead = new ChatMessageReadBean();
            bean.messageRead.userId = proto.getUserId();
            bean.messageRead.messageId = proto.getMessageId();
            bean.messageRead.readTime = proto.getReadTime();
            bean.messageRead.sync = proto.getSync();
            list.add(bean);
        }
        return list;
    }

    /**
     * Type 7: what to refresh; null without a data-sync part.
     */
    public ChatBean parseDataSync(ChatProtocol.TechwolfChatProtocol protocol) {
        if (!protocol.hasDataSync()) {
            return null;
        }
        ChatProtocol.TechwolfDataSync proto = protocol.getDataSync();
        ChatBean bean = frame(protocol);
        bean.messageDataSync = new ChatDataSyncBean();
        bean.messageDataSync.type = proto.getType();
        if (proto.hasUserProfile()) {
            ChatDataSyncProfile profile = new ChatDataSyncProfile();
            profile.uid = proto.getUserProfile().getUid();
            profile.role = proto.getUserProfile().getRole();
            profile.extraJson = proto.getUserProfile().getExtraJson();
            bean.messageDataSync.syncProfile = profile;
        }
        if (proto.hasGroupSync()) {
            ChatGroupSyncBean group = new ChatGroupSyncBean();
            group.gid = proto.getGroupSync().getGid();
            group.version = proto.getGroupSync().getVersion();
            bean.messageDataSync.groupSync = group;
        }
        return bean;
    }

    private static ChatBean frame(ChatProtocol.TechwolfChatProtocol protocol) {
        ChatBean bean = new ChatBean();
        bean.msgType = protocol.getType();
        bean.version = protocol.getVersion();
        bean.domain = protocol.getDomain();
        return bean;
    }
}
