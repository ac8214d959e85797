/*
 * Applies the server's acknowledgements of sent messages, each pairing a client temporary id with
 * the final server id. For each ack it finishes the MessageWatcher task, rewrites the stored
 * message with the server id, broadcasts and notifies observers of the change, then records the
 * new maximum id, group or single; for single chats it also updates the contact's last chat
 * status.
 */
package message.handler.chat;

import android.content.Context;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.data.account.ContactManager;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatMessageSyncBean;
import com.mitera.bradelia.module.contacts.protocol.TransferManager;
import com.techwolf.lib.tlog.TLog;

import java.util.List;

import message.handler.ChatMessageHelper;
import message.handler.analysis.MessageWatcher;
import message.handler.dao.MessageDao;
import message.handler.dao.MessageDaoFactory;

public class MessageAckHandler {
    private Context appContext = App.getAppContext();
    private MessageDao messageDao;
    private ContactManager contactManager = ContactManager.getInstance();

    public MessageAckHandler(MessageDao messageDao) {
        this.messageDao = messageDao;
    }

    public void handleSyncList(List<ChatBean> chatBeans, long uid, int role) {
        for (ChatBean bean : chatBeans) {
            syncMessage(bean, role);
        }
    }

    private void syncMessage(ChatBean bean, int role) {
        ChatMessageSyncBean msgSync = bean.messageSync;
        if (msgSync != null) {
            TLog.info("chat", "sid:[%d] cid:[%d]", msgSync.serverId, msgSync.clientId);
        }
        final long clientId;
        // Both ids must be positive; clientId is assigned inside the condition, so it is only read
        // after the null check.
        if (msgSync == null || (clientId = msgSync.clientId) <= 0 || msgSync.serverId <= 0) {
            return;
        }
        // The watcher task is completed before the lookup, so it completes even when no stored
        // message matches.
        MessageWatcher.getInstance().completeTask(clientId);
        ChatBean mb = messageDao.findByClientTempId(clientId);
        if (mb == null) {
            return;
        }
        mb.msgId = msgSync.serverId;
        mb.messageSendTime = 0;
        // Status 3 is kept; any other status becomes 1.
        if (mb.status != 3) {
            mb.status = 1;
        }
        messageDao.updateMessage(mb);
        ChatMessageHelper.broadcastChatUpdate(appContext, mb.toUserId);
        TransferManager.getInstance().getChatTransfer().onUpdateMsgId(clientId, msgSync.serverId);

        if (bean.isGroup()) {
            MessageDaoFactory.saveMaxGroupMessageId(false, mb.msgId);
            return;
        }

        final ContactBean ci = contactManager.getContact(mb.toUserId, role);
        // The contact's status changes only when its last chat message is this one, and a stored
        // value of -1 never matches.
        if (ci != null
                && ci.lastChatClientMessageId != -1L
                && ci.lastChatClientMessageId == mb.clientTempMessageId) {
            ci.lastChatStatus = mb.status;
            contactManager.addContact(ci, role);
            ContactManager.sendRefreshBroadcast(appContext);
        }
        MessageDaoFactory.saveMaxMessageId(false, mb.msgId);
    }

}
