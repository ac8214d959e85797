package com.mitera.bradelia.utils;

import com.mitera.bradelia.module.contacts.entity.ChatBean;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Puts a batch of chat messages in the order the chat list shows them: oldest first by send time
 * (then by message id), with repeats of one message id, and of the message before the batch,
 * dropped.
 */
public class ChatListUtils {

    public static void prepareChatList(List<ChatBean> messages, ChatBean previous) {
        if (messages == null) {
            return;
        }
        Collections.sort(messages, new Comparator<ChatBean>() {
            @Override
            public int compare(ChatBean a, ChatBean b) {
                int byTime = Long.compare(a.messageSendTime, b.messageSendTime);
                return byTime != 0 ? byTime : Long.compare(a.msgId, b.msgId);
            }
        });
        long lastId = previous == null ? 0 : previous.msgId;
        Iterator<ChatBean> it = messages.iterator();
        while (it.hasNext()) {
            ChatBean bean = it.next();
            if (bean == null || (bean.msgId > 0 && bean.msgId == lastId)) {
                it.remove();
            } else {
                lastId = bean.msgId;
            }
        }
    }
}
