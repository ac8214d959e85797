/*
 * Holds the process-wide message database helper and two MessageDao instances. It also keeps the
 * highest accepted private and group message ids in a private SharedPreferences file. init must
 * run before the DAO getters return anything but null and before the database getters stop
 * throwing. The two save methods store only ids below a fixed cut-off. Unless the caller marks the
 * id as succeeded, they also require ChatMessageSender.presenceSent.
 */
package message.handler.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.config.AppConstants;
import com.techwolf.lib.tlog.TLog;

import message.handler.ChatMessageSender;
import message.handler.db.MessageDbHelper;

/**
 * 消息数据库及最大消息id的存取
 */
public class MessageDaoFactory {
    /**
     * These three fields are set only in init and, unlike preferences, are not volatile.
     */
    private static MessageDbHelper dbHelper;
    /**
     * Volatile so the double-checked locking in getPreferences publishes a fully built instance to
     * other threads.
     */
    private static volatile SharedPreferences preferences;
    private static MessageDao messageDao, groupMessageDao;


    /**
     * Calling init again replaces the helper and both DAOs with new instances.
     */
    public static void init(Context applicationContext) {
        dbHelper = new MessageDbHelper(applicationContext);
        messageDao = new MessageDaoImpl2();
        groupMessageDao = new MessageDaoImpl();
    }

    
    public static MessageDao getGroupMessageDao() {
        return groupMessageDao;
    }

    public static SQLiteDatabase getWritableDb() {
        if (dbHelper == null) {
            // Thrown whenever init has not yet run.
            throw new IllegalArgumentException("MessageDaoFactory is not initializer.");
        }
        return dbHelper.getWritableDatabase();
    }

    static SQLiteDatabase getReadableDb() {
        if (dbHelper == null) {
            throw new IllegalArgumentException("MessageDaoFactory is not initializer.");
        }
        return dbHelper.getReadableDatabase();
    }

    public static MessageDao getMessageDao() {
        return messageDao;
    }

    private static SharedPreferences getPreferences() {
        if (preferences == null) {
            synchronized (MessageDaoFactory.class) {
                if (preferences == null) {
                    // Created on first use from the application context, and at most once thanks
                    // to the re-check inside the lock.
                    preferences = App.getAppContext().getSharedPreferences("msg_max_file", Context.MODE_PRIVATE);
                }
            }
        }
        return preferences;
    }

    /**
     * 保存最大消息id，只处理小于1455442337042的id
     *
     * @param succeed
     * @param mId     maxId
     */
    public static void saveMaxMessageId(boolean succeed, long mId) {
        long current = getMaxMessageId();
        TLog.info("MessageDaoFactory", "saveMaxMessageId current maxId:"
                + current + " setId:" + mId + " ps:" + ChatMessageSender.presenceSent + " ms:" + succeed);
        // Ids at or above the cut-off are never stored.
        if (mId < 1455442337042L) {
            // A succeeded id is stored even when it is smaller than the current value, so the
            // stored maximum can move down.
            if (succeed) {
                putMaxMessageId(mId);
            } else if (ChatMessageSender.presenceSent &&
                    (mId > current || current >= 1455442337042L)) {
                putMaxMessageId(mId);
            }
        }
    }

    private static void putMaxMessageId(long mId) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so getMaxMessageId sees the new value immediately.
        getPreferences().edit().putLong(AppConstants.messageMaxId, mId).apply();
    }

    public static long getMaxMessageId() {
        // Returns 0 when nothing has been stored yet.
        return getPreferences().getLong(AppConstants.messageMaxId, 0L);
    }

    public static void clearMaxMessageIds() {
        TLog.info("MessageDaoFactory", "clear max message id");
        getPreferences().edit().remove(AppConstants.messageMaxId).apply();
        // Each key is removed in its own edit, so the two removals are applied separately.
        getPreferences().edit().remove(AppConstants.messageMaxGroupId).apply();
    }

    /**
     * 保存最大群消息id，只处理小于1455442337042的id
     *
     * @param succeed
     * @param gid
     */
    public static void saveMaxGroupMessageId(boolean succeed, long gid) {
        long current = getMaxGroupMessageId();
        TLog.info("MessageDaoFactory", "saveMaxGroupMessageId current maxId:"
                + current + " setId:" + gid + " ps:" + ChatMessageSender.presenceSent + " ms:" + succeed);
        // Follows the same acceptance rule as saveMaxMessageId, but applied to the group key.
        if (gid < 1455442337042L) {
            if (succeed) {
                putMaxGroupMessageId(gid);
            } else if (ChatMessageSender.presenceSent &&
                    (gid > current || current >= 1455442337042L)) {
                putMaxGroupMessageId(gid);
            }
        }
    }

    public static long getMaxGroupMessageId() {
        return getPreferences().getLong(AppConstants.messageMaxGroupId, 0L);
    }

    private static void putMaxGroupMessageId(long mId) {
        getPreferences().edit().putLong(AppConstants.messageMaxGroupId, mId).apply();
    }

    public static long getLatestMessageId() {
        long maxId = getMaxMessageId();
        long maxGroupId = getMaxGroupMessageId();
        // Returns the larger of the two ids. For example, a private max of 120 and a group max of
        // 95 give 120.
        return maxId <= maxGroupId ? maxGroupId : maxId;
    }

}
