/*
 * Receives the chat connection's new status code as an int.
 */
package com.mitera.bradelia.module.contacts.service.transfer;

public interface MqttConnectStatusObserver {

    void onMqttConnectStatusChanged(int status);
}
