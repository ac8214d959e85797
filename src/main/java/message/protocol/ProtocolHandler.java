/*
 * Receives each successfully parsed chat protocol from ProtoReceiver's parse task.
 */
package message.protocol;

import com.mitera.bradelia.module.contacts.entity.protobuf.ChatProtocol;

/**
 * 消息处理方
 */
public interface ProtocolHandler {

    void handleProtocol(ChatProtocol.TechwolfChatProtocol protocol);
}
