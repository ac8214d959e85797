package com.mitera.bradelia.module.contacts.service.transfer;

import com.mitera.bradelia.module.contacts.entity.ChatBean;

/**
 * Called on the main thread by the message handlers; passes each event to every observer.
 */
public interface IChatTransfer {

    void register(ChatObserver observer);

    void unregister(ChatObserver observer);

    void onNewChatMessage(ChatBean chatBean);

    void onUpdateMsgId(long currentId, long newMsgId);

    void onUpdateSendStatus(long msgId, int status);

    void onReloadData();
}
