package message.handler.dao;

import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.module.contacts.entity.ChatBean;

import java.util.List;

/**
 * 消息数据库操作
 */
public interface MessageDao {

    /**
     * MessageDaoFactory holds two implementations, one returned for direct messages and one for
     * group messages.
     */
    int insertMessages(List<ChatBean> messagesCopy);

    long queryMaxMessageId();

    long updateStatusById(long uniqueId, int status);

    long updateStatusAndTime(long uniqueId, int status, long tm);

    long queryRangeUpdate(long minTime, long maxTime, int status, long minId, long maxId);

    /**
     * Returns the new row id. LocalSaveHandler stores it in ChatBean.id and treats a value <= 0 as
     * a failed insert.
     */
    long insertMessage(ChatBean cb);

    ContactBean findContact(ChatBean cb, long bossId, int dId);

    ChatBean queryMessageById(long time);

    List<ChatBean> queryMessagesByType(int type);

    List<ChatBean> queryPageBefore(long minTime, int bid, List<ChatBean> resends, long maxId);

    List<ChatBean> queryPageRange(long minId, long maxId, int sortOrder,
                                  long bossId, long time, int pageSize);

    List<ChatBean> queryMessagesByIds(List<Long> messageIds, long bossId);

    int countMessage(ChatBean message);

    long deleteByStatus(long messageId, int status);

    long deleteByStatusAndTime(long messageId, int status, long minId);

    ChatBean queryGroupMessageById(long minId);

    List<ChatBean> queryAllMessages();

    List<ChatBean> queryGroupPageBefore(long bossId, int msgId, List<ChatBean> msgList, long minTime);

    int countByMessageId(long messageId);

    /**
     * ChatSendStatusHandler calls this with the display bean after setting its send status.
     */
    int updateMessage(ChatBean message);

    long countByStatus(long messageId, int status);

    long countByStatusAndTime(long messageId, int status, long minId);

    int deleteMessage(ChatBean message);

    long deleteById(long rowId);

    boolean existsMessage(long minId, int status, long updateTime);

    int markStatus(long messageId, int status, long minId);

    long queryLatestTime(long id);

    long queryLatestId(long minTime);

    long clearByStatus(long messageId, int status, long minTime);

    long queryNextId(long minTime, int sortOrder, long bossId);
}
