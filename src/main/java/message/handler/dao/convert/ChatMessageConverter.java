package message.handler.dao.convert;

import com.mitera.bradelia.module.contacts.entity.protobuf.ChatMessageBean;

/**
 * Turns a chat message into the bytes kept in the message table, and back.
 */
public interface ChatMessageConverter {

    ChatMessageBean decode(byte[] bytes);

    byte[] encode(ChatMessageBean message);
}
