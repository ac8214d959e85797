package message.chat.mqtt;

/**
 * Opens and closes the chat connection. State: 1 connected, 2 not connected, 3 connecting.
 */
public interface ConnectionControl {

    void connect();

    int getState();

    void disconnect();
}
