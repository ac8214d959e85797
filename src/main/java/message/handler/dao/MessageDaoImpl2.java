/*
 * Stores chat messages as flat rows in the SQLite table MessageTable and reads them back,
 * converting between the nested ChatBean message objects and the flat MessageBean row through
 * toMessageBean and toChatBean. Reads use either raw SQL over a cursor or the ORM QueryBuilder,
 * and writes use the ORM save/update or SQLiteDatabase update/delete on selected columns. Most
 * queries are scoped by myUserId and often by myRole, and sessionType keeps one-to-one rows (1)
 * apart from group rows (2). findContact builds the contact record for the other party of a
 * message, using the contact manager field and a count of the user's own sent messages. Paging
 * queries fetch at most 15 rows at a time.
 */
package message.handler.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.data.account.ContactManager;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatImageBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatImageInfoBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatMessageBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatMessageBodyBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatSoundBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatUserBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.MessageBean;
import com.mitera.bradelia.utils.ImageUtils;
import com.zalsara.lbase.orm.db.assit.QueryBuilder;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.LList;
import com.techwolf.lib.tlog.TLog;
import com.lordera.util.GsonHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import message.handler.ChatMessageHelper;

/**
 * Holds no state besides the contact manager; each method gets the database through
 * App.get().db(), and every raw cursor opened here is closed in a finally block.
 */
public class MessageDaoImpl2 implements MessageDao {
    /**
     * Read only by findContact, which looks up an existing contact by friend id and role before
     * falling back to a new one.
     */
    private ContactManager dataManager = ContactManager.getInstance();

    /**
     * Returns the highest server message id among one-to-one rows for this user and role. An
     * aggregate MAX query returns one row even when nothing matches, so the getCount check passes
     * and the value comes from that single row. Errors are logged and reported as 0, so a caller
     * cannot tell a failed query from an empty table.
     */
    @Override
    public long getMaxMessageIdForRole(long myCid, int myRole) {
        SQLiteDatabase db = App.get().db().getReadableDatabase();
        Cursor cursor = null;
        try {
            long mid = 0;
            // sessionType=1 limits the search to one-to-one rows; group rows are read by
            // getMaxGroupMessageIdForUser instead.
            cursor = db.rawQuery("SELECT MAX(mid) AS MAX_MID FROM MessageTable WHERE myUserId=? AND myRole=? AND sessionType=1",
                    new String[]{String.valueOf(myCid), String.valueOf(myRole)});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                mid = cursor.getLong(0);
            }
            // Returning inside try still runs the finally block, so the cursor is closed before
            // the value reaches the caller.
            return mid;
        } catch (Exception e) {
            TLog.error("MessageDaoImplNew", e, "getLastMessageId error.");
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    TLog.error("MessageDaoImplNew", e, "getLastMessageId finally error.");
                }
            }
        }
        // Reached only when the query or read throws.
        return 0;
    }


    /**
     * Highest server message id among group rows of this user, across every role. Unlike the
     * role-scoped variant, exceptions from rawQuery or getLong are not caught and reach the
     * caller, though the cursor is still closed.
     */
    @Override
    public long getMaxGroupMessageIdForUser(long myCid) {
        // The id is concatenated into the SQL text as a number rather than bound as a parameter.
        String sql = "SELECT MAX(mid) AS MAX_MID FROM MessageTable WHERE myUserId = " + myCid + " AND sessionType = 2 ";
        SQLiteDatabase db = App.get().db().getReadableDatabase();
        long mid = 0;
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            try {
                // moveToFirst returns false only when there is no row, which leaves mid at 0.
                if (cursor.moveToFirst()) {
                    mid = cursor.getLong(0);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return mid;
    }

    /** Group messages are the ones this table keeps apart (sessionType 2). */
    @Override
    public long getMaxMsgId(long myCid) {
        // getMaxMsgId and getMaxGroupMessageIdForUser therefore give the same value for the same
        // user id.
        return getMaxGroupMessageIdForUser(myCid);
    }

    /**
     * Deletes every row whose client temp id equals clientId, across all users, roles and session
     * types, and returns what the ORM delete reports; any exception is logged and gives 0.
     */
    @Override
    public long deleteByClientId(long clientId) {
        long num;
        try {
            num = App.get().db().delete(MessageBean.class, "cmid= " + clientId);
        } catch (Exception e) {
            TLog.error("MessageDaoImplNew", e, "deleteByClientId error.");
            num = 0;
        }
        return num;
    }

    /**
     * Same shape as getMaxMessageIdForRole but over the cmid column: the highest client temp id
     * among one-to-one rows of this user and role, or 0 when the query fails.
     */
    @Override
    public long getMaxClientTempMsgId(long myCid, int myRole) {
        SQLiteDatabase db = App.get().db().getReadableDatabase();
        Cursor cursor = null;
        try {
            long cid = 0;
            cursor = db.rawQuery("SELECT MAX(cmid) AS MAX_CID FROM MessageTable WHERE myUserId=? AND myRole=? AND sessionType=1",
                    new String[]{String.valueOf(myCid), String.valueOf(myRole)});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                cid = cursor.getLong(0);
            }
            return cid;
        } catch (Exception e) {
            TLog.error("MessageDaoImplNew", e, "getLastChatForId error.");
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    TLog.error("MessageDaoImplNew", e, "getLastChatForId finally error.");
                }
            }
        }
        return 0;
    }

    /**
     * Highest server id among one-to-one rows of this user and role addressed to toId. There is no
     * catch block here, so an exception reaches the caller after finally has closed the cursor.
     */
    @Override
    public long getLastMessageIdToFriend(long myCid, int myRole, long toId) {
        SQLiteDatabase db = App.get().db().getReadableDatabase();
        Cursor cursor = null;
        try {
            long mid = 0;
            cursor = db.rawQuery("SELECT MAX(mid) AS MAX_MID FROM MessageTable WHERE myUserId=? AND myRole=? AND toUid=? AND sessionType=1",
                    new String[]{String.valueOf(myCid), String.valueOf(myRole), String.valueOf(toId)});
            // The early return still runs finally, whose own null check skips the close.
            if (cursor == null) {
                return 0;
            }
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                mid = cursor.getLong(0);
            }
            return mid;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Converts and saves one message, then writes the row id returned by save back into the bean,
     * so that later updateMessage calls on the same bean pass the id check.
     */
    @Override
    public long insertMessage(ChatBean bean) {
        MessageBean messageBean = toMessageBean(bean);
        bean.id = App.get().db().save(messageBean);
        return bean.id;
    }

    /**
     * A null or empty list returns 0 without touching the database.
     */
    @Override
    public int saveAll(List<ChatBean> beans) {
        if (beans == null || beans.size() == 0) {
            return 0;
        }
        // A single bean goes through the single-row save, so its id comes directly from the value
        // save returns.
        if (beans.size() == 1) {
            ChatBean bean = beans.get(0);
            MessageBean messageBean = toMessageBean(bean);
            bean.id = App.get().db().save(messageBean);
            return 1;
        }
        // Beans are matched back by their position in the list, so beans sharing one msgId, such
        // as 0 before the server assigns one, each receive their own row id.
        List<MessageBean> list = new ArrayList<>();
        for (ChatBean bean : beans) {
            MessageBean messageBean = toMessageBean(bean);
            list.add(messageBean);
        }
        // The copy loop below reads each MessageBean.id after this call, so it depends on the
        // batch save filling id in on the objects in the list.
        App.get().db().save(list);
        // copy the generated row ids back to the chat beans
        for (int i = 0; i < list.size(); i++) {
            ChatBean chatBean = beans.get(i);
            chatBean.id = list.get(i).id;
        }
        // Reports the number of beans handed to the save, not a count read back from the database.
        return list.size();
    }

    /**
     * toMessageBean copies bean.id, so a bean that was never inserted (id 0) is rejected by the
     * private overload with a warning and 0.
     */
    @Override
    public int updateMessage(ChatBean bean) {
        MessageBean messageBean = toMessageBean(bean);
        return updateMessage(messageBean);
    }

    /**
     * Rows are matched by cmid and owner, not by id; the id check only rejects beans that were
     * never stored. Only sendStatus and mid are written. Returns the rows changed, or 0 on
     * rejection or error.
     */
    private int updateMessage(MessageBean messageBean) {
        int num = 0;
        if (messageBean.id <= 0) {
            // Logs the whole bean, formatted through %s, and skips the write.
            TLog.warn("MessageDaoImplNew", "\u6570\u636e\u5f02\u5e38\uff1a%s", messageBean);
        } else {

            try {
                ContentValues cv = new ContentValues();
                cv.put("sendStatus", messageBean.sendStatus);
                // mid is written next to sendStatus, so a stored row picks up the server id as
                // soon as the bean carries one; a bean with mid 0 writes 0 back.
                cv.put("mid", messageBean.mid);
                SQLiteDatabase db = App.get().db().getWritableDatabase();
                // Because rows are matched by cmid, two rows of the same owner sharing a cmid are
                // both updated and num counts both.
                num = db.update("MessageTable", cv, "cmid=? AND myUserId=? AND myRole=?", new String[]{String.valueOf(messageBean.cmid),
                        String.valueOf(messageBean.myUserId), String.valueOf(messageBean.myRole)});
            } catch (Exception e) {
                TLog.error("MessageDaoImplNew", e, "updateSenderStatus error.");
            }
        }
        return num;
    }


    /**
     * Number of rows holding this server id for the user and role; a result above 0 means the
     * message is already stored.
     */
    @Override
    public long countByMsgId(long myId, int role, long mid) {
        QueryBuilder queryBuilder = new QueryBuilder(MessageBean.class).where("myUserId=" + myId + " AND myRole=" + role + " AND mid=" + mid,
                null
        );
        return App.get().db().queryCount(queryBuilder);
    }

    /**
     * Returns the row id of the first row with this client temp id for the user and role, or 0
     * when none matches; only the id column is fetched.
     */
    @Override
    public long countByClientTempId(long myId, int role, long clientId) {
        QueryBuilder queryBuilder = new QueryBuilder(MessageBean.class).columns(new String[]{"id"}).where(
                "myUserId=" + myId + " AND myRole=" + role + " AND cmid=" + clientId,
                null
        );
        ArrayList<MessageBean> raw = App.get().db().query(queryBuilder);
        // Serializes the whole result to JSON for the debug log on every call.
        L.d("fuckdb", "===queryIdByClientIdAndNotMsgId===:" + GsonHolder.getInstance().toJson(raw));
        if (raw != null && raw.size() > 0) {
            return raw.get(0).id;
        }
        return 0;
    }

    /**
     * Counts rows this user sent to friendId under the given role; findContact uses a non-zero
     * result to open switch bit 1.
     */
    public long queryCountByMySend(long myId, int myRole, long friendId) {
        QueryBuilder queryBuilder = new QueryBuilder(MessageBean.class).where(
                "myUserId=" + myId + " AND myRole=" + myRole + " AND toUid=" + friendId + " AND fromUid=" + myId,
                null
        );
        long count = App.get().db().queryCount(queryBuilder);
        L.d("fuckdb", "=====queryCountByMySend======:" + count);
        return count;
    }

    @Override
    public ContactBean findContact(ChatBean bean, long myId, int myRole) {
        ChatMessageBean message = bean.message;
        ChatUserBean fromUser = message.fromUser;
        ChatUserBean toUser = message.toUser;
        ContactBean newContact = new ContactBean();
        newContact.myId = myId;
        newContact.myRole = myRole;
        ContactBean contact;
        ChatUserBean friend;
        // Sent-by-me branch; the lookup is by the receiver's id under the caller's role.
        if (fromUser.id == myId) {
            contact = dataManager.queryContactByFriendId(toUser.id, newContact.myRole);
            if (contact == null) {
                bean.isContactNeedRefresh = true;
                contact = newContact;
            }
            friend = toUser;
        } else {
            // the message is neither sent nor received by me
            if (toUser.id != newContact.myId) {
                return null;
            }
            // Received branch; an existing contact replaces the fresh one, keeping its stored
            // stage, unread count and last-chat fields.
            ContactBean existContact = dataManager.queryContactByFriendId(fromUser.id, newContact.myRole);
            if (existContact != null) {
                newContact = existContact;
            } else {
                bean.isContactNeedRefresh = true;
            }
            friend = fromUser;
            contact = newContact;
        }
        // Friend id and name come from the other party of this message and overwrite whatever the
        // stored contact held.
        contact.friendId = friend.id;
        contact.friendName = friend.name;
        if (!TextUtils.isEmpty(friend.name)) {
            contact.friendName = friend.name;
        }
        ChatMessageBodyBean messageBody = message.messageBody;
        // At most one branch applies: type 1 text with template 3 or 5, type 8 with a job whose id
        // is positive, or type 9 with a resume whose id is positive. Values found are copied in,
        // and fields the branch does not touch keep their stored values.
        if (messageBody.type == 1 && (messageBody.templateId == 5 || messageBody.templateId == 3)
                && !TextUtils.isEmpty(messageBody.text)) {
            // exchanged contact details are taken from the text
            String phone = ImageUtils.extractPhone(messageBody.text);
            // An empty extraction leaves any phone already stored on the contact.
            if (!TextUtils.isEmpty(phone)) {
                contact.friendPhone = phone;
            }
            String wxNumber = ImageUtils.extractWxNumber(messageBody.text);
            if (!TextUtils.isEmpty(wxNumber)) {
                contact.friendWxNumber = wxNumber;
            }
        } else if (messageBody.type == 8 && messageBody.job != null && messageBody.job.id > 0) {
            // A job card records the job id, company, position name and title on the contact.
            contact.jobId = messageBody.job.id;
            contact.bossCompanyName = messageBody.job.company;
            contact.geekPositionName = messageBody.job.bossPositionName;
            contact.bossJobPosition = messageBody.job.title;
        } else if (messageBody.type == 9 && messageBody.resume != null && messageBody.resume.id > 0) {
            // A resume card records the resume id and expected position name.
            contact.jobIntentId = messageBody.resume.id;
            contact.expectPositionName = messageBody.resume.positionName;
        }
        // Messages of message type 4 skip the stage, unread and last-chat updates entirely, so
        // they change only the friend and body-derived fields set above.
        if (message.type != 4) {
            // A received message with status other than 2 can set stage 1 when it is a first
            // message and the stage is not yet 2; when unCount is not 1 it also adds one to the
            // unread count and recomputes switch bit 1.
            if (toUser.id == myId) {
                if (message.status != 2) {
                    if (contact.fridendStage != 2 && messageBody.isFirstMessage()) {
                        contact.fridendStage = 1;
                    }
                    if (message.unCount != 1) {
                        contact.noneReadCount++;
                        // Switch bit 1 opens only for message types other than 3 when this user
                        // has sent at least one message to the friend; this runs a count query for
                        // each such received message.
                        contact.setSwitch1Open(message.type != 3 && queryCountByMySend(myId, myRole, contact.friendId) > 0, (byte) 1);
                    }
                }
            } else if (contact.fridendStage != 2) {
                contact.fridendStage = 2;
            }
            // messages up to one minute older than the last chat still update it
            if (message.time >= contact.lastChatTime - 60000L && ChatMessageHelper.isValidChatMessage(bean)) {
                contact.lastChatTime = message.time;
                contact.updateTime = message.time;
                contact.lastChatText = ChatMessageHelper.getMessageSummary(bean);
                if (fromUser.id == myId) {
                    int type = messageBody.type;
                    // For my own messages only body types 1, 2 and 3 carry the send status into
                    // lastChatStatus; for example an image (type 3) with status 2 stores 2, while
                    // a type 8 job card stores -1.
                    contact.lastChatStatus = type != 1 && type != 2 && type != 3 ? -1 : bean.status;
                    contact.lastChatClientMessageId = bean.clientTempMessageId;
                } else {
                    // Received messages carry no send status or client id, so both are reset to
                    // -1.
                    contact.lastChatStatus = -1;
                    contact.lastChatClientMessageId = -1L;
                }
            }
        }
        return contact;
    }


    /**
     * Looks up by server id alone, across every user, role and session type, and converts the
     * first row returned; null when no row matches.
     */
    @Override
    public ChatBean findByMsgId(long msgId) {
        QueryBuilder queryBuilder = new QueryBuilder(MessageBean.class).where("mid=" + msgId,
                null
        );
        List<MessageBean> raw = App.get().db().query(queryBuilder);
        if (raw != null && raw.size() > 0) {
            return toChatBean(raw.get(0));
        }
        return null;

    }

    /**
     * Same as findByMsgId but matched on the client temp id.
     */
    @Override
    public ChatBean findByClientTempId(long clientId) {
        QueryBuilder queryBuilder = new QueryBuilder(MessageBean.class).where("cmid=" + clientId,
                null
        );
        List<MessageBean> raw = App.get().db().query(queryBuilder);
        if (raw != null && raw.size() > 0) {
            return toChatBean(raw.get(0));
        }
        return null;

    }

    /**
     * Row-level lookup used by update, which needs the stored row's id and mid rather than a
     * converted ChatBean.
     */
    private MessageBean findMessageByMid(long mid) {
        QueryBuilder queryBuilder = new QueryBuilder(MessageBean.class).where("mid=" + mid,
                null
        );
        List<MessageBean> raw = App.get().db().query(queryBuilder);
        if (raw != null && raw.size() > 0) {
            return raw.get(0);
        }
        return null;
    }

    /**
     * Row-level lookup by client temp id, used by update when the bean has no server id.
     */
    private MessageBean findMessageByClientId(long clientId) {
        QueryBuilder queryBuilder = new QueryBuilder(MessageBean.class).where("cmid=" + clientId,
                null
        );

        List<MessageBean> raw = App.get().db().query(queryBuilder);
        if (raw != null && raw.size() > 0) {
            return raw.get(0);
        }
        return null;
    }

    /**
     * Finds the row to overwrite: by server id when mid is positive, otherwise by client temp id,
     * otherwise by the bean's own id. Example: a bean with id 0, mid 0 and cmid 77, whose stored
     * row has id 12 and mid 900, gets id 12 and mid 900 and the whole row is rewritten. When no
     * lookup succeeds and the bean's id is 0, nothing is written and 0 is returned.
     */
    @Override
    public int update(ChatBean bean) {
        MessageBean messageBean = toMessageBean(bean);
        long clientId = messageBean.id;
        // The mid lookup ignores user and role, so the first row with that server id is the one
        // rewritten.
        if (messageBean.mid > 0) {
            MessageBean findMessageBean = findMessageByMid(messageBean.mid);
            if (findMessageBean != null) {
                clientId = findMessageBean.id;
            }
        } else if (messageBean.cmid > 0) {
            MessageBean findMessageBean = findMessageByClientId(messageBean.cmid);
            if (findMessageBean != null) {
                clientId = findMessageBean.id;
                // Keeps the server id already stored, so a bean that has none yet does not clear
                // it.
                if (findMessageBean.mid != 0) {
                    messageBean.mid = findMessageBean.mid;
                }
            }
        }

        int count = 0;
        if (clientId > 0) {
            messageBean.id = clientId;
            // The ORM update writes every mapped column of the converted bean, unlike
            // updateMessage, which writes only sendStatus and mid.
            count = App.get().db().update(messageBean);
        }

        return count;
    }

    /**
     * Converts the bean and writes only its send status, through deleteMessage, which issues an
     * UPDATE and removes no rows.
     */
    @Override
    public int updateMessageStatus(ChatBean bean) {
        MessageBean messageBean = toMessageBean(bean);
        return deleteMessage(messageBean);
    }

    /**
     * Same rules as the private updateMessage but mid is left untouched: rows are matched by cmid,
     * user and role, beans with id of 0 or less are rejected with a warning, and errors give 0.
     */
    private int deleteMessage(MessageBean messageBean) {
        int num = 0;
        if (messageBean.id <= 0) {
            TLog.warn("MessageDaoImplNew", "\u6570\u636e\u5f02\u5e38\uff1a%s", messageBean);
        } else {
            try {
                ContentValues cv = new ContentValues();
                cv.put("sendStatus", messageBean.sendStatus);
                SQLiteDatabase db = App.get().db().getWritableDatabase();
                num = db.update("MessageTable", cv, "cmid=? AND myUserId=? AND myRole=?", new String[]{String.valueOf(messageBean.cmid),
                        String.valueOf(messageBean.myUserId), String.valueOf(messageBean.myRole)});
            } catch (Exception e) {
                TLog.error("MessageDaoImplNew", e, "updateSenderStatus error.");
            }
        }
        return num;
    }

    /**
     * Counts rows sent by fromUid to myUid whose server id is above lastId; for example lastId 500
     * with stored rows of mid 499, 501 and 502 from that sender gives 2. The argument order
     * differs from findMessagesBefore, where myUid comes before fromUid.
     */
    @Override
    public long countUnreadBefore(long lastId, long myId, int myRole, long fromUid, long myUid) {
        QueryBuilder queryBuilder = new QueryBuilder(MessageBean.class).where("myUserId=" + myId + " AND " +
                        "myRole=" + myRole + " AND " +
                        "mid>" + lastId + " AND " +
                        "toUid=" + myUid + " AND " +
                        "fromUid=" + fromUid,
                null
        );

        return App.get().db().queryCount(queryBuilder);
    }

    /**
     * Rows below lastId sent by myUid to fromUid whose sendStatus differs from status. No order or
     * limit is applied.
     */
    @Override
    public List<ChatBean> findMessagesBefore(long lastId, long myId, int myRole, long myUid, long fromUid, int status) {
        // Rows not yet given a server id hold mid 0, so they fall below any positive lastId and
        // are included.
        QueryBuilder queryBuilder = new QueryBuilder(MessageBean.class).where(
                "mid<" + lastId + " AND " +
                        "myUserId=" + myId + " AND " +
                        "myRole=" + myRole + " AND " +
                        "fromUid=" + myUid + " AND " +
                        "toUid=" + fromUid + " AND " +
                        "sendStatus<>" + status,
                null
        );
        // The ORM returns rows in unspecified order because no ordering is appended.
        List<MessageBean> raw = App.get().db().query(queryBuilder);
        List<ChatBean> list = new ArrayList<>();
        if (raw != null) {
            for (MessageBean messageBean : raw) {
                list.add(toChatBean(messageBean));
            }
        }
        return list;
    }

    /**
     * True only when both sides have sent at least one message of body type 2 or 3, or body type 1
     * with template 1. Each count has its own catch, so a failing query makes that side false and
     * the result false.
     */
    @Override
    public boolean isFriendContacted(long myId, int myRole, long friendId) {
        boolean hasMyFirstChat = false;
        try {
            QueryBuilder queryBuilder = new QueryBuilder(MessageBean.class).where(
                    "myUserId=" + myId + " AND " +
                            "myRole=" + myRole + " AND " +
                            "fromUid=" + myId + " AND " +
                            "toUid=" + friendId + " AND " +
                            "( type = 2 or type = 3 or (type = 1 and templateId = 1) )",
                    null
            );
            long myMessageCount = App.get().db().queryCount(queryBuilder);
            hasMyFirstChat = myMessageCount > 0;
        } catch (Exception e) {
            TLog.error("MessageDaoImplNew", e, "andFriendIsContacted error.");
        }
        boolean hasFriendChat = false;
        try {
            QueryBuilder queryBuilder = new QueryBuilder(MessageBean.class).where(
                    "myUserId=" + myId + " AND " +
                            "myRole=" + myRole + " AND " +
                            "fromUid=" + friendId + " AND " +
                            "toUid=" + myId + " AND " +
                            "( type = 2 or type = 3 or (type = 1 and templateId = 1) )",
                    null
            );

            long friendMessageCount = App.get().db().queryCount(queryBuilder);
            hasFriendChat = friendMessageCount > 0;
        } catch (Exception e) {
            TLog.error("MessageDaoImplNew", e, "andFriendIsContacted error.");
        }
        return hasMyFirstChat && hasFriendChat;
    }

    /**
     * Deletes one-to-one rows of this user and role where uid is either sender or receiver; the
     * count comes from SQLiteDatabase.delete, and errors give 0.
     */
    @Override
    public int deleteMessages(long myId, int myRole, long uid) {
        int num = 0;
        try {
            SQLiteDatabase db = App.get().db().getWritableDatabase();
            num = db.delete("MessageTable",
                    "myUserId=? AND sessionType =1 AND myRole=? AND (fromUid=? OR toUid=?)",
                    new String[]{String.valueOf(myId), String.valueOf(myRole), String.valueOf(uid), String.valueOf(uid)}
            );
        } catch (Exception e) {
            TLog.error("MessageDaoImplNew", e, "removeChatList error.");
        }
        return num;
    }

    /**
     * Highest server id among rows friendId sent to this user under the role, across both session
     * types; query errors give 0.
     */
    @Override
    public long getLastFriendSendChatMsgIdForFriendId(long myId, int myRole, long friendId) {
        SQLiteDatabase db = App.get().db().getReadableDatabase();
        Cursor cursor = null;
        try {
            long mid = 0;
            cursor = db.rawQuery("SELECT MAX(mid) AS MAX_MID FROM MessageTable WHERE myUserId=? AND myRole=? AND fromUid=? AND toUid=?",
                    new String[]{String.valueOf(myId), String.valueOf(myRole), String.valueOf(friendId), String.valueOf(myId)});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                mid = cursor.getLong(0);
            }
            return mid;
        } catch (Exception e) {
            TLog.error("MessageDaoImplNew", e, "getLastFriendSendChatMsgIdForFriendId error.");
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    TLog.error("MessageDaoImplNew", e, "getLastFriendSendChatMsgIdForFriendId finally error.");
                }
            }
        }
        return 0;
    }

    /**
     * Pages older one-to-one history: the first element's row id is the boundary, up to 15 rows
     * below it are fetched newest first, and each is inserted at the front, so the result stays in
     * ascending id order. Example: first id 120 fetches 119 down to 105, and inserting each at
     * index 0 yields 105 through 119 followed by the given chats. An empty list uses
     * Long.MAX_VALUE and returns the latest 15.
     */
    @Override
    public List<ChatBean> chatMoreChatWithServerStamp(long myId, int myRole, List<ChatBean> chats, long friendId) {
        // The caller's list is copied into a new ArrayList, so adding at the front leaves the
        // caller's list as it was.
        List<ChatBean> list = new ArrayList<>(chats);
        long minMid = Long.MAX_VALUE;
        if (list.size() > 0) {
            minMid = list.get(0).id;
        }
        QueryBuilder queryBuilder = new QueryBuilder(MessageBean.class).where(
                "myUserId=" + myId + " AND " +
                        "myRole=" + myRole + " AND " +
                        "(fromUid=" + friendId + " OR " +
                        "toUid=" + friendId + ") AND " +
                        "id<" + minMid + " AND " +
                        "sessionType = 1",
                null
        );
        queryBuilder.appendOrderDescBy("id");
        // Offset 0, at most 15 rows.
        queryBuilder.limit("0,15");
        List<MessageBean> rawBatch = App.get().db().query(queryBuilder);
        if (null != rawBatch && rawBatch.size() > 0) {
            for (MessageBean raw : rawBatch) {
                list.add(0, toChatBean(raw));
            }
        }
        return list;
    }

    /**
     * Refreshes the given beans in place from the database by row id and returns the same list.
     * Null entries and beans with id of 0 or less are skipped and left as they are. Only rows of
     * this user and role, session type 1 and involving friendId are reloaded, and at most 15 of
     * them in ascending id order, so with more than 15 ids only the 15 lowest are refreshed.
     */
    @Override
    public List<ChatBean> reloadChats(long myId, int myRole, List<ChatBean> chats, long friendId) {
        if (chats != null && !chats.isEmpty()) {
            // maps each row id to its position in the given list
            Map<Long, Integer> map = new ArrayMap<>(chats.size());
            StringBuilder temp = new StringBuilder();
            int index = 0;
            for (ChatBean chatBean : chats) {
                if (chatBean != null && chatBean.id > 0) {
                    map.put(chatBean.id, index);
                    // Builds a comma-separated id list for the IN clause; the trailing comma is
                    // dropped below.
                    temp.append(chatBean.id).append(",");
                }
                index++;
            }
            // Any appended id makes the length at least 2 (for example "5,"), so an empty builder
            // skips the query.
            if (temp.length() > 1) {
                temp.deleteCharAt(temp.length() - 1);

                QueryBuilder queryBuilder = new QueryBuilder(MessageBean.class).where(
                        "myUserId=" + myId + " AND " +
                                "myRole=" + myRole + " AND " +
                                "sessionType =1  AND " +
                                "(fromUid=" + friendId + " OR " +
                                "toUid=" + friendId + ")" + " AND " +
                                "id in (" + temp.toString() + ")",
                        null
                );
                queryBuilder.appendOrderAscBy("id");
                queryBuilder.limit("0,15");
                List<MessageBean> rawBatch = App.get().db().query(queryBuilder);
                if (null != rawBatch && rawBatch.size() > 0) {
                    for (int i = 0; i < rawBatch.size(); i++) {
                        ChatBean bean = toChatBean(rawBatch.get(i));
                        // Each returned id came from the IN list and so is in the map; when the
                        // same id appears twice in chats, the map holds the later position and
                        // only that element is replaced.
                        int index1 = map.get(bean.id);
                        if (index1 < chats.size()) {
                            chats.set(index1, bean);
                        }
                    }
                }
            }
        }
        return chats;
    }

    /**
     * Returns up to 15 rows, newest first, sent by any uid in sqList to the current user and role
     * with time strictly below queryTime. A null or empty sqList returns null rather than an empty
     * list, and a queryTime of 0 or less is widened to Long.MAX_VALUE, so for example 0 means no
     * upper time bound.
     */
    @Override
    public List<ChatBean> queryMessages(List<Long> sqList, long queryTime) {
        List<ChatBean> result = null;
        if (sqList != null) {
            int size = sqList.size();
            if (size > 0) {
                StringBuilder queryInFilter = new StringBuilder();
                // Produces text such as (3,7,9) for the IN filter.
                queryInFilter.append("(");
                for (int i = 0; i < size; i++) {
                    queryInFilter.append(LList.getElement(sqList, i));
                    if (i < size - 1) {
                        queryInFilter.append(",");
                    }
                }
                queryInFilter.append(")");

                if (queryTime <= 0) {
                    queryTime = Long.MAX_VALUE;
                }
                QueryBuilder queryBuilder = new QueryBuilder(MessageBean.class).where(
                        "myUserId=" + UserManager.getUID() + " AND " +
                                "myRole=" + UserManager.getUserRole().get() + " AND " +
                                "fromUid IN " + queryInFilter + " AND " +
                                "time < " + String.valueOf(queryTime),
                        null
                );
                queryBuilder.appendOrderDescBy("time");
                queryBuilder.limit("0,15");
                List<MessageBean> rawBatch = App.get().db().query(queryBuilder);
                result = new ArrayList<>();
                if (null != rawBatch) {
                    for (MessageBean raw : rawBatch) {
                        result.add(toChatBean(raw));
                    }
                }
            }
        }
        return result;
    }

    /**
     * Counts rows where friendId is sender or receiver for this user and role, across both session
     * types.
     */
    @Override
    public long getChatCountWithFriend(long myId, int myRole, long friendId) {
        QueryBuilder queryBuilder = new QueryBuilder(MessageBean.class).where(
                "myUserId=" + myId + " AND " +
                        "myRole=" + myRole + " AND " +
                        "(fromUid=" + friendId + " or toUid=" + friendId + ")",
                null
        );
        return App.get().db().queryCount(queryBuilder);
    }

    /**
     * Number of rows stored for this user under this role.
     */
    @Override
    public long countByRole(long myId, int myRole) {
        QueryBuilder queryBuilder = new QueryBuilder(MessageBean.class).where(
                "myUserId=" + myId + " AND " +
                        "myRole=" + myRole,
                null
        );
        long count = App.get().db().queryCount(queryBuilder);
        return count;
    }

    @Override
    public long count() {
        // Counts the whole table, every user and role included.
        return App.get().db().queryCount(MessageBean.class);
    }

    /**
     * Returns the newest count rows of the current user by row id, across roles and session types,
     * newest first.
     */
    @Override
    public List<ChatBean> queryLatest(int count) {
        QueryBuilder queryBuilder = new QueryBuilder(MessageBean.class).where(
                "myUserId=" + UserManager.getUID(),
                null
        );
        queryBuilder.appendOrderDescBy("id");
        // count goes into the LIMIT clause as is; SQLite treats a negative limit as no upper
        // bound.
        queryBuilder.limit("0," + count);
        List<MessageBean> rawBatch = App.get().db().query(queryBuilder);
        List<ChatBean> chatBeans = new ArrayList<>();
        if (null != rawBatch) {
            for (MessageBean raw : rawBatch) {
                chatBeans.add(toChatBean(raw));
            }
        }
        return chatBeans;
    }

    /**
     * Deletes rows of every user where mid is at most cursorId and cmid is at most the
     * epoch-millisecond instant 30 days back; both must hold. Example: with cursorId 1000, a row
     * of mid 900 whose cmid is below that instant is removed, while a row with a larger cmid is
     * kept. Errors give 0.
     */
    @Override
    public int deleteHistoryMessages(long cursorId) {
        int num = 0;
        try {
            SQLiteDatabase db = App.get().db().getWritableDatabase();
            num = db.delete("MessageTable",
                    "mid<= ? and cmid<= ?",
                    new String[]{String.valueOf(cursorId), String.valueOf(getThirtyDaysAgoTime())}
            );
        } catch (Exception e) {
            L.info("discard", "deleteListByMaxId error :[%s]", e.toString());
            TLog.error("MessageDaoImplNew", e, "removeChatList error.");
        }
        return num;
    }

    //删除30天以前的数据
    private long getThirtyDaysAgoTime() {
        // Subtracts 30 calendar days from now in the default time zone and returns epoch
        // milliseconds.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.DATE, -30);
        Date month30Ago = calendar.getTime();
        // The formatted date is used only in the log line; the return value is the raw millisecond
        // count.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        L.info("discard", "obtainBefore30DayTime :[%s %d]", formatter.format(month30Ago), month30Ago.getTime());
        return month30Ago.getTime();
    }

    /**
     * Flattens a ChatBean into a row. When message is null only the bean-level fields at the end
     * are copied and the message columns keep their defaults. When message is present, messageBody
     * is dereferenced without a check, and body types 2 and 3 also dereference sound and image.
     */
    private MessageBean toMessageBean(ChatBean bean) {
        MessageBean messageBean = new MessageBean();
        if (bean.message != null) {
            final ChatMessageBean message = bean.message;
            messageBean.mid = bean.msgId;
            messageBean.cmid = message.clientTempMessageId;
            if (message.fromUser != null) {
                messageBean.fromUid = message.fromUser.id;
                messageBean.fromName = message.fromUser.name;
            }
            if (message.toUser != null) {
                messageBean.toUid = message.toUser.id;
                messageBean.toName = message.toUser.name;
            }
            messageBean.taskId = message.taskId;
            messageBean.time = message.time;
            messageBean.status = message.status;
            messageBean.sessionMessageType = message.type;
            messageBean.unCount = message.unCount;
            messageBean.flag = message.flag;
            // Domain 0 or 1 is stored as session type 1 and any other value as is; for example
            // domain 2 stays 2 and domain 0 becomes 1.
            if ((bean.domain != 0) && (bean.domain != 1)) {
                messageBean.sessionType = bean.domain;
            } else {
                messageBean.sessionType = 1;
            }

            ChatMessageBodyBean messageBody = message.messageBody;
            messageBean.type = messageBody.type;
            // Only text bodies set templateId and title, and only sound and image bodies fill
            // their own columns.
            switch (messageBean.type) {
                case 1:
                    messageBean.text = messageBody.text;
                    messageBean.templateId = messageBody.templateId;
                    messageBean.title = messageBody.title;
                    break;
                case 2:
                    messageBean.soundUrl = messageBody.sound.url;
                    messageBean.soundDuration = messageBody.sound.duration;
                    messageBean.soundSid = messageBody.sound.id;
                    messageBean.soundLocalUrl = messageBody.sound.localUrl;
                    break;
                case 3:
                    if (messageBody.image.tinyImage != null) {
                        messageBean.tinyHeight = messageBody.image.tinyImage.height;
                        messageBean.tinyWidth = messageBody.image.tinyImage.width;
                        messageBean.tinyUrl = messageBody.image.tinyImage.url;
                    }
                    if (messageBody.image.originImage != null) {
                        messageBean.originHeight = messageBody.image.originImage.height;
                        messageBean.originWidth = messageBody.image.originImage.width;
                        messageBean.originUrl = messageBody.image.originImage.url;
                    }
                    break;
                default:
                    break;
            }
            messageBean.action = messageBody.action;
            messageBean.article = messageBody.article;
            messageBean.notify = messageBody.notify;
            messageBean.dialog = messageBody.dialog;
            messageBean.job = messageBody.job;
            messageBean.resume = messageBody.resume;
            messageBean.redEnvelope = messageBody.redEnvelope;
            messageBean.orderBean = messageBody.orderBean;
            messageBean.hyperLinkBean = messageBody.hyperLinkBean;
            messageBean.videoBean = messageBody.videoBean;
            messageBean.interviewBean = messageBody.interviewBean;
            messageBean.articleList = messageBody.articleList;
            // text is written for every body type here, so non-text bodies keep their text as
            // well.
            messageBean.text = messageBody.text;
            messageBean.jobShareBean = messageBody.jobShareBean;
            messageBean.resumeShareBean = messageBody.resumeShareBean;
            messageBean.atBean = messageBody.atBean;
        }

        messageBean.version = bean.version;
        // The bean's status goes to sendStatus while message.status went to status; these are two
        // separate columns.
        messageBean.sendStatus = bean.status;
        messageBean.myRole = bean.myRole;
        messageBean.myUserId = bean.myUserId;
        messageBean.messageSendTime = bean.messageSendTime;
        // The id is copied as is, which is what lets the update paths target an existing row.
        messageBean.id = bean.id;
        return messageBean;
    }

    /**
     * Rebuilds a ChatBean with a nested message, users and body from one row. templateId and title
     * are restored for every body type, and sound and image objects are built only for body types
     * 2 and 3.
     */
    private ChatBean toChatBean(MessageBean bean) {
        ChatBean chatBean = new ChatBean();
        chatBean.msgId = bean.mid;
        chatBean.clientTempMessageId = bean.cmid;
        chatBean.myUserId = bean.myUserId;
        chatBean.myRole = bean.myRole;
        chatBean.fromUserId = bean.fromUid;
        chatBean.domain = bean.sessionType;
        // Every row read back is marked with msgType 1.
        chatBean.msgType = 1;
        chatBean.version = bean.version;
        // The sendStatus column returns to ChatBean.status, while the status column returns to
        // message.status.
        chatBean.status = bean.sendStatus;
        chatBean.messageSendTime = bean.messageSendTime;
        chatBean.time = bean.time;
        chatBean.id = bean.id;

        ChatMessageBean message = new ChatMessageBean();
        chatBean.message = message;
        ChatUserBean fromUser = new ChatUserBean();
        fromUser.id = bean.fromUid;
        fromUser.name = bean.fromName;
        message.fromUser = fromUser;
        chatBean.fromUserId = bean.fromUid;
        ChatUserBean toUser = new ChatUserBean();
        toUser.id = bean.toUid;
        toUser.name = bean.toName;
        message.toUser = toUser;
        chatBean.toUserId = bean.toUid;
        message.taskId = bean.taskId;
        message.time = bean.time;
        message.status = bean.status;
        message.unCount = bean.unCount;
        message.clientTempMessageId = bean.cmid;
        message.type = bean.sessionMessageType;

        ChatMessageBodyBean messageBody = new ChatMessageBodyBean();
        messageBody.type = bean.type;
        messageBody.text = bean.text;
        messageBody.templateId = bean.templateId;
        messageBody.title = bean.title;
        switch (messageBody.type) {
            case 2:
                messageBody.sound = new ChatSoundBean();
                messageBody.sound.url = bean.soundUrl;
                messageBody.sound.duration = bean.soundDuration;
                messageBody.sound.id = bean.soundSid;
                messageBody.sound.localUrl = bean.soundLocalUrl;
                break;
            case 3:
                messageBody.image = new ChatImageBean();
                // Image parts are created only when their URL is non-empty, so a row with sizes
                // but an empty tiny URL comes back with tinyImage null.
                if (!TextUtils.isEmpty(bean.tinyUrl)) {
                    messageBody.image.tinyImage = new ChatImageInfoBean();
                    messageBody.image.tinyImage.width = bean.tinyWidth;
                    messageBody.image.tinyImage.height = bean.tinyHeight;
                    messageBody.image.tinyImage.url = bean.tinyUrl;
                }
                if (!TextUtils.isEmpty(bean.originUrl)) {
                    messageBody.image.originImage = new ChatImageInfoBean();
                    messageBody.image.originImage.width = bean.originWidth;
                    messageBody.image.originImage.height = bean.originHeight;
                    messageBody.image.originImage.url = bean.originUrl;
                }
                break;
            default:
                break;
        }
        messageBody.action = bean.action;
        messageBody.article = bean.article;
        messageBody.notify = bean.notify;
        messageBody.dialog = bean.dialog;
        messageBody.job = bean.job;
        messageBody.resume = bean.resume;
        messageBody.redEnvelope = bean.redEnvelope;
        messageBody.orderBean = bean.orderBean;
        messageBody.hyperLinkBean = bean.hyperLinkBean;
        messageBody.videoBean = bean.videoBean;
        messageBody.interviewBean = bean.interviewBean;
        messageBody.articleList = bean.articleList;
        messageBody.jobShareBean = bean.jobShareBean;
        messageBody.resumeShareBean = bean.resumeShareBean;
        messageBody.atBean = bean.atBean;
        message.messageBody = messageBody;

        return chatBean;
    }

    /**
     * Loads up to 15 sessionType 2 rows of the current user addressed to groupId whose row id is
     * below queryTime. The queryTime argument is compared with the id column, not with time, and
     * no role filter applies.
     */
    public List<ChatBean> getGroupChatsBefore(long groupId, long queryTime) {

        QueryBuilder queryBuilder = new QueryBuilder(MessageBean.class).where("id < " + queryTime + " AND " +
                        "myUserId = " + UserManager.getUID() + " AND " +
                        "toUid = " + groupId + " AND " +
                        "sessionType = 2",
                null
        );
        // Descending order with the limit keeps the 15 rows closest below the boundary.
        queryBuilder.appendOrderDescBy("id");
        queryBuilder.limit("0,15");
        List<MessageBean> rawBatch = App.get().db().query(queryBuilder);
        List<ChatBean> result = new ArrayList<>();
        if (null != rawBatch) {
            for (MessageBean raw : rawBatch) {
                // Inserting each at the front reverses the descending fetch, so the result is in
                // ascending id order.
                result.add(0, toChatBean(raw));
            }
        }
        return result;

    }

    /**
     * Deletes rows of the current user addressed to friendId, across roles and session types, and
     * returns the ORM's count; rows sent by friendId are kept.
     */
    @Override
    public long setSwitch(long friendId) {
        return App.get().db().delete(MessageBean.class, "myUserId = " + UserManager.getUID() + " and toUid =" + friendId);
    }

    @Override
    public List<ChatBean> queryAll() {
        return null;
    }

    /**
     * Highest server id among group rows of this user whose toUid equals fromId. Exceptions from
     * the query are not caught here, but the cursor is closed in finally; no row gives 0.
     */
    public long getLastGroupMessageIdToUid(long fromId, long myCid) {
        String sql = "SELECT MAX(mid) AS MAX_MID FROM MessageTable WHERE myUserId = " + myCid + " AND sessionType = 2 AND toUid = " + fromId;
        SQLiteDatabase db = App.get().db().getReadableDatabase();
        long mid = 0;
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    mid = cursor.getLong(0);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return mid;
    }
}
