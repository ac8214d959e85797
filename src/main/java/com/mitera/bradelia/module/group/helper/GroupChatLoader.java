/*
 * Loads group chat messages for a user off the calling thread and hands the list to a single
 * listener through the app's main handler. loadLatest and loadRange differ only in the time bound
 * given to the DAO and in the isLatest flag passed back.
 */
package com.mitera.bradelia.module.group.helper;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.common.activity.ThreadUtils;
import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.group.chat.ChatListListener;
import message.handler.dao.MessageDao;
import message.handler.dao.MessageDaoFactory;

import java.util.List;

/**
 * 负责查询基本聊天信息
 *
 */
public final class GroupChatLoader {

    private ChatListListener listener;
    private MessageDao dao = MessageDaoFactory.getGroupMessageDao();


    public void setListener(ChatListListener listener) {
        this.listener = listener;
    }

    public void loadLatest(final long sUid) {
        ThreadUtils.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // With Long.MAX_VALUE as the bound, no message is too new, so this asks for the
                // most recent ones.
                final List<ChatBean> source = dao.getGroupChatsBefore(sUid, Long.MAX_VALUE);
                App.get().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is read when the post runs, so a listener cleared in the
                        // meantime gets nothing.
                        if (listener != null) {
                            listener.onChatsLoaded(source, true);
                        }
                    }
                });
            }
        });
    }

    public void loadRange(final long sUid, final long msgTime) {
        ThreadUtils.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Same query, bounded by msgTime; the result is reported with isLatest false.
                final List<ChatBean> source = dao.getGroupChatsBefore(sUid, msgTime);
                App.get().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onChatsLoaded(source, false);
                        }
                    }
                });
            }
        });
    }
}
