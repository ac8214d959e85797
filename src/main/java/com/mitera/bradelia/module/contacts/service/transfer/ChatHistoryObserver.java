/*
 * Gets one page of a contact's chat history and whether older pages remain.
 */
package com.mitera.bradelia.module.contacts.service.transfer;

import com.mitera.bradelia.module.contacts.entity.ChatBean;

import java.util.List;

public interface ChatHistoryObserver {

    void onLoadHistoryComplete(long contactId, boolean hasMore, List<ChatBean> list);
}
