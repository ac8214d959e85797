/*
 * Notifies of an updated chat message or of a chat's changed share flag.
 */
package com.mitera.bradelia.module.group.chat;

import com.mitera.bradelia.module.contacts.entity.ChatBean;

public interface ChatUpdateListener {
    void onChatUpdated(ChatBean chat);

    void onStatusChanged(long chatId, boolean share);
}
