package message.handler;

import com.mitera.bradelia.module.contacts.entity.ChatBean;

import message.handler.chat2.ChatSendStatusHandler;
import message.handler.chat2.LocalSaveHandler;
import message.handler.dao.MessageDao;
import message.send.SendListener;
import message.send.SendModel;

/**
 * Follows each send: stores the outgoing message before it goes out, then records whether it was
 * delivered.
 */
public class ChatMessageHandler implements SendListener {

    private final LocalSaveHandler saveHandler;
    private final ChatSendStatusHandler statusHandler;

    public ChatMessageHandler(MessageDao messageDao) {
        saveHandler = new LocalSaveHandler(messageDao);
        statusHandler = new ChatSendStatusHandler(messageDao);
    }

    /**
     * Chat messages (msgType 1) may reconnect and retry until delivered; the other frames are sent
     * once.
     */
    @Override
    public boolean canSend(SendModel model) {
        ChatBean bean = model.getSendBean();
        return bean != null && bean.msgType == 1;
    }

    @Override
    public void onSendStart(SendModel model) {
        saveHandler.save(model);
    }

    @Override
    public void onSendSuccess(SendModel model) {
        statusHandler.dispatch(model, true);
    }

    @Override
    public void onSendFailure(SendModel model) {
        statusHandler.dispatch(model, false);
    }
}
