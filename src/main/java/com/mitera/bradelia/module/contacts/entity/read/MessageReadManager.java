/*
 * Flags a friend's saved read receipt as delivered once the server confirms it. After that,
 * ChatReaderFactory.create returns null for the same message instead of building the receipt
 * again.
 */
package com.mitera.bradelia.module.contacts.entity.read;

import com.mitera.bradelia.module.contacts.entity.ChatReaderBean;
import com.mitera.bradelia.module.contacts.entity.actions.ChatReaderManager;

/**
 * Records that the server got a read receipt, so it is not sent again.
 */
public class MessageReadManager {

    private static final MessageReadManager INSTANCE = new MessageReadManager();

    public static MessageReadManager getInstance() {
        return INSTANCE;
    }

    public void saveMessageRead(long friendUserId, long messageId) {
        ChatReaderBean reader = ChatReaderManager.getInstance().getReader(friendUserId);
        // Only a receipt for this exact message id changes. An ack for an older id leaves a newer
        // pending receipt as it is, and a receipt that is already flagged is not saved again.
        if (reader != null && reader.messageId == messageId && !reader.sendSuccess) {
            reader.sendSuccess = true;
            ChatReaderManager.getInstance().saveReader(reader);
        }
    }
}
