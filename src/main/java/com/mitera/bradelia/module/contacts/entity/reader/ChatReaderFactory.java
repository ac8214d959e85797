package com.mitera.bradelia.module.contacts.entity.reader;

import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.contacts.entity.ChatReaderBean;
import com.mitera.bradelia.module.contacts.entity.actions.ChatReaderManager;

import message.handler.dao.MessageDaoFactory;

/**
 * Makes the read receipt for a friend's chat: the newest message that friend sent the user.
 */
public class ChatReaderFactory {

    private static final ChatReaderFactory INSTANCE = new ChatReaderFactory();

    public static ChatReaderFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Null when the friend sent nothing, or when that message was already reported read.
     */
    public ChatReaderBean create(long friendUserId) {
        long myUserId = UserManager.getUserId();
        int myRole = UserManager.getUserRole().get();
        long messageId = MessageDaoFactory.getGroupMessageDao()
                .getLastFriendSendChatMsgIdForFriendId(myUserId, myRole, friendUserId);
        if (messageId <= 0) {
            return null;
        }
        ChatReaderBean old = ChatReaderManager.getInstance().getReader(friendUserId);
        if (old != null && old.messageId == messageId && old.sendSuccess) {
            return null;
        }
        ChatReaderBean reader = new ChatReaderBean();
        reader.myUserId = myUserId;
        reader.myRole = myRole;
        reader.friendUserId = friendUserId;
        reader.messageId = messageId;
        reader.readerTime = System.currentTimeMillis();
        ChatReaderManager.getInstance().saveReader(reader);
        return reader;
    }
}
