package com.mitera.bradelia.module.contacts.entity.actions;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.contacts.entity.ChatReaderBean;
import com.zalsara.lbase.orm.db.assit.QueryBuilder;

import java.util.List;

/**
 * The read receipts of the current user, one per friend: the last message of that friend the
 * user has read, and whether the server got the receipt.
 */
public class ChatReaderManager {

    private static final ChatReaderManager INSTANCE = new ChatReaderManager();

    public static ChatReaderManager getInstance() {
        return INSTANCE;
    }

    /**
     * The receipt for this friend, or null.
     */
    public ChatReaderBean getReader(long friendUserId) {
        List<ChatReaderBean> list = App.get().db().query(new QueryBuilder<>(ChatReaderBean.class)
                .where("myUserId=? AND myRole=? AND friendUserId=?", UserManager.getUserId(),
                        UserManager.getUserRole().get(), friendUserId));
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /**
     * Receipts the server has not confirmed yet.
     */
    public List<ChatReaderBean> getReaders() {
        return App.get().db().query(new QueryBuilder<>(ChatReaderBean.class)
                .where("myUserId=? AND myRole=? AND sendSuccess=?", UserManager.getUserId(),
                        UserManager.getUserRole().get(), "false"));
    }

    /**
     * Keeps the receipt, in place of an earlier one for the same friend.
     */
    public void saveReader(ChatReaderBean reader) {
        ChatReaderBean old = getReader(reader.friendUserId);
        if (old != null) {
            reader.id = old.id;
        }
        App.get().db().save(reader);
    }
}
