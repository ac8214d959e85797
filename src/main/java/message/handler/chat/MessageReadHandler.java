package message.handler.chat;

import android.content.Context;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.data.account.ContactManager;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatMessageReadBean;
import com.mitera.bradelia.module.contacts.protocol.TransferManager;
import com.techwolf.lib.tlog.TLog;

import java.util.List;

import message.handler.ChatMessageHelper;
import message.handler.dao.MessageDao;

/**
 * Applies read receipts to contacts and stored messages.
 */
public class MessageReadHandler {
    private Context appContext = App.getAppContext();
    private MessageDao messageDao;
    private ContactManager contactManager = ContactManager.getInstance();

    public MessageReadHandler(MessageDao messageDao) {
        this.messageDao = messageDao;
    }

    public void handleReadList(List<ChatBean> readBeans, long uid, int role) {
        for (ChatBean bean : readBeans) {
            handleRead(bean, uid, role);
        }
    }

    private void handleRead(ChatBean bean, long myUserId, int myRole) {
        ChatMessageReadBean msgRead = bean.messageRead;
        if (msgRead != null) {
            TLog.info("chat", "read uid:%d msgid:%d sync:%b", msgRead.userId, msgRead.messageId, msgRead.sync);
        }
        // Receipts without a positive userId and messageId are logged and ignored.
        if (msgRead == null || msgRead.userId <= 0 || msgRead.messageId <= 0) {
            return;
        }

        final ContactBean curContact = contactManager.getContact(msgRead.userId, myRole);
        // In the sync case, the unread count can only go down. For example, a count of 5 with 2
        // still unread becomes 2, while a DAO result of 7 leaves it at 5.
        if (msgRead.sync) {
            if (!bean.isGroup() && curContact != null) {
                if (curContact.noneReadCount > 0) {
                    long cnt = messageDao.countUnreadBefore(msgRead.messageId, myUserId, myRole, msgRead.userId, myUserId);
                    if (cnt < curContact.noneReadCount) {
                        curContact.noneReadCount = (int) cnt;
                        // Once nothing is unread, switch1 is closed with flag 1.
                        if (curContact.noneReadCount <= 0) {
                            curContact.setSwitch1Open(false, (byte) 1);
                        }
                        contactManager.addContact(curContact, myRole);
                        ContactManager.sendRefreshBroadcast(appContext);
                    }
                }
            }
        } else {
            // 标记已发送的消息为已读
            ChatBean sentBean = messageDao.findByMsgId(msgRead.messageId);
            if (sentBean != null) {
                sentBean.status = 3;
                messageDao.updateMessageStatus(sentBean);
                App.get().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        TransferManager.getInstance().getChatTransfer().onUpdateSendStatus(sentBean.clientTempMessageId, sentBean.status);
                    }
                });
                ChatMessageHelper.broadcastChatUpdate(appContext, msgRead.userId);
                // 更新contact最后一条聊天的状态
                if (!bean.isGroup() && curContact != null && sentBean.message != null && sentBean.message.messageBody != null
                        && curContact.lastChatClientMessageId != -1L
                        && curContact.lastChatClientMessageId == sentBean.clientTempMessageId) {
                    final int msgType = sentBean.message.messageBody.type;
                    if (msgType == 1 || msgType == 2 || msgType == 3) {
                        curContact.lastChatStatus = sentBean.status;
                        contactManager.addContact(curContact, myRole);
                        ContactManager.sendRefreshBroadcast(appContext);
                    }
                }
            } else {
                // Fallback when the server id is not stored locally. localBean is non-null only
                // when curContact is, so curContact below is never null. The last message is
                // marked read if its msgId is not above the read id.
                ChatBean localBean = curContact != null
                        ? messageDao.findByClientTempId(curContact.lastChatClientMessageId) : null;
                if (!bean.isGroup() && localBean != null && localBean.msgId <= msgRead.messageId) {
                    final int msgType = localBean.message.messageBody.type;
                    if (msgType == 1 || msgType == 2 || msgType == 3) {
                        curContact.lastChatStatus = 3;
                        contactManager.addContact(curContact, myRole);
                        ContactManager.sendRefreshBroadcast(appContext);
                    }
                }
            }

            // All earlier messages in the conversation are then marked 3, except those with status
            // 2.
            List<ChatBean> list = messageDao.findMessagesBefore(msgRead.messageId, myUserId, myRole, myUserId, msgRead.userId, 3);
            if(list != null && list.size() > 0) {
                for (ChatBean chatBean : list) {
                    if (chatBean.status != 2) {
                        chatBean.status = 3;
                        messageDao.updateMessageStatus(chatBean);
                    }
                }
                // One broadcast and one reload follow the whole batch, rather than one per
                // message.
                ChatMessageHelper.broadcastChatUpdate(appContext, msgRead.userId);
                App.get().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        TransferManager.getInstance().getChatTransfer().onReloadData();
                    }
                });
            }
        }
    }

}
