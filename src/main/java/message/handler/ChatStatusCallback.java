/*
 * Reacts to connection events by sending presence states through ChatMessageSender. On connect it
 * sends 0x100 combined with 512 in the foreground or 1024 in the background, which gives 768 or
 * 1280. Foreground changes send 768 or 512, and background changes send 1024, in both cases only
 * while connected. A lost connection resets MessageWatcher, and error code 1 also logs the user
 * out.
 */
package message.handler;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.data.account.UserManager;

import message.chat.ChatManager;
import message.chat.TaskExecutor;
import message.chat.mqtt.ConnectionCallback;
import message.handler.analysis.MessageWatcher;

import com.lordera.mms.service.AppStatus;

/**
 * 聊天状态回调
 */
public class ChatStatusCallback implements ConnectionCallback {

    @Override
    public void onConnected() {
        int state = 0x100;
        state |= AppStatus.isForeground() ? 512 : 1024;
        ChatMessageSender.sendPresence(state);
    }

    @Override
    public void onConnectionLost(int errorCode) {
        MessageWatcher.getInstance().markReset();
        if (errorCode == 1) {
            UserManager.logout(App.getAppContext(), true);
        }
    }

    @Override
    public void onForeground() {
        if (ChatManager.getInstance().isConnected()) {
            ChatMessageSender.sendPresence(TaskExecutor.isRemoteIdle() ? 768 : 512);
        }
    }

    @Override
    public void onBackground() {
        // 切换到后台
        if (ChatManager.getInstance().isConnected()) {
            ChatMessageSender.sendPresence(1024);
        }
        MessageWatcher.getInstance().requestFlush(false);
    }
}
