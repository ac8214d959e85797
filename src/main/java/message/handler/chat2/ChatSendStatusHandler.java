/*
 * Records the outcome of a send attempt. It writes the status into local storage and the contact,
 * then notifies listeners. dispatch picks a path from the sent bean's msgType. Type 1 updates the
 * display bean and the contact, then persists the display bean through MessageDao. Types 2 and 3
 * only notify. Type 6 records a read receipt when the send succeeded. Every notification goes
 * through runCallbackAsync into a SendCallbackTask, which is handed to TaskExecutor.postToMain.
 * The task refreshes contact-list observers, queues a chat-transfer status update and finally
 * calls the caller's ChatSendCallback.
 */
package message.handler.chat2;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatDialogBean;
import com.mitera.bradelia.module.contacts.entity.read.MessageReadManager;
import com.mitera.bradelia.module.contacts.protocol.TransferManager;
import com.mitera.bradelia.module.contacts.service.ChatSendCallback;
import com.mitera.bradelia.module.contacts.service.transfer.IContactTransfer;
import com.mitera.bradelia.module.group.chat2.ChatTarget;

import message.chat.TaskExecutor;
import message.send.SendModel;
import message.handler.ChatMessageHelper;
import message.handler.dao.MessageDao;

/**
 * 消息发送状态处理器<br/>
 * 根据消息发送状态，设置本地存储状态和回调
 */
public class ChatSendStatusHandler {
    /**
     * Comes from the constructor and is used only by handleSendResult, which persists the display
     * bean.
     */
    private MessageDao messageDao;
    /**
     * Looked up once when the handler is built and passed into every SendCallbackTask.
     */
    private IContactTransfer transfer;

    public ChatSendStatusHandler(MessageDao messageDao) {
        transfer = TransferManager.getInstance().getContactTransfer();
        this.messageDao = messageDao;
    }

    /**
     * @param result    {@code true}发送成功，反之
     * @param sendModel 发送模型
     */
    public void dispatch(SendModel sendModel, boolean result) {
        ChatBean sendBean = sendModel.getSendBean();
        // With no send bean nothing runs, not even a callback the model carries.
        if (sendBean == null) {
            return;
        }
        // msgType values other than 1, 2, 3 and 6 are ignored, so no status is written and no
        // callback fires.
        switch (sendBean.msgType) {
            case 1:
                handleSendResult(result, sendModel);
                break;
            case 2:
                notifyCallback(result, sendModel);
                break;
            case 3:
                notifyCallbackWithDetails(result, sendModel);
                break;
            case 6:
                markRead(result, sendModel);
                break;
            default:
                break;
        }
    }

    /**
     * The display bean must not be null here, because both branches dereference it. It is
     * persisted whatever the result, and it is the bean handed to the callback.
     */
    private void handleSendResult(boolean result, SendModel sendModel) {
        ChatBean sendBean = sendModel.getSendBean();
        if (sendBean == null) {
            return;
        }
        ChatBean displayBean = sendModel.getDisplayBean();
        // Action messages that match none of the checks in handleByType keep their old status, but
        // they are still persisted and the callback still runs.
        if (ChatMessageHelper.isActionMessage(sendBean)) {
            handleByType(result, sendModel);
        } else {
            // A successful send becomes status 1 and a failed one becomes status 2.
            updateStatus(sendModel, result
                    ? 1 : 2);
        }
        // The status is written to the database only after it has been changed above, so the
        // stored row matches what the callback later sees.
        messageDao.updateMessage(displayBean);
        ChatSendCallback callback = sendModel.getCallback();
        if (callback != null) {
            ChatTarget chatTarget = sendModel.getContact();
            runCallbackAsync(result, callback, chatTarget, displayBean);
        }
    }

    private void updateStatus(SendModel sendModel, int status) {
        ChatBean displayBean = sendModel.getDisplayBean();
        // The send time is reset to 0 on both success and failure.
        displayBean.messageSendTime = 0;
        displayBean.status = status;
        // The contact is updated by clientTempMessageId, the same id that LocalSaveHandler passes
        // to updateLastChat for non-action messages.
        sendModel.getContact().updateChatStatus(displayBean.status, displayBean.clientTempMessageId);
    }


    private void handleByType(boolean result, SendModel sendModel) {
        ChatBean sendBean = sendModel.getSendBean();
        ChatBean displayBean = sendModel.getDisplayBean();

        // Only the first matching check runs. The dialog check inspects the display bean, while
        // the other checks inspect the send bean.
        if (ChatMessageHelper.isDialogWithButtons(displayBean)) {
            updateDialog(result, displayBean.message.messageBody.dialog);
        } else if (ChatMessageHelper.isPhoneExchangeRequest(sendBean)) {
            applyPhoneRequestStatus(result, sendModel.getContact(), displayBean);
        } else if (ChatMessageHelper.isWechatExchangeRequest(sendBean)) {
            applyWechatRequestStatus(result, sendModel.getContact(), displayBean);
        } else if (ChatMessageHelper.isResumeExchangeRequest(sendBean)) {
            applyResumeRequestStatus(result, sendModel.getContact(), displayBean);
        } else if (ChatMessageHelper.isOnlineResumeRequest(sendBean)) {
            applyAttachmentStatus(result, sendModel.getContact(), displayBean);
        }
    }


    private void updateDialog(boolean result, ChatDialogBean dialog) {
        // Dialogs flagged ignoreClick are left untouched. Otherwise the click time is cleared and
        // operated mirrors the result, and the bean's status is not changed on this path.
        if (!dialog.ignoreClick) {
            dialog.clickTime = 0;
            dialog.operated = result;
        }
    }


    /**
     * Uses the same 1/2 status mapping as updateStatus but does not call updateChatStatus. It sets
     * the contact's phone-exchange flag to the result instead.
     */
    private void applyPhoneRequestStatus(boolean result, ChatTarget chatTarget, ChatBean displayBean) {
        displayBean.messageSendTime = 0;
        displayBean.status = result ? 1 : 2;
        chatTarget.setExchangePhoneRequested(result);
    }


    private void applyWechatRequestStatus(boolean result, ChatTarget chatTarget, ChatBean displayBean) {
        displayBean.messageSendTime = 0;
        displayBean.status = result ? 1 : 2;
        chatTarget.setExchangeWxRequested(result);
    }


    private void applyResumeRequestStatus(boolean result, ChatTarget chatTarget, ChatBean displayBean) {
        displayBean.messageSendTime = 0;
        displayBean.status = result ? 1 : 2;
        chatTarget.setAnnexResumeRequested(result);
    }


    private void applyAttachmentStatus(boolean result, ChatTarget chatTarget, ChatBean displayBean) {
        displayBean.messageSendTime = 0;
        displayBean.status = result ? 1 : 2;
        // Unlike the resume request branch, this sets the contact's annex resume result rather
        // than its requested flag.
        chatTarget.setAnnexResumeResult(result);
    }

    private void notifyCallback(boolean result, SendModel model) {
        if (model == null) {
            return;
        }
        ChatSendCallback callback = model.getCallback();
        if (callback == null) {
            return;
        }
        // Passing a null contact and a null message makes SendCallbackTask skip the chat-transfer
        // status update.
        runCallbackAsync(result, callback, null, null);
    }


    private void notifyCallbackWithDetails(boolean result, SendModel model) {
        if (model == null) {
            return;
        }
        ChatSendCallback callback = model.getCallback();
        if (callback == null) {
            return;
        }
        // The display bean is passed, so when it is non-null the task also queues the
        // chat-transfer status update.
        runCallbackAsync(result, callback, model.getContact(), model.getDisplayBean());
    }

    private void markRead(boolean result, SendModel model) {
        // 更新已读状态
        if (result && model != null) {
            ChatBean sendBean = model.getSendBean();
            if (sendBean != null) {
                // Assumes messageRead is set on the send bean and stores its user and message ids.
                MessageReadManager.getInstance().saveMessageRead(sendBean.messageRead.userId, sendBean.messageRead.messageId);
            }
        }
    }

    /**
     * 启动信息发送回调
     *
     * @param result    {@code true}成功、{@code false}失败
     * @param callback  回调
     * @param chatTarget 数据
     * @param msg       消息
     */
    private void runCallbackAsync(boolean result,
                                  ChatSendCallback callback,
                                  ChatTarget chatTarget,
                                  ChatBean msg) {
        // Every callback path in this class funnels through this line.
        TaskExecutor.postToMain(new SendCallbackTask(callback, result, chatTarget, msg, transfer));
    }

    /**
     * 职责执行任务<br/>
     * 分别通过消息的发送(ChatSendCallback)、首页消息列表刷新感知(IContactTransfer)、
     * ChatTransfer的方式通知消息状态的更改
     */
    private static class SendCallbackTask implements Runnable {
        private ChatSendCallback callback;
        private boolean success;
        private ChatTarget chatTarget;
        private ChatBean msg;
        private IContactTransfer transfer;

        SendCallbackTask(ChatSendCallback callback, boolean success, ChatTarget chatTarget, ChatBean msg, IContactTransfer transfer) {
            this.callback = callback;
            this.success = success;
            this.chatTarget = chatTarget;
            this.msg = msg;
            this.transfer = transfer;
        }

        @Override
        public void run() {
            // Contact-list observers are told first, whether or not a message or callback is
            // present.
            if (transfer != null) {
                transfer.notifyObservers();
            }
            if (msg != null) {
                // The status update is queued as a separate message on the main handler rather
                // than run inline in this task.
                App.get().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Reads msg.status when the queued runnable executes, not when it is
                        // posted.
                        TransferManager.getInstance().getChatTransfer().onUpdateSendStatus(msg.clientTempMessageId, msg.status);
                    }
                });
            }

            if (callback != null) {
                // The callback receives the same contact and message objects that were passed to
                // runCallbackAsync, and either may be null.
                callback.onComplete(success, chatTarget, msg);
            }
        }
    }


}
