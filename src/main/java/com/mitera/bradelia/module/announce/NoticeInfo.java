package com.mitera.bradelia.module.announce;

/**
 * The system accounts whose messages are shown in the notice centre, by sender id (700-749;
 * ids 750-799 open the notice centre as well).
 */
public enum NoticeInfo {
    All_NOTICE(0, "All"),
    POSITION_NOTICE(701, "Jobs"),
    ITEM_NOTICE(702, "Items"),
    MATE_NOTICE(703, "Colleagues"),
    ACTIVE_NOTICE(704, "Activities"),
    FINANCE_NOTICE(705, "Wallet"),
    SYSTEM_NOTICE(706, "System");

    public final long id;
    public final String name;

    NoticeInfo(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public static String getName(long id) {
        for (NoticeInfo info : values()) {
            if (info.id == id && info != All_NOTICE) return info.name;
        }
        return null;
    }

    public static boolean isToNoticeActivity(long id) {
        return getName(id) != null;
    }
}
