package com.mitera.bradelia.module.contacts.service;

import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.group.chat2.ChatTarget;

/**
 * What a sender hears about one message it sent: first that it was saved locally, then whether
 * the server took it.
 */
public abstract class ChatSendCallback {

    /**
     * The message was written to the local database (its id and time are set).
     */
    public void onSaveLocation(ChatTarget target, ChatBean msg) {
    }

    public abstract void onComplete(boolean success, ChatTarget target, ChatBean msg);
}
