package com.mitera.bradelia.module.announce.entity;

/** One notice category in the notice centre's filter, with its unread count. */
public class NoticeItem {
    public long id;
    public String name;
    public int count;

    public NoticeItem(long id, String name, int count) {
        this.id = id;
        this.name = name;
        this.count = count;
    }
}
