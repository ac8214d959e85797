/*
 * Sends text messages to a contact or a group. The recipient is wrapped in a ChatTarget and passed
 * to ChatMessageSender. Each send returns a local ChatBean at once, which the listener receives
 * through onChatUpdated. The listener later gets onStatusChanged with the message's
 * clientTempMessageId and whether sending succeeded. A null result only shows a failure toast.
 */
package com.mitera.bradelia.module.group.chat2;

import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.data.db.entry.GroupInfoBean;
import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.contacts.service.ChatSendCallback;
import com.mitera.bradelia.module.group.chat.ChatUpdateListener;
import com.zalsara.lbase.widget.T;

import java.util.List;

import message.handler.ChatMessageSender;

public final class GroupChatSender {

    private ChatMessageSender messageSender;

    public GroupChatSender() {
        messageSender = new ChatMessageSender();
    }

    public void sendTextToContact(final ContactBean contact, String content, final ChatUpdateListener listener) {
        ChatBean pushMessage = messageSender.sendText(ChatTarget.ofContact(contact),
                content, new ChatSendCallback() {
                    @Override
                    public void onComplete(boolean success, ChatTarget target, ChatBean msg) {
                        // The listener is optional; without it the send result is not reported
                        // anywhere.
                        if (listener != null) {
                            listener.onStatusChanged(msg.clientTempMessageId, success);
                        }
                    }
                });
        if (pushMessage == null) {
            T.ss("发送消息失败");
        } else if (listener != null) {
            listener.onChatUpdated(pushMessage);
        }
    }

    public void sendTextToGroup(final GroupInfoBean group, String content,
            List<Long> atList, final ChatUpdateListener listener) {
        // The atList of user ids is passed along with the text for the group message.
        ChatBean pushMessage = messageSender.sendGroupText(ChatTarget.ofGroup(group),
                content, atList, new ChatSendCallback() {
                    @Override
                    public void onSaveLocation(ChatTarget target, ChatBean msg) {
                        // Defers entirely to the base behaviour.
                        super.onSaveLocation(target, msg);
                    }

                    @Override
                    public void onComplete(boolean success, ChatTarget target, ChatBean msg) {
                        if (listener != null) {
                            listener.onStatusChanged(msg.clientTempMessageId, success);
                        }
                    }
                });
        // Null means no message was created, so nothing is added to the chat list.
        if (pushMessage == null) {
            T.ss("发送消息失败");
        } else if (listener != null) {
            listener.onChatUpdated(pushMessage);
        }
    }
}
