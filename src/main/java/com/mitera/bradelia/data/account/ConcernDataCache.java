package com.mitera.bradelia.data.account;

import android.content.Context;

import com.mitera.bradelia.config.AppConstants;
import com.zalsara.lbase.util.SP;

/**
 * The counts of the account's follow lists, kept in SP per account: geeks that colleagues shared
 * (new and total, with the time they were fetched), people interested in me (pending), and the
 * jobs of the companies a geek follows.
 */
public class ConcernDataCache {
    private static final String KEY_NEW = AppConstants.appPrefix + ".SP_MATE_SHARE_NEW_COUNT_";
    private static final String KEY_TOTAL = AppConstants.appPrefix + ".SP_MATE_SHARE_TOTAL_COUNT_";
    private static final String KEY_TIME = AppConstants.appPrefix + ".SP_MATE_SHARE_REFRESH_TIME_";
    private static final String KEY_PENDING = AppConstants.appPrefix + ".SP_INTERESTED_ME_COUNT_";

    private static String key(String prefix) {
        return prefix + UserManager.getUID() + "_" + UserManager.getUserRole().get();
    }

    public static void saveNewCount(int count) {
        SP.get().putInt(key(KEY_NEW), count);
    }

    public static void setNewCount(int count) {
        saveNewCount(count);
    }

    public static void saveTotalCount(int count) {
        SP.get().putInt(key(KEY_TOTAL), count);
    }

    public static void setTotalCount(int count) {
        saveTotalCount(count);
    }

    public static void saveRefreshTime(long time) {
        SP.get().putLong(key(KEY_TIME), time);
    }

    public static void setUpdateTime(long time) {
        saveRefreshTime(time);
    }

    public static void setPendingCount(int count) {
        SP.get().putInt(key(KEY_PENDING), count);
    }

    /** The shared geeks I have not seen yet. */
    public static int countMateUnread() {
        return SP.get().getInt(key(KEY_NEW), 0);
    }

    public static int getFollowJobCount() {
        return SP.get().getInt(AppConstants.receiverGeekFollowCompanyJobCountKey, 0);
    }

    /** Tells the contact screens that the counts changed. */
    public static void sendBroadcast(Context context) {
        ContactManager.sendRefreshBroadcast(context);
    }

    public static void notifyChanged(Context context) {
        sendBroadcast(context);
    }
}
