package com.mitera.bradelia.module.contacts.service.transfer;

import com.mitera.bradelia.module.contacts.entity.ChatBean;

/**
 * Watches the chat messages that arrive, and the ids and send statuses of those sent.
 */
public interface ChatObserver {

    /**
     * @return true when the observer took the message
     */
    boolean onNewChatMessage(ChatBean chatBean);

    void onUpdateMsgId(long currentId, long newMsgId);

    void onUpdateSendStatus(long msgId, int status);

    void onReloadData();
}
