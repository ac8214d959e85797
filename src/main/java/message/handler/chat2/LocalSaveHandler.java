/*
 * Stores an outgoing chat message locally before it is sent and refreshes its contact's last-chat
 * line. save validates the model, filters out beans that should not be kept, stamps and inserts
 * the bean, and then fires onSaveLocation. For action messages it picks a status-dependent hint
 * text. For all other messages it uses the generic summary, with a pending status and the client
 * temp id. Finally it updates the contact and notifies contact-list observers.
 */
package message.handler.chat2;

import android.text.TextUtils;

import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.contacts.protocol.TransferManager;
import com.mitera.bradelia.module.contacts.service.ChatSendCallback;
import com.mitera.bradelia.module.contacts.service.transfer.IContactTransfer;
import com.mitera.bradelia.module.group.chat2.ChatTarget;
import com.techwolf.lib.tlog.TLog;

import message.send.SendModel;
import message.handler.ChatMessageHelper;
import message.handler.dao.MessageDao;

/**
 * 消息本地持久化处理器<br/>
 * 1、在数据库中插入待发送的消息；
 * 2、{@link ChatSendCallback#onSaveLocation(ChatTarget, ChatBean)}回调；
 * 3、更新所属{@link ChatTarget}中的lastChat数据并通知刷新。
 */
public class LocalSaveHandler {
    private MessageDao messageDao;
    /**
     * Fetched once in the constructor. save calls notifyObservers on it after each stored message.
     */
    private IContactTransfer transfer;

    public LocalSaveHandler(MessageDao messageDao) {
        transfer = TransferManager.getInstance().getContactTransfer();
        this.messageDao = messageDao;
    }

    /**
     * 根据{@link SendModel}，持久化{@link SendModel#getSendBean()}消息数据
     *
     * @param sendModel 发送模型
     */
    public void save(SendModel sendModel) {
        // 参数设置完整性校验
        sendModel.validate();
        // Beans that are skipped get no database row, no onSaveLocation and no last-chat update.
        if (!shouldSave(sendModel.getSendBean())) {
            return;
        }
        ChatSendCallback callback = sendModel.getCallback();
        String lastChat = "";
        int sendStatus;
        long clientTempMessageId;
        ChatTarget chatTarget = sendModel.getContact();
        ChatBean chatBean = sendModel.getSendBean();
        // The insert happens before the callback so the callback sees the time and id just
        // assigned.
        saveToDatabase(chatBean);
        if (callback != null) {
            callback.onSaveLocation(sendModel.getContact(), chatBean);
        }
        if (ChatMessageHelper.isActionMessage(chatBean)) {
            // Action messages pass -1 for both values, so the contact's last chat is not tied to a
            // temp id. Plain messages pass 0 and their temp id instead.
            sendStatus = -1;
            clientTempMessageId = -1;
            if (ChatMessageHelper.isPhoneExchangeRequest(chatBean)) {
                lastChat = phoneHint(chatBean);
            } else if (ChatMessageHelper.isWechatExchangeRequest(chatBean)) {
                lastChat = wechatHint(chatBean);
            } else if (ChatMessageHelper.isResumeExchangeRequest(chatBean)) {
                lastChat = resumeHint(chatBean);
            } else if (ChatMessageHelper.isOnlineResumeRequest(chatBean)) {
                lastChat = attachmentHint(chatBean);
            }
        } else {
            sendStatus = 0;
            clientTempMessageId = chatBean.clientTempMessageId;
        }
        // When no hint applies, lastChat stays empty and the generic summary is used. The final
        // argument 2 is passed through unchanged.
        chatTarget.updateLastChat(
                TextUtils.isEmpty(lastChat) ? ChatMessageHelper.getMessageSummary(chatBean) : lastChat,
                sendStatus, clientTempMessageId, System.currentTimeMillis(), 2);
        transfer.notifyObservers();
    }

    private void saveToDatabase(ChatBean chatBean) {
        // Any time already on the bean is overwritten with the current clock.
        chatBean.time = System.currentTimeMillis();
        // The value returned by insertMessage becomes the bean's id. A value of 0 or below is only
        // logged, and save carries on.
        chatBean.id = messageDao.insertMessage(chatBean);
        if (chatBean.id > 0) {
            TLog.debug("MSGLocalSaveHandler", "保存数据成功：%d", chatBean.id);
        } else {
            TLog.error("MSGLocalSaveHandler", "保存数据失败：%s", chatBean);
        }
    }

    // 动作消息只保存指定的几种类型
    private static boolean shouldSave(ChatBean chatBean) {
        // Only msgType 1 is kept. Non-action messages always pass. Action messages pass only for
        // action types 27, 32, 37 and 40, and their message body action must be present.
        return chatBean != null && chatBean.msgType == 1 &&
                (!ChatMessageHelper.isActionMessage(chatBean) || (chatBean.message.messageBody.action.type == 27 || chatBean.message.messageBody.action.type == 32 || chatBean.message.messageBody.action.type == 37 || chatBean.message.messageBody.action.type == 40));
    }

    private static String phoneHint(ChatBean chatBean) {
        // Status 1 gives the sent text, status 2 gives the failed text, and any other status gives
        // the plain request text. The other hint methods use the same mapping.
        switch (chatBean.status) {
            case 1:
                return "请求交换电话已发送";
            case 2:
                return "请求交换电话发送失败";
            default:
                return "请求交换电话";
        }
    }

    private static String wechatHint(ChatBean chatBean) {
        switch (chatBean.status) {
            case 1:
                return "请求交换微信已发送";
            case 2:
                return "请求交换微信发送失败";
            default:
                return "请求交换微信";
        }
    }

    private static String resumeHint(ChatBean chatBean) {
        switch (chatBean.status) {
            case 1:
                return "请求附件简历已发送";
            case 2:
                return "请求附件简历发送失败";
            default:
                return "请求附件简历";
        }
    }

    private static String attachmentHint(ChatBean chatBean) {
        switch (chatBean.status) {
            case 1:
                return "附件简历已发送";
            case 2:
                return "附件简历发送失败";
            default:
                return "发送附件简历";
        }
    }
}
