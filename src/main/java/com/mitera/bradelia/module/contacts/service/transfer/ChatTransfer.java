/*
 * Fans each chat event out to every registered ChatObserver, synchronously on the caller's thread.
 * The observer list is guarded by its own lock. Each event loops over a copy from observers(), so
 * observers may register or unregister while being called. The boolean that onNewChatMessage
 * returns is ignored: every observer gets the message.
 */
package com.mitera.bradelia.module.contacts.service.transfer;

import com.mitera.bradelia.module.contacts.entity.ChatBean;

import java.util.ArrayList;
import java.util.List;

public class ChatTransfer implements IChatTransfer {

    private final List<ChatObserver> list = new ArrayList<>();

    @Override
    public void register(ChatObserver observer) {
        if (observer == null) return;
        synchronized (list) {
            if (!list.contains(observer)) list.add(observer);
        }
    }

    @Override
    public void unregister(ChatObserver observer) {
        synchronized (list) {
            list.remove(observer);
        }
    }

    /**
     * The snapshot is made under the lock, but the callbacks then run outside it, so a slow
     * observer does not hold up register or unregister.
     */
    private List<ChatObserver> observers() {
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    @Override
    public void onNewChatMessage(ChatBean chatBean) {
        for (ChatObserver observer : observers()) {
            observer.onNewChatMessage(chatBean);
        }
    }

    @Override
    public void onUpdateMsgId(long currentId, long newMsgId) {
        for (ChatObserver observer : observers()) {
            observer.onUpdateMsgId(currentId, newMsgId);
        }
    }

    @Override
    public void onUpdateSendStatus(long msgId, int status) {
        for (ChatObserver observer : observers()) {
            observer.onUpdateSendStatus(msgId, status);
        }
    }

    @Override
    public void onReloadData() {
        for (ChatObserver observer : observers()) {
            observer.onReloadData();
        }
    }
}
