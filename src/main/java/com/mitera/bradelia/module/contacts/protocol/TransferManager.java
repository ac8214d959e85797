/*
 * Holds one shared instance of each of four transfer services: chat history, chat, MQTT connection
 * status and contacts. Each is exposed through its interface. The singleton is built eagerly when
 * the class loads, and its constructor creates each concrete implementation once. Every getter
 * returns that same object, so all callers share the transfers' state.
 */
package com.mitera.bradelia.module.contacts.protocol;

import com.mitera.bradelia.module.contacts.service.transfer.ChatHistoryTransfer;
import com.mitera.bradelia.module.contacts.service.transfer.ChatTransfer;
import com.mitera.bradelia.module.contacts.service.transfer.ContactTransfer;
import com.mitera.bradelia.module.contacts.service.transfer.IChatHistoryTransfer;
import com.mitera.bradelia.module.contacts.service.transfer.IChatTransfer;
import com.mitera.bradelia.module.contacts.service.transfer.IContactTransfer;
import com.mitera.bradelia.module.contacts.service.transfer.IMqttConnectStatusTransfer;
import com.mitera.bradelia.module.contacts.service.transfer.MqttConnectStatusTransfer;

public class TransferManager {
    /**
     * Eager initialization means getInstance never returns null and never creates a second
     * manager.
     */
    private static TransferManager instance = new TransferManager();

    private IChatHistoryTransfer chatHistoryTransfer;
    private IChatTransfer chatTransfer;
    private IMqttConnectStatusTransfer mqttConnectStatusTransfer;
    private IContactTransfer contactTransfer;

    /**
     * Private, so these four objects are the only transfers this class ever creates.
     */
    private TransferManager() {
        chatHistoryTransfer = new ChatHistoryTransfer();
        chatTransfer = new ChatTransfer();
        mqttConnectStatusTransfer = new MqttConnectStatusTransfer();
        contactTransfer = new ContactTransfer();
    }

    public static TransferManager getInstance() {
        return instance;
    }

    public IChatHistoryTransfer getChatHistoryTransfer() {
        return chatHistoryTransfer;
    }

    public IChatTransfer getChatTransfer() {
        return chatTransfer;
    }

    public IMqttConnectStatusTransfer getMqttConnectStatusTransfer() {
        return mqttConnectStatusTransfer;
    }

    public IContactTransfer getContactTransfer() {
        return contactTransfer;
    }
}
