/*
 * Events a chat client receives about its MQTT connection and foreground state.
 */
package message.chat.mqtt;

import com.lordera.mms.service.AppStatus;

public interface ConnectionCallback extends AppStatus.ForegroundListener {
    void onConnected();
    void onConnectionLost(int code);
}
