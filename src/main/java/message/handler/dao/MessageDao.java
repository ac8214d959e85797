/*
 * Declares the message storage operations behind both DAO instances held by MessageDaoFactory. In
 * the handlers shown, LocalSaveHandler inserts outgoing messages and ChatSendStatusHandler
 * rewrites them once the send result is known.
 */
package message.handler.dao;

import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.module.contacts.entity.ChatBean;

import java.util.List;

/**
 * 消息数据库操作
 */
public interface MessageDao {

    int saveAll(List<ChatBean> messages);

    long count();

    long countByRole(long myId, int myRole);

    long getChatCountWithFriend(long myId, int myRole, long friendId);

    long countUnreadBefore(long messageId, long myId, int myRole, long fromId, long toId);

    /**
     * LocalSaveHandler stores the returned value as the bean's id and treats anything not above 0
     * as a failed save.
     */
    long insertMessage(ChatBean message);

    ContactBean findContact(ChatBean message, long myId, int myRole);

    ChatBean findByMsgId(long msgId);

    List<ChatBean> queryLatest(int limit);

    List<ChatBean> findMessagesBefore(long messageId, long myId, int myRole, long fromId, long toId, int status);

    List<ChatBean> chatMoreChatWithServerStamp(long myId, int myRole, List<ChatBean> chats, long friendId);

    List<ChatBean> queryMessages(List<Long> fromIds, long maxTime);

    List<ChatBean> getGroupChatsBefore(long groupId, long queryTime);

    /**
     * Sits alongside updateMessage and updateMessageStatus. The handlers shown use only
     * updateMessage.
     */
    int update(ChatBean message);

    long countByMsgId(long myId, int myRole, long msgId);

    long getMaxMessageIdForRole(long myId, int myRole);

    long getMaxClientTempMsgId(long myId, int myRole);

    long countByClientTempId(long myId, int myRole, long clientTempId);

    long getLastFriendSendChatMsgIdForFriendId(long myId, int myRole, long friendId);

    long getLastMessageIdToFriend(long myId, int myRole, long friendId);

    ChatBean findByClientTempId(long clientTempId);

    List<ChatBean> queryAll();

    List<ChatBean> reloadChats(long myId, int myRole, List<ChatBean> chats, long friendId);

    int deleteHistoryMessages(long msgId);

    /**
     * ChatSendStatusHandler calls this with the display bean after setting its status, and ignores
     * the returned count.
     */
    int updateMessage(ChatBean message);

    int updateMessageStatus(ChatBean message);

    int deleteMessages(long myId, int myRole, long friendId);

    boolean isFriendContacted(long myId, int myRole, long friendId);

    long getMaxGroupMessageIdForUser(long myId);

    long getMaxMsgId(long myId);

    long deleteByClientId(long clientId);

    long setSwitch(long friendId);
}
