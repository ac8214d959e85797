/*
 * Answers admin questions about a group from the group info cached in GroupCardStore. A user is
 * the group's admin when their id equals its adminId. A member counts as an admin member when that
 * holds or when the member's own isAdmin flag is set.
 */
package com.mitera.bradelia.module.group.chat2;

import com.mitera.bradelia.data.account.GroupCardStore;
import com.mitera.bradelia.data.db.entry.GroupInfoBean;
import com.mitera.bradelia.data.db.entry.GroupMemberBean;

public final class GroupAdminChecker {

    public static boolean isGroupAdmin(long groupId, long userId) {
        GroupInfoBean groupInfoBean = GroupCardStore.getInstance().getGroupInfo(groupId);
        // Returns false when the store holds no info for the group.
        return groupInfoBean != null && groupInfoBean.adminId == userId;
    }

    /**
     * 判断成员是否是群创建者或管理员
     */
    public static boolean isAdminMember(long groupId, GroupMemberBean memberBean) {
        boolean isCreator = false;
        GroupInfoBean groupInfoBean = GroupCardStore.getInstance().getGroupInfo(groupId);
        if (groupInfoBean != null) {
            isCreator = (groupInfoBean.adminId == memberBean.userId);
        }

        return isCreator ? true : memberBean.isAdmin();
    }
}
