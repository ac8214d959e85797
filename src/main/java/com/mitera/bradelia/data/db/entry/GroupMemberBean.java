/*
 * Holds one member of a group chat. fromServerBean copies every server field into a new bean. The
 * group id falls back to the caller's value when the server's is not positive. fromServerBeanList
 * converts a list, skipping null entries, and gives an empty list for null input.
 */
package com.mitera.bradelia.data.db.entry;

import com.mitera.bradelia.base.BaseEntity;
import com.zalsara.lbase.orm.db.annotation.Table;

import net.bradelia.api.bean.ServerGroupMemberBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A member of a group chat with the card they show there (name, position, company). Kept in the
 * app database by GroupCardStore.
 */
@Table("GroupMember")
public class GroupMemberBean extends BaseEntity {
    private static final long serialVersionUID = 1L;

    public long groupId;
    public long userId;
    public int identity;
    public String name;
    public String avatarUrl;
    public String position;
    public String company;
    public String signature;
    public int certification;
    public int admin;
    public long addTime;
    public int initFlag;
    public int silent;
    public int watch;
    public int black;
    public String prefix;

    public boolean isAdmin() {
        // Only admin equal to 1 counts as admin; any other value does not.
        return admin == 1;
    }

    public boolean isCertificate() {
        // Only certification equal to 1 counts as certified.
        return certification == 1;
    }

    /**
     * server must not be null, because it is read without a check; fromServerBeanList drops null
     * entries before calling this.
     */
    public static GroupMemberBean fromServerBean(ServerGroupMemberBean server, long groupId) {
        GroupMemberBean bean = new GroupMemberBean();
        // For example, a server groupId of 0 with 42 passed in gives 42, while a server groupId of
        // 7 gives 7 whatever is passed in.
        bean.groupId = server.groupId > 0 ? server.groupId : groupId;
        bean.userId = server.userId;
        bean.identity = server.identity;
        bean.name = server.name;
        bean.avatarUrl = server.avatarUrl;
        bean.position = server.position;
        bean.company = server.company;
        bean.signature = server.signature;
        bean.certification = server.certification;
        // The server's isAdmin value lands in admin, which isAdmin() compares with 1.
        bean.admin = server.isAdmin;
        bean.addTime = server.addTime;
        bean.initFlag = server.initFlag;
        bean.silent = server.silent;
        bean.watch = server.watch;
        bean.black = server.black;
        bean.prefix = server.prefix;
        return bean;
    }

    public static List<GroupMemberBean> fromServerBeanList(List<ServerGroupMemberBean> servers, long groupId) {
        List<GroupMemberBean> list = new ArrayList<>();
        if (servers != null) {
            for (ServerGroupMemberBean server : servers) {
                // Null entries are dropped, so the result can be shorter than the input; the
                // remaining members keep their order.
                if (server != null) list.add(fromServerBean(server, groupId));
            }
        }
        return list;
    }
}
