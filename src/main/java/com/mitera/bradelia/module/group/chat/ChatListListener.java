/*
 * Receives loaded chat messages plus a flag marking the latest batch.
 */
package com.mitera.bradelia.module.group.chat;

import com.mitera.bradelia.module.contacts.entity.ChatBean;

import java.util.List;

public interface ChatListListener {
    void onChatsLoaded(List<ChatBean> chats, boolean isLatest);
}
