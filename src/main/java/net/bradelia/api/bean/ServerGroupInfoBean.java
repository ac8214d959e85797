/*
 * Describes a chat group: name, notice, avatar, counts, member and invitee lists and the owner id,
 * with isAdmin checking that owner against the signed-in user.
 */
package net.bradelia.api.bean;

import com.mitera.bradelia.data.account.UserManager;

import java.util.List;

public class ServerGroupInfoBean extends BaseServerBean {

    public long groupId;

    public String name;
    public String notice;
    public String introduction;

    public int silent;// 是否屏蔽群消息
    public int watch;
    public int count;
    public int inviteeCount;// 被邀请人数量

    public String avatarUrl;
    public float version;

    public long adminId;// 群主id
    public List<ServerGroupMemberBean> members;
    public List<ServerGroupMemberBean> invitees;

    /**
     * Compares adminId with UserManager.getUserId() at call time, so the answer depends on who is
     * logged in when it runs, not when the bean was filled.
     */
    public boolean isAdmin() {
        return UserManager.getUserId() == adminId;
    }
}
