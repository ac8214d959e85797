/*
 * Stores and reads chat messages in one SQLite table, `_a`, using the database handles that
 * MessageDaoFactory provides. replaceChat fixes which field goes in which column, and
 * readChatFromCursor reads them back by position. Almost every row filter is scoped by an owner
 * user id (_a2) and role (_a3), and a conversation is matched by sender (_a4) and recipient (_a5).
 * The message payload is stored as a blob through a ProtoMessageConverter. Most methods catch
 * errors, log them through TLog and return 0, null or a partial list rather than throwing.
 * findContact turns one message into an updated contact record, using ContactManager and the
 * stored message counts.
 */
package message.handler.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.mitera.bradelia.data.account.ContactManager;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatJobBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatMessageBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatMessageBodyBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatResumeBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatUserBean;
import com.mitera.bradelia.utils.ImageUtils;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.LList;
import com.techwolf.lib.tlog.TLog;

import message.handler.ChatMessageHelper;
import message.handler.dao.convert.ChatMessageConverter;
import message.handler.dao.convert.ProtoMessageConverter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

class MessageDaoImpl implements MessageDao {
    /**
     * Singleton taken once at construction; only findContact reads from it, to reuse an existing
     * contact for the friend.
     */
    private ContactManager contactManager = ContactManager.getInstance();
    /**
     * One converter instance serves every read and write: replaceChat encodes ChatBean.message
     * into the _a10 blob, and readChatFromCursor decodes it back.
     */
    private ChatMessageConverter messageConverter = new ProtoMessageConverter();

    /**
     * Package-private, so instances can only be created within this package.
     */
    MessageDaoImpl() {
    }

    @Override
    public long count() {
        // Counts every row in the table, across all owners and roles. It returns 0 both for an
        // empty result and when the query throws.
        SQLiteDatabase readableDatabase = MessageDaoFactory.getReadableDb();
        Cursor cursor = null;
        try {
            cursor = readableDatabase.rawQuery("SELECT COUNT(1) AS C FROM _a", null);
            if (cursor == null || cursor.getCount() <= 0) {
                return 0;
            }
            cursor.moveToFirst();
            return cursor.getInt(0);
        } catch (Exception e) {
            TLog.error("MessageDaoImpl", e, "getMessageCount2 error.");
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                TLog.error("MessageDaoImpl", e, "getMessageCount2 finally error.");
            }
        }
        return 0;
    }

    @Override
    public long countByRole(long myId, int myRole) {
        // Counts all rows owned by myId in role myRole, across every conversation and message
        // type.
        SQLiteDatabase readableDatabase = MessageDaoFactory.getReadableDb();
        Cursor cursor = null;
        try {
            String sql = "SELECT COUNT(1) AS C FROM _a WHERE _a2=? AND _a3=? ";
            cursor = readableDatabase.rawQuery(sql, new String[]{String.valueOf(myId), String.valueOf(myRole)});
            if (cursor == null || cursor.getCount() <= 0) {
                return 0;
            }
            cursor.moveToFirst();
            return cursor.getInt(0);
        } catch (Exception e) {
            TLog.error("MessageDaoImpl", e, "getMessageCount error.");
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                TLog.error("MessageDaoImpl", e, "getMessageCount finally error.");
            }
        }
        return 0;
    }

    @Override
    public long getChatCountWithFriend(long myId, int myRole, long friendId) {
        SQLiteDatabase readableDatabase = MessageDaoFactory.getReadableDb();
        Cursor cursor = null;
        try {
            // friendId is bound twice so that messages in both directions count. A friend who only
            // ever sent to me, or only received from me, still counts.
            String sql = "SELECT COUNT(1) AS C FROM _a WHERE _a2=? AND _a3=? AND (_a4=? OR _a5=?)";
            cursor = readableDatabase.rawQuery(sql, new String[]{String.valueOf(myId), String.valueOf(myRole),
                    String.valueOf(friendId), String.valueOf(friendId)});
            if (cursor == null || cursor.getCount() <= 0) {
                return 0;
            }
            cursor.moveToFirst();
            return cursor.getInt(0);
        } catch (Exception e) {
            TLog.error("MessageDaoImpl", e, "getChatCount error.");
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                TLog.error("MessageDaoImpl", e, "getChatCount finally error.");
            }
        }
        return 0;
    }

    @Override
    public long getMaxMessageIdForRole(long myId, int myRole) {
        SQLiteDatabase readableDatabase = MessageDaoFactory.getReadableDb();
        Cursor cursor = null;
        try {
            // Only rows with _a6=1 take part. The maximum is over the server message id column _a0
            // for this owner and role.
            String sql = "SELECT MAX(_a0) AS MAX_MID FROM _a WHERE _a2=? AND _a3=? AND _a6=1";
            cursor = readableDatabase.rawQuery(sql, new String[]{String.valueOf(myId), String.valueOf(myRole)});
            if (cursor == null || cursor.getCount() <= 0) {
                return 0;
            }
            cursor.moveToFirst();
            return cursor.getLong(0);
        } catch (Exception e) {
            TLog.error("MessageDaoImpl", e, "getLastMessageId error.");
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                TLog.error("MessageDaoImpl", e, "getLastMessageId finally error.");
            }
        }
        return 0;
    }

    @Override
    public long getMaxClientTempMsgId(long myId, int myRole) {
        SQLiteDatabase readableDatabase = MessageDaoFactory.getReadableDb();
        Cursor cursor = null;
        try {
            // Same filter as getMaxMessageIdForRole, but the maximum is taken over the client
            // temporary id column _a1.
            String sql = "SELECT MAX(_a1) AS MAX_CID FROM _a WHERE _a2=? AND _a3=? AND _a6=1";
            cursor = readableDatabase.rawQuery(sql, new String[]{String.valueOf(myId), String.valueOf(myRole)});
            if (cursor == null || cursor.getCount() <= 0) {
                return 0;
            }
            cursor.moveToFirst();
            return cursor.getLong(0);
        } catch (Exception e) {
            TLog.error("MessageDaoImpl", e, "getLastChatForId error.");
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                TLog.error("MessageDaoImpl", e, "getLastChatForId finally error.");
            }
        }
        return 0;
    }

    @Override
    public long getLastFriendSendChatMsgIdForFriendId(long myId, int myRole, long friendId) {
        SQLiteDatabase readableDatabase = MessageDaoFactory.getReadableDb();
        Cursor cursor = null;
        try {
            // Restricts to messages sent by friendId to me: the sender is bound to friendId and
            // the recipient to myId.
            String sql = "SELECT MAX(_a0) AS MAX_MID FROM _a WHERE _a2=? AND _a3=? AND _a4=? AND _a5=? AND _a6=1";
            cursor = readableDatabase.rawQuery(sql, new String[]{
                    String.valueOf(myId), String.valueOf(myRole), String.valueOf(friendId), String.valueOf(myId)});
            if (cursor == null || cursor.getCount() <= 0) {
                return 0;
            }
            cursor.moveToFirst();
            return cursor.getLong(0);
        } catch (Exception e) {
            TLog.error("MessageDaoImpl", e, "getLastFriendSendChatMsgIdForFriendId error.");
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                TLog.error("MessageDaoImpl", e, "getLastFriendSendChatMsgIdForFriendId finally error.");
            }
        }
        return 0;
    }

    @Override
    public long getLastMessageIdToFriend(long myId, int myRole, long friendId) {
        SQLiteDatabase readableDatabase = MessageDaoFactory.getReadableDb();
        Cursor cursor = null;
        try {
            // Matches any message whose recipient is friendId, whoever sent it. Unlike the
            // neighbouring readers there is no catch here, so query errors reach the caller; the
            // finally block still closes the cursor.
            String sql = "SELECT MAX(_a0) AS MAX_MID FROM _a WHERE _a2=? AND _a3=? AND _a5=? AND _a6=1";
            cursor = readableDatabase.rawQuery(sql, new String[]{
                    String.valueOf(myId), String.valueOf(myRole), String.valueOf(friendId)});
            if (cursor == null || cursor.getCount() <= 0)
                return 0;
            else {
                cursor.moveToFirst();
                return cursor.getLong(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public long deleteByClientId(long friendId) {
        return 0;
    }

    @Override
    public long getMaxGroupMessageIdForUser(long friendId) {
        return 0;
    }

    /** The highest server message id stored for the user, in any role; 0 when there is none. */
    @Override
    public long getMaxMsgId(long myId) {
        // The cursor is closed by try-with-resources. No exception is caught, so database errors
        // propagate to the caller.
        try (Cursor cursor = MessageDaoFactory.getReadableDb().rawQuery("SELECT MAX(_a0) FROM _a WHERE _a2=?", new String[]{String.valueOf(myId)})) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }

    @Override
    public long setSwitch(long friendId) {
        return 0;
    }

    @Override
    public long countUnreadBefore(long maxMsgId, long myId, int myRole, long fromId, long toId) {
        SQLiteDatabase readableDatabase = MessageDaoFactory.getReadableDb();
        Cursor cursor = null;
        try {
            // Counts one direction only (fromId to toId) with server ids strictly above maxMsgId.
            // Example: with maxMsgId 100 and stored ids 99, 101 and 102 in that direction, the
            // result is 2.
            String sql = "SELECT COUNT(1) AS C FROM _a WHERE _a0>? AND _a2=? AND _a3=? AND _a4=? AND _a5=?";
            cursor = readableDatabase.rawQuery(sql, new String[]{String.valueOf(maxMsgId), String.valueOf(myId),
                    String.valueOf(myRole), String.valueOf(fromId), String.valueOf(toId)});
            if (cursor == null || cursor.getCount() <= 0) {
                return 0;
            }
            cursor.moveToFirst();
            return cursor.getInt(0);
        } catch (Exception e) {
            TLog.error("MessageDaoImpl", e, "queryCountByMsgIdUpper error.");
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                TLog.error("MessageDaoImpl", e, "queryCountByMsgIdUpper finally error.");
            }
        }
        return 0;
    }

    @Override
    public List<ChatBean> findMessagesBefore(long maxMsgId, long myId, int myRole, long fromId, long toId,
                                                  int status) {
        SQLiteDatabase readableDatabase = MessageDaoFactory.getReadableDb();
        Cursor cursor = null;
        try {
            // Returns rows in one direction with server ids strictly below maxMsgId and a status
            // (_a9) different from the status argument. There is no ORDER BY, so rows come in
            // whatever order SQLite yields them.
            String sql = "SELECT * FROM _a WHERE _a0<? AND _a2=? AND _a3=? AND _a4=? AND _a5=? AND _a9<>?";
            cursor = readableDatabase.rawQuery(sql, new String[]{String.valueOf(maxMsgId), String.valueOf(myId),
                    String.valueOf(myRole), String.valueOf(fromId), String.valueOf(toId), String.valueOf(status)});
            if (cursor == null || cursor.getCount() <= 0) {
                // Callers get null, not an empty list, both when nothing matches and when the
                // query fails.
                return null;
            }
            List<ChatBean> dataList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                ChatBean chat = readChatFromCursor(cursor, messageConverter);
                if (chat != null) {
                    dataList.add(chat);
                }
            }
            return dataList;
        } catch (Exception e) {
            TLog.error("MessageDaoImpl", e, "queryChatListByNoStatus error.");
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                TLog.error("MessageDaoImpl", e, "queryChatListByNoStatus finally error.");
            }
        }
        return null;
    }

    public long queryCountByMySend(long myId, int myRole, long friendId) {
        SQLiteDatabase readableDatabase = MessageDaoFactory.getReadableDb();
        Cursor cursor = null;
        try {
            String sql = "SELECT COUNT(1) AS C FROM _a WHERE _a2=? AND _a3=? AND _a4=? AND _a5=?";
            cursor = readableDatabase.rawQuery(sql, new String[]{
                    String.valueOf(myId), String.valueOf(myRole), String.valueOf(myId), String.valueOf(friendId)});
            if (cursor == null || cursor.getCount() <= 0) {
                return 0;
            }
            cursor.moveToFirst();
            return cursor.getInt(0);
        } catch (Exception e) {
            TLog.error("MessageDaoImpl", e, "queryCountByMySend error.");
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                TLog.error("MessageDaoImpl", e, "queryCountByMySend finally error.");
            }
        }
        return 0;
    }

    @Override
    public boolean isFriendContacted(long myId, int myRole, long friendId) {
        SQLiteDatabase readableDatabase = MessageDaoFactory.getReadableDb();
        Cursor cursor = null;
        // whether I sent a text, photo or template message to the friend
        boolean sentByMe = false;
        try {
            String sql = "SELECT * FROM _a WHERE _a2=? AND _a3=? AND _a4=? AND _a5=? AND _a6=1";
            cursor = readableDatabase.rawQuery(sql, new String[]{
                    String.valueOf(myId), String.valueOf(myRole), String.valueOf(myId), String.valueOf(friendId)});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ChatBean chat = readChatFromCursor(cursor, messageConverter);
                    // Rows whose payload decodes without a message or body are skipped rather than
                    // treated as a match.
                    if (chat != null && chat.message != null && chat.message.messageBody != null) {
                        ChatMessageBodyBean messageBody = chat.message.messageBody;
                        if (messageBody.type == 3 || messageBody.type == 2
                                || (messageBody.type == 1 && messageBody.templateId == 1)) {
                            sentByMe = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            TLog.error("MessageDaoImpl", e, "andFriendIsContacted error.");
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                TLog.error("MessageDaoImpl", e, "andFriendIsContacted finally error.");
            }
        }

        // whether the friend sent such a message to me
        boolean sentByFriend = false;
        try {
            String sql = "SELECT * FROM _a WHERE _a2=? AND _a3=? AND _a4=? AND _a5=? AND _a6=1";
            // Same query with sender and recipient swapped, so this pass looks at messages from
            // the friend to me.
            cursor = readableDatabase.rawQuery(sql, new String[]{
                    String.valueOf(myId), String.valueOf(myRole), String.valueOf(friendId), String.valueOf(myId)});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ChatBean chat = readChatFromCursor(cursor, messageConverter);
                    if (chat != null && chat.message != null && chat.message.messageBody != null) {
                        ChatMessageBodyBean messageBody = chat.message.messageBody;
                        if (messageBody.type == 3 || messageBody.type == 2
                                || (messageBody.type == 1 && messageBody.templateId == 1)) {
                            sentByFriend = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            TLog.error("MessageDaoImpl", e, "andFriendIsContacted error.");
            // A failure part-way through this scan forces this side to false, even if a match had
            // already been found.
            sentByFriend = false;
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                TLog.error("MessageDaoImpl", e, "andFriendIsContacted finally error.");
            }
        }
        return sentByMe && sentByFriend;
    }

    @Override
    public long countByMsgId(long myId, int myRole, long msgId) {
        SQLiteDatabase readableDatabase = MessageDaoFactory.getReadableDb();
        Cursor cursor = null;
        try {
            // Existence check: a positive count means a row with this server id is already stored
            // for this owner and role.
            String sql = "SELECT COUNT(1) AS C FROM _a WHERE _a2=? AND _a3=? AND _a0=?";
            cursor = readableDatabase.rawQuery(sql, new String[]{
                    String.valueOf(myId), String.valueOf(myRole), String.valueOf(msgId)});
            if (cursor == null || cursor.getCount() <= 0) {
                return 0;
            }
            cursor.moveToFirst();
            return cursor.getInt(0);
        } catch (Exception e) {
            TLog.error("MessageDaoImpl", e, "queryCountByMsgIdIsExists error.");
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                TLog.error("MessageDaoImpl", e, "queryCountByMsgIdIsExists finally error.");
            }
        }
        return 0;
    }

    @Override
    public long countByClientTempId(long myId, int myRole, long clientMsgId) {
        SQLiteDatabase readableDatabase = MessageDaoFactory.getReadableDb();
        Cursor cursor = null;
        try {
            // Returns the _id of the first row with this client temporary id that has no server id
            // yet (_a0 <= 0), not a count. It returns 0 when no such row exists.
            String sql = "SELECT _id FROM _a WHERE _a2=? AND _a3=? AND _a1=? AND _a0<=0";
            cursor = readableDatabase.rawQuery(sql, new String[]{
                    String.valueOf(myId), String.valueOf(myRole), String.valueOf(clientMsgId)});

            if (cursor == null || cursor.getCount() <= 0) {
                return 0;
            }
            cursor.moveToFirst();
            return cursor.getLong(0);
        } catch (Exception e) {
            TLog.error("MessageDaoImpl", e, "queryIdByClientIdAndNotMsgId error.");
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                TLog.error("MessageDaoImpl", e, "queryIdByClientIdAndNotMsgId finally error.");
            }
        }
        return 0;
    }

    @Override
    public ChatBean findByMsgId(long msgId) {
        SQLiteDatabase readableDatabase = MessageDaoFactory.getReadableDb();
        Cursor cursor = null;
        ChatBean chat = null;
        try {
            // Not scoped to owner or role. When several rows share the server id, ordering by _id
            // descending picks the most recently inserted one. The method returns null when
            // nothing matches or on error.
            String sql = "SELECT * FROM _a WHERE _a0=? ORDER BY _id DESC";
            cursor = readableDatabase.rawQuery(sql, new String[]{String.valueOf(msgId)});

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                chat = readChatFromCursor(cursor, messageConverter);
            }
        } catch (Exception e) {
            TLog.error("MessageDaoImpl", e, "queryChatByMsgId error.");
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                TLog.error("MessageDaoImpl", e, "queryChatByMsgId finally error.");
            }
        }
        return chat;
    }

    @Override
    public ChatBean findByClientTempId(long clientMsgId) {
        SQLiteDatabase readableDatabase = MessageDaoFactory.getReadableDb();
        Cursor cursor = null;
        ChatBean chat = null;
        try {
            // Looks up by client temporary id (_a1) across all owners. As in findByMsgId, the
            // newest _id wins.
            String sql = "SELECT * FROM _a WHERE _a1=? ORDER BY _id DESC";
            cursor = readableDatabase.rawQuery(sql, new String[]{String.valueOf(clientMsgId)});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                chat = readChatFromCursor(cursor, messageConverter);
            }
        } catch (Exception e) {
            TLog.error("MessageDaoImpl", e, "queryChatByClientMsgId error.");
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                TLog.error("MessageDaoImpl", e, "queryChatByClientMsgId finally error.");
            }
        }
        return chat;
    }

    @Override
    public long insertMessage(ChatBean chat) {
        // Goes through REPLACE, so a chat whose id is positive overwrites the row with that _id
        // instead of adding one.
        return replaceChat(MessageDaoFactory.getWritableDb(), chat);
    }

    @Override
    public int saveAll(List<ChatBean> chats) {
        // An empty list writes nothing and returns 0, and chats must not be null. Each saved
        // chat's id is set to the row id that replaceChat returns.
        if (chats.size() > 0) {
            SQLiteDatabase database = MessageDaoFactory.getWritableDb();
            // A single chat is written directly, without opening a transaction.
            if (chats.size() == 1) {
                ChatBean chat = chats.get(0);
                chat.id = replaceChat(database, chat);
                return 1;
            }
            try {
                database.beginTransaction();
                for (ChatBean chat : chats) {
                    chat.id = replaceChat(database, chat);
                }
                // endTransaction in the finally block commits only when this mark was reached. If
                // anything throws earlier, the batch is rolled back.
                database.setTransactionSuccessful();
                return chats.size();
            } catch (Throwable e) {
                // a failed batch is dropped and reported as 0 saved
            } finally {
                database.endTransaction();
            }
        }
        return 0;
    }

    /**
     * Maps every ChatBean field to its column and writes the row with SQLiteDatabase.replace.
     * readChatFromCursor reads by index, so it relies on the table's columns being _id, then _a0
     * to _a11, in that order.
     */
    public long replaceChat(SQLiteDatabase db, ChatBean chat) {
        long chatId = 0;
        try {
            ContentValues values = new ContentValues();
            // With an id of 0 or less, _id is left out and SQLite assigns a new row id. A positive
            // id makes REPLACE remove the existing row with that _id and insert this one in its
            // place.
            if (chat.id > 0) {
                values.put("_id", chat.id);
            }
            values.put("_a0", chat.msgId);
            values.put("_a1", chat.clientTempMessageId);
            values.put("_a2", chat.myUserId);
            values.put("_a3", chat.myRole);
            values.put("_a4", chat.fromUserId);
            values.put("_a5", chat.toUserId);
            values.put("_a6", chat.msgType);
            values.put("_a7", chat.version);
            values.put("_a8", chat.messageSendTime);
            values.put("_a9", chat.status);
            values.put("_a10", messageConverter.encode(chat.message));
            values.put("_a11", chat.time);
            // replace returns the new row id, or -1 when the write fails; either value is stored
            // back into chat.id. If an exception is thrown first, for example while encoding,
            // chat.id is left unchanged and 0 is returned.
            chat.id = db.replace("_a", null, values);
            chatId = chat.id;
        } catch (Exception e) {
            TLog.error("MessageDaoImpl", e, "saveChat error.");
        }
        return chatId;
    }

    /**
     * Requires a saved row (id > 0) but matches on _a1. Every row with that client id for the
     * chat's owner and role gets the new _a0 and _a9. Returns the number of rows changed.
     */
    @Override
    public int updateMessage(ChatBean chat) {
        if (chat.id <= 0) {
            TLog.warn("MessageDaoImpl", "数据异常：%s", chat);
            return 0;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("_a0", chat.msgId);
            values.put("_a9", chat.status);
            return MessageDaoFactory.getWritableDb().update("_a", values,
                    "_a1=? AND _a2=? AND _a3=?",
                    new String[]{String.valueOf(chat.clientTempMessageId),
                            String.valueOf(chat.myUserId), String.valueOf(chat.myRole)});
        } catch (Exception e) {
            TLog.error("MessageDaoImpl", e, "updateSenderStatus error.");
        }
        return 0;
    }

    @Override
    public int update(ChatBean chat) {
        // Finds the stored row this chat belongs to. It looks first by server id, then by client
        // temporary id, and otherwise falls back to the chat's own id. The whole row is then
        // rewritten.
        long localChatId = chat.id;
        ChatBean localChat;
        if (chat.msgId > 0) {
            localChat = findByMsgId(chat.msgId);
            if (localChat != null) {
                localChatId = localChat.id;
            }
        } else if (chat.clientTempMessageId > 0) {
            localChat = findByClientTempId(chat.clientTempMessageId);
            if (localChat != null) {
                localChatId = localChat.id;
                // In this branch the incoming msgId is 0 or negative. Copying the stored server id
                // keeps the rewrite from clearing a server id that was already recorded.
                if (localChat.msgId != 0) {
                    chat.msgId = localChat.msgId;
                }
            }
        }
        // Example: chat with id 0, msgId 0, client id 55; the stored row has _id 12 and _a0 900.
        // The chat gets id 12 and msgId 900, row 12 is replaced, and 1 is returned.
        if (localChatId > 0) {
            chat.id = localChatId;
            long result = insertMessage(chat);
            return result > 0 ? 1 : 0;
        } else {
            return 0;
        }
    }

    @Override
    public int updateMessageStatus(ChatBean chat) {
        if (chat.id <= 0) {
            TLog.warn("MessageDaoImpl", "数据异常：%s", chat);
            return 0;
        }
        try {
            ContentValues values = new ContentValues();
            // _id is set to its current value, so in effect only the status column _a9 changes.
            // The return value is the number of rows updated, 0 or 1.
            values.put("_id", chat.id);
            values.put("_a9", chat.status);
            return MessageDaoFactory.getWritableDb().update("_a", values,
                    "_id=?", new String[]{String.valueOf(chat.id)});
        } catch (Exception e) {
            TLog.error("MessageDaoImpl", e, "updateSenderStatus error.");
        }
        return 0;
    }

    @Override
    public ContactBean findContact(ChatBean chat, long myId, int myRole) {
        // message, fromUser, toUser and messageBody are dereferenced without checks, so each must
        // be non-null.
        ChatMessageBean message = chat.message;
        ChatUserBean fromUser = message.fromUser;
        ChatUserBean toUser = message.toUser;

        ChatUserBean friendUser = null;
        ContactBean contact = null;
        ContactBean newContact = new ContactBean();
        newContact.myId = myId;
        newContact.myRole = myRole;
        if (fromUser.id == myId) {
            friendUser = toUser;
            ContactBean temp = contactManager.getContact(toUser.id, newContact.myRole);
            if (temp != null) {
                contact = temp;
            } else {
                // No stored contact exists yet, so a new one scoped to myId and myRole is used.
                // The chat is flagged so the caller knows the contact needs refreshing.
                chat.isContactNeedRefresh = true;
                contact = newContact;
            }
        } else if (toUser.id == newContact.myId) {
            friendUser = fromUser;
            ContactBean temp = contactManager.getContact(fromUser.id, newContact.myRole);
            if (temp != null) {
                contact = temp;
            } else {
                contact = newContact;
                chat.isContactNeedRefresh = true;
            }
        } else {
            // Returns null when the current user is neither sender nor recipient; no contact is
            // created.
            return null;
        }

        // All updates below are written onto whichever contact object was chosen above. A blank
        // friend name in the message keeps the name already held.
        contact.friendId = friendUser.id;
        if (!TextUtils.isEmpty(friendUser.name)) {
            contact.friendName = friendUser.name;
        }

        //添加联系方式
        ChatMessageBodyBean messageBody = message.messageBody;
        // Only type 1 bodies with templateId 5 or 3 are scanned for contact details. The phone and
        // WeChat number are each overwritten only when extraction finds a non-empty value.
        if (messageBody.type == 1 &&
                (messageBody.templateId == 5 || messageBody.templateId
                        == 3) && !TextUtils.isEmpty(messageBody.text)) {
            String phone = ImageUtils.extractPhone(messageBody.text);
            if (!TextUtils.isEmpty(phone))
                contact.friendPhone = phone;
            String wxNumber = ImageUtils.extractWxNumber(messageBody.text);
            if (!TextUtils.isEmpty(wxNumber))
                contact.friendWxNumber = wxNumber;
        } else if (messageBody.type == 8 &&
                messageBody.job != null && ((ChatJobBean) messageBody.job).id > 0) {
            contact.jobId = ((ChatJobBean) messageBody.job).id;
            contact.bossCompanyName = messageBody.job.company;
            contact.geekPositionName = messageBody.job.bossPositionName;
            contact.bossJobPosition = messageBody.job.title;
        } else if (messageBody.type == 9 &&
                messageBody.resume != null && ((ChatResumeBean) messageBody.resume).id > 0) {
            contact.jobIntentId = ((ChatResumeBean) messageBody.resume).id;
            contact.expectPositionName = messageBody.resume.positionName;
        }

        // Messages of type 4 skip all stage, unread-count and last-chat updates; only the friend
        // identity and the fields above change.
        if (message.type != 4) {
            if (toUser.id == myId) {
                // For incoming messages whose status is not 2: stage 1 is set only for a first
                // message and never downgrades stage 2. The unread count grows unless unCount is
                // 1.
                if (message.status != 2) {
                    if (contact.fridendStage != 2) {
                        if (messageBody.isFirstMessage()) {
                            contact.fridendStage = 1;
                        }
                    }
                    if (message.unCount != 1) {
                        contact.noneReadCount++;
                        boolean switch1Open = message.type != 3 &&
                                queryCountByMySend(myId, myRole, contact.friendId) > 0;
                        contact.setSwitch1Open(switch1Open, (byte) 1);
                    }
                }
            } else {
                // When the friend is the recipient, the stage always becomes 2.
                if (contact.fridendStage != 2) {
                    contact.fridendStage = 2;
                }
            }

            // Allows a message up to 60,000 ms older than the current last chat time to take over
            // the summary. Example: last time 1,000,000 and message time 950,000 gives 950,000 >=
            // 940,000, so it is accepted and lastChatTime moves back to 950,000.
            if (message.time >= contact.lastChatTime - 1000 * 60
                    && ChatMessageHelper.isValidChatMessage(chat)) {
                contact.lastChatTime = message.time;
                contact.updateTime = message.time;
                contact.lastChatText = ChatMessageHelper.getMessageSummary(chat);

                if (fromUser.id == myId) {
                    // Only body types 1, 2 and 3 expose the chat's send status; any other type
                    // records -1.
                    boolean sendStatusEnable =
                            messageBody.type == 1
                                    || messageBody.type == 2
                                    || messageBody.type == 3;
                    contact.lastChatStatus = sendStatusEnable ? chat.status : -1;
                    contact.lastChatClientMessageId = chat.clientTempMessageId;

                } else {
                    // For incoming messages the summary carries no send status or client id, so
                    // both are set to -1.
                    contact.lastChatStatus = -1;
                    contact.lastChatClientMessageId = -1;
                }
            }
        }
        return contact;
    }

    @Override
    public int deleteMessages(long myId, int myRole, long friendId) {
        try {
            SQLiteDatabase writableDatabase = MessageDaoFactory.getWritableDb();
            // Deletes the whole conversation with friendId in both directions for this owner and
            // role. It returns the number of rows removed, or 0 on error.
            String clause = "_a2=? AND _a3=? AND (_a4=? OR _a5=?)";
            return writableDatabase.delete("_a", clause,
                    new String[]{String.valueOf(myId), String.valueOf(myRole),
                            String.valueOf(friendId), String.valueOf(friendId)});
        } catch (Exception e) {
            TLog.error("MessageDaoImpl", e, "removeChatList error.");
        }
        return 0;
    }

    @Override
    public List<ChatBean> chatMoreChatWithServerStamp(long myId, int myRole, List<ChatBean> chatList, long contactId) {
        // Works on a copy, so the caller's list is left as it was. The first element's _id is the
        // paging boundary, which assumes the list is ordered by ascending _id.
        List<ChatBean> dataList = new ArrayList<ChatBean>(chatList);
        // With an empty list the boundary stays at Long.MAX_VALUE, so the newest 15 rows of the
        // conversation are loaded.
        long _id = Long.MAX_VALUE;
        int size = dataList.size();
        if (size > 0) {
            ChatBean firstChat = dataList.get(0);
            _id = firstChat.id;
        }
        SQLiteDatabase readableDatabase = MessageDaoFactory.getReadableDb();
        Cursor cursor = null;
        try {
            // Fetches at most 15 rows below the boundary, newest first. Example: with a first id
            // of 50, rows 49 down to 35 are read if they all belong to this conversation.
            StringBuilder builder = new StringBuilder(
                    "SELECT * FROM _a WHERE _a2=? AND _a3=? AND (_a4=? OR _a5=?) AND _id<? ORDER BY _id DESC LIMIT 0,15");

            cursor = readableDatabase.rawQuery(builder.toString(),
                    new String[]{String.valueOf(myId),
                            String.valueOf(myRole), String.valueOf(contactId), String.valueOf(contactId), String.valueOf(_id)});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ChatBean chat = readChatFromCursor(cursor, messageConverter);
                    if (chat != null) {
                        // Inserting each row at index 0 turns the descending cursor order into
                        // ascending order ahead of the existing items, for example 35 to 49
                        // followed by 50 onward.
                        dataList.add(0, chat);
                    }
                }
            }
        } catch (Exception e) {
            TLog.error("MessageDaoImpl", e, "getChatMoreList error.");
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                TLog.error("MessageDaoImpl", e, "getChatMoreList finally error.");
            }
        }
        return dataList;
    }

    @Override
    public List<ChatBean> queryMessages(List<Long> fromIds, long maxTime) {
        // Null or empty input returns null, while any other input returns a list, which may be
        // empty.
        if (fromIds == null || fromIds.size() <= 0) {
            return null;
        }
        int size = fromIds.size();
        StringBuilder builder = new StringBuilder();
        // Builds the IN list from the ids as written, for example [7, 9] becomes "(7,9)".
        builder.append("(");
        for (int i = 0; i < size; i++) {
            builder.append(LList.getElement(fromIds, i));
            if (i < size - 1) {
                builder.append(",");
            }
        }
        builder.append(")");
        // A maxTime of 0 or less means no upper time bound.
        long timeLimit = maxTime <= 0 ? Long.MAX_VALUE : maxTime;
        List<ChatBean> dataList = new ArrayList<ChatBean>();
        // Owner and role come from UserManager, not from parameters. The result is at most 15 rows
        // from the given senders, newest first by _a11.
        String sql = "SELECT * FROM _a WHERE _a2=" + UserManager.getUid() + " AND _a4 IN " + builder + " AND _a3 = "
                + UserManager.getUserRole().get() + " AND _a11 < " + String.valueOf(timeLimit)
                + "  ORDER BY _a11 DESC LIMIT 0,15";
        SQLiteDatabase readableDatabase = MessageDaoFactory.getReadableDb();
        Cursor cursor = null;
        try {
            cursor = readableDatabase.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ChatBean chat = readChatFromCursor(cursor, messageConverter);
                    if (chat != null) {
                        dataList.add(chat);
                    }
                }
            }
        } catch (Exception e) {
            // partial results are returned as they are
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dataList;
    }

    /**
     * The current user's 15 newest messages to the group (_a5) sent before queryTime (_a11), as
     * group messages (domain 2), oldest first.
     */
    @Override
    public List<ChatBean> getGroupChatsBefore(long groupId, long queryTime) {
        List<ChatBean> dataList = new ArrayList<ChatBean>();
        Cursor cursor = null;
        try {
            cursor = MessageDaoFactory.getReadableDb().rawQuery("SELECT * FROM _a WHERE _a2=? AND _a5=? AND _a11<? ORDER BY _a11 DESC, _a0 DESC LIMIT 0,15",
                    new String[]{String.valueOf(UserManager.getUid()), String.valueOf(groupId), String.valueOf(queryTime)});
            while (cursor.moveToNext()) {
                ChatBean chat = readChatFromCursor(cursor, messageConverter);
                if (chat != null) {
                    chat.domain = 2;
                    // Sets every loaded row to domain 2; adding at index 0 reverses the descending
                    // query into oldest-first order.
                    dataList.add(0, chat);
                }
            }
        } catch (Exception e) {
            TLog.error("MessageDaoImpl", e, "getGroupChatsBefore error.");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dataList;
    }

    @Override
    public List<ChatBean> queryAll() {
        SQLiteDatabase readableDatabase = MessageDaoFactory.getReadableDb();
        List<ChatBean> dataList = new ArrayList<ChatBean>();
        Cursor cursor = null;
        try {
            // Loads up to 1000 of the current user's rows by descending _id, in any role and
            // conversation.
            StringBuilder builder = new StringBuilder("SELECT * FROM _a WHERE _a2=?  ORDER BY _id DESC LIMIT 0,1000");

            cursor = readableDatabase.rawQuery(builder.toString(),
                    new String[]{String.valueOf(UserManager.getUid())});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ChatBean chat = readChatFromCursor(cursor, messageConverter);
                    if (chat != null) {
                        // Adding at the front makes the returned list run oldest first by _id.
                        dataList.add(0, chat);
                    }
                }
            }
        } catch (Exception e) {
            TLog.error("MessageDaoImpl", e, "getChatMoreList error.");
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                TLog.error("MessageDaoImpl", e, "getChatMoreList finally error.");
            }
        }
        return dataList;
    }

    @Override
    public List<ChatBean> queryLatest(int limit) {
        // limit is appended directly to the SQL. A limit of 0 yields an empty list, and a negative
        // limit leaves SQLite with no upper bound.
        String sql = "SELECT * FROM _a WHERE _a2=?  ORDER BY _id DESC LIMIT 0," + limit;
        SQLiteDatabase readableDatabase = MessageDaoFactory.getReadableDb();
        List<ChatBean> dataList = new ArrayList<ChatBean>();
        Cursor cursor = null;
        try {
            cursor = readableDatabase.rawQuery(sql,
                    new String[]{String.valueOf(UserManager.getUid())});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ChatBean chat = readChatFromCursor(cursor, messageConverter);
                    if (chat != null) {
                        // Unlike queryAll, rows are kept newest first.
                        dataList.add(chat);
                    }
                }
            }
        } catch (Exception e) {
            TLog.error("MessageDaoImpl", e, "getChatMoreList error.");
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                TLog.error("MessageDaoImpl", e, "getChatMoreList finally error.");
            }
        }
        return dataList;
    }

    @Override
    public List<ChatBean> reloadChats(long myId, int myRole, List<ChatBean> chatList, long contactId) {
        // Refreshes chatList in place: each entry with a saved id is replaced by its current row
        // at the same index, and the same list instance is returned.
        if (chatList == null || chatList.isEmpty()) return chatList;
        int size = chatList.size();
        ArrayMap<Long, Integer> chatIds = new ArrayMap<>(size);
        StringBuilder sb = new StringBuilder();
        ChatBean chat;
        for (int i = 0, len = chatList.size(); i < len; i++) {
            chat = chatList.get(i);
            if (chat != null && chat.id > 0) {
                // Maps each row id to its position in the list. If an id appears twice, only its
                // last position is refreshed.
                chatIds.put(chat.id, i);
                sb.append(chat.id).append(",");
            }
        }
        // Example: entries with ids 5, 0 and 8 build "5,8," and this trims it to "5,8". If no
        // entry has an id, the list is returned untouched without a query.
        if (sb.length() > 1) {
            sb.deleteCharAt(sb.length() - 1);
        } else {
            return chatList;
        }

        // Rows outside this owner, role or conversation are not returned, so list entries pointing
        // at them keep their old values.
        String sql = "SELECT * FROM _a WHERE _a2=? AND _a3=? AND (_a4=? OR _a5=?) AND _id IN ("
                + sb.toString() + ") ORDER BY _id ASC";
        SQLiteDatabase readableDatabase = MessageDaoFactory.getReadableDb();
        Cursor cursor = null;
        try {
            cursor = readableDatabase.rawQuery(sql, new String[]{String.valueOf(myId),
                    String.valueOf(myRole), String.valueOf(contactId), String.valueOf(contactId)});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    chat = readChatFromCursor(cursor, messageConverter);
                    if (chat != null) {
                        if (chat.id > 0) {
                            // Every row returned has an id from the IN list, so the map lookup
                            // finds the index recorded for it.
                            int position = chatIds.get(chat.id);
                            if (position >= 0 && position < chatList.size()) {
                                chatList.set(position, chat);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            TLog.error("MessageDaoImpl", e, "getChatCount error.");
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                TLog.error("MessageDaoImpl", e, "getChatCount finally error.");
            }
        }
        return chatList;
    }

    @Override
    public int deleteHistoryMessages(long msgId) {
        int result = 0;
        try {
            // Deletes rows across all owners where _a0 is at most msgId and _a1 is at most the
            // millisecond value from getTimeBefore30Days. It returns the number of rows removed,
            // or 0 on error.
            result = MessageDaoFactory.getWritableDb().delete("_a",
                    "_a0<= ? and _a1<= ?",
                    new String[]{String.valueOf(msgId), String.valueOf(getTimeBefore30Days())});
        } catch (Exception e) {
            L.info("discard", "deleteListByMaxId error :[%s]", e.toString());
            TLog.error("MessageDaoImpl", e, "removeChatList error.");
        }
        return result;
    }

    private long getTimeBefore30Days() {
        // Steps the current local time back 30 calendar days, letting Calendar roll across month
        // and year boundaries. The result is epoch milliseconds.
        Calendar rightNow = Calendar.getInstance();
        rightNow.setTime(new Date());
        rightNow.add(Calendar.DAY_OF_MONTH, -30);
        Date beforeDate = rightNow.getTime();
        // Logs the cut-off both as formatted local time and as milliseconds before returning it.
        L.info("discard", "obtainBefore30DayTime :[%s %d]", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(beforeDate), beforeDate.getTime());
        return beforeDate.getTime();
    }


    /**
     * Reads columns by position, so the query must select all columns in table order (SELECT *):
     * _id first, then _a0 through _a11. It always builds a new bean, and any exception here
     * propagates into the calling method's catch, which stops that read.
     */
    private static ChatBean readChatFromCursor(Cursor cursor, ChatMessageConverter converter) {
        ChatBean chat = new ChatBean();
        chat.id = cursor.getLong(0);
        chat.msgId = cursor.getLong(1);
        chat.clientTempMessageId = cursor.getLong(2);
        chat.myUserId = cursor.getLong(3);
        chat.myRole = cursor.getInt(4);
        chat.fromUserId = cursor.getLong(5);
        chat.toUserId = cursor.getLong(6);
        chat.msgType = cursor.getInt(7);
        chat.version = cursor.getString(8);
        chat.messageSendTime = cursor.getLong(9);
        chat.status = cursor.getInt(10);
        byte[] bytes = cursor.getBlob(11);
        chat.time = cursor.getLong(12);
        // The blob is decoded last, after every scalar column has been copied into the bean.
        chat.message = converter.decode(bytes);
        return chat;
    }
}
