/*
 * Holds one group chat row. fromServerGroupInfoBean copies the server's group fields into a new
 * bean and stamps lastRefreshTime. It leaves myId and the chat-state fields at their defaults (0,
 * null or -1) for the caller to fill in. fromServerBeanList converts a whole list this way.
 */
package com.mitera.bradelia.data.db.entry;

import com.mitera.bradelia.base.BaseEntity;
import com.zalsara.lbase.orm.db.annotation.Table;

import net.bradelia.api.bean.ServerGroupInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A group chat of the account (myId): the group's data from the server and the state of its chat
 * (last message, unread count). Kept in the app database by GroupCardStore.
 */
@Table("GroupInfo")
public class GroupInfoBean extends BaseEntity {
    private static final long serialVersionUID = 1L;

    public long myId;
    public long groupId;
    public String name;
    public String notice;
    public String introduce;
    public String avatarUrl;
    public int count;
    public int inviteeCount;
    public long adminId;
    public int silent;
    public int watch;
    public float version;
    public long lastRefreshTime;

    public String lastChatText;
    public long lastChatTime;
    /**
     * lastChatStatus and lastChatClientMessageId start at -1 rather than 0, the same defaults
     * ContactBean uses.
     */
    public int lastChatStatus = -1;
    public long lastChatClientMessageId = -1;
    public int noneReadCount;
    public long atFromMessageId;

    public boolean isSilent() {
        // Only the value 1 counts as silent; 0, 2 or any other value reads as not silent.
        return silent == 1;
    }

    public boolean isWatched() {
        return watch == 1;
    }

    public static GroupInfoBean fromServerGroupInfoBean(ServerGroupInfoBean server) {
        // A null input gives null, which fromServerBeanList then leaves out of its list.
        if (server == null) {
            return null;
        }
        GroupInfoBean bean = new GroupInfoBean();
        // myId is not set here and stays 0.
        bean.groupId = server.groupId;
        bean.name = server.name;
        bean.notice = server.notice;
        // The server's introduction field is stored under introduce.
        bean.introduce = server.introduction;
        bean.avatarUrl = server.avatarUrl;
        bean.count = server.count;
        bean.inviteeCount = server.inviteeCount;
        bean.adminId = server.adminId;
        bean.silent = server.silent;
        bean.watch = server.watch;
        bean.version = server.version;
        // lastRefreshTime is the local wall-clock time of the conversion in milliseconds, not a
        // time sent by the server.
        bean.lastRefreshTime = System.currentTimeMillis();
        return bean;
    }

    public static List<GroupInfoBean> fromServerBeanList(List<ServerGroupInfoBean> servers) {
        // A null server list gives an empty list, never null.
        List<GroupInfoBean> list = new ArrayList<>();
        if (servers != null) {
            for (ServerGroupInfoBean server : servers) {
                GroupInfoBean bean = fromServerGroupInfoBean(server);
                if (bean != null) list.add(bean);
            }
        }
        return list;
    }
}
