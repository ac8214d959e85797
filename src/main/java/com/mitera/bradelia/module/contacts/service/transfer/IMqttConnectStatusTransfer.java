package com.mitera.bradelia.module.contacts.service.transfer;

/**
 * Hands the chat connection status to the screens that watch it.
 */
public interface IMqttConnectStatusTransfer {

    void register(MqttConnectStatusObserver observer);

    void unregister(MqttConnectStatusObserver observer);

    void notifyObservers(int status);
}
