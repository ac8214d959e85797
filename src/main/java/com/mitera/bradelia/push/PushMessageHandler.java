/*
 * Turns a raw push payload into chat notifications. dispatch parses the bytes as a ChatProtocol
 * message and handles only protocol type 1, letting ChatMessageParser build ChatBeans.
 * pushChatBeans then filters out incomplete, own or status 2 messages and unwanted body kinds. It
 * shows type 6 notify messages through NotifyReceiver and the rest through NewMessageNotifier,
 * using the push text or a summary.
 */
package com.mitera.bradelia.push;

import android.text.TextUtils;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.exception.MException;
import com.mitera.bradelia.module.contacts.protocol.ChatMessageParser;
import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatActionBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatMessageBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatMessageBodyBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatNotifyBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatProtocol;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatUserBean;
import com.mitera.bradelia.receiver.NewMessageNotifier;
import com.mitera.bradelia.receiver.NotifyReceiver;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.LText;

import java.util.LinkedList;
import java.util.List;

import message.handler.ChatMessageHelper;

public class PushMessageHandler {

    public static void dispatch(byte[] cbyte) {
        ChatProtocol.TechwolfChatProtocol cp = null;
        try {
            // A payload that fails to parse is logged and dropped by the null check below.
            cp = ChatProtocol.TechwolfChatProtocol.parseFrom(cbyte);
        } catch (Exception e) {
            MException.printError(e);
            L.d("ReceiveMessageTask2", "消息转换为ChatProtocol时异常", e);
        }

        if (cp == null) {
            return;
        }

        // Only type 1 carries chat messages here; every other protocol type is ignored.
        switch (cp.getType()) {
            case 1:
                LinkedList<ChatBean> chatMessageList = ChatMessageParser.getInstance().parse(cp);
                if (chatMessageList == null) {
                    return;
                }
                pushChatBeans(chatMessageList);
                break;
            default:
                break;
        }
    }

    private static void pushChatBeans(List<ChatBean> chatBeans) {
        long uid = UserManager.getUid();
        for (ChatBean chatBean : chatBeans) {
            // Skips beans missing a message, body or sender, messages sent by the logged-in user
            // (sender id equals uid) and messages with status 2.
            if (chatBean == null
                    || chatBean.message == null || chatBean.message.messageBody == null
                    || chatBean.message.fromUser == null
                    || ((ChatUserBean)chatBean.message.fromUser).id == uid
                    || chatBean.message.status == 2) {
                continue;
            }

            ChatMessageBean message = chatBean.message;
            // Cases 4, 7 and 12 fall through, so a type 4 message must pass the action, dialog and
            // hyperlink checks in turn; continue skips to the next bean, and break goes on to the
            // notification. For example, type 4 with action 27, no dialog and no hyperlink is
            // notified, while action 5 is dropped.
            switch (message.messageBody.type) {
                case 4:
                    ChatMessageBodyBean messageBody = chatBean.message.messageBody;
                    ChatActionBean action = messageBody.action;
                    if (messageBody.action == null) continue;
                    if (!(action.type == 27 || action.type == 32 || action.type == 37 || action.type == 40))
                        continue;
                    // 不中断，继续执行下面的检查
                case 7:
                    // Messages reaching here whose dialog type is 3, 5, 7, 9 or 10 produce no chat
                    // notification.
                    if (chatBean.message.messageBody.dialog != null) {
                        if (chatBean.message.messageBody.dialog.type == 3
                                || chatBean.message.messageBody.dialog.type == 5
                                || chatBean.message.messageBody.dialog.type == 7
                                || chatBean.message.messageBody.dialog.type == 9
                                || chatBean.message.messageBody.dialog.type == 10) {
                            continue;
                        }
                    }
                    // 不中断，继续执行下面的检查
                case 12:
                    // Hyperlink template 4 is suppressed; a message with any other template, or no
                    // hyperlink, is notified.
                    if (message.messageBody.hyperLinkBean != null && message.messageBody.hyperLinkBean.templateId == 4)
                        continue;
                    break;
                case 6:
                    // Notify messages get their own notification with text, url, message id,
                    // sender id and task id, and skip the chat notification below.
                    ChatNotifyBean notify = message.messageBody.notify;
                    String text = notify.text;
                    String url = notify.url;
                    NotifyReceiver.showNotifyMessage(App.getAppContext(), text, url, message.id, ((ChatUserBean) message.fromUser).id, chatBean.message.taskId);
                    continue;
                default:
                    break;
            }

            // The server-supplied push text wins; otherwise a summary is built from the bean, and
            // a bean with neither is not notified.
            String text = message.pushText;
            if (LText.empty(text)) {
                text = ChatMessageHelper.getMessageSummary(chatBean);
            }
            if (TextUtils.isEmpty(text)) continue;
            NewMessageNotifier.showChatNotification(App.getAppContext(), text, chatBean.message.taskId, chatBean);
        }
    }

}
