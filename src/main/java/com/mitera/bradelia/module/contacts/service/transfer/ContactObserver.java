package com.mitera.bradelia.module.contacts.service.transfer;

public interface ContactObserver {

    /**
     * The last message of a contact, or its send status, has changed.
     */
    void onLastMessageStatusChanged();
}
