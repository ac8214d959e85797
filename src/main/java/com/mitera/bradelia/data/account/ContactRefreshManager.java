package com.mitera.bradelia.data.account;

import java.util.List;

/**
 * Asks the server for the current base data of contacts that a chat message showed to be new or
 * changed (ContactSyncer does the request and the update).
 */
public class ContactRefreshManager {
    private static final ContactRefreshManager instance = new ContactRefreshManager();

    public static ContactRefreshManager getInstance() {
        return instance;
    }

    public void refreshContacts(List<Long> friendIds) {
        ContactSyncer.getInstance().requestBaseInfo(friendIds);
    }
}
