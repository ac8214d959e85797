/*
 * Orders group members for display. Valid members are copied into a new list, then admins and the
 * creator come first and everyone else follows by join time, earliest first. A null or empty list
 * is returned exactly as passed in; otherwise the caller gets the new list, not the input sorted
 * in place.
 */
package com.mitera.bradelia.module.group.chat2;

import com.mitera.bradelia.data.db.entry.GroupMemberBean;
import com.mitera.bradelia.utils.SortUtils;
import com.zalsara.lbase.util.LList;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class GroupMemberSorter {

    /**
     * 群成员排序
     */
    public static List<GroupMemberBean> sortMembers(List<GroupMemberBean> groupMemberList) {
        if (!LList.isEmpty(groupMemberList)) {
            // 排序：创建者和管理员在前，其余按加入时间先后
            List<GroupMemberBean> sortList = new ArrayList<>();
            for (GroupMemberBean item : groupMemberList) {
                // Entries that are null or have a group id or user id of zero or less are left out
                // of the result.
                if (item != null && item.groupId > 0 && item.userId > 0) sortList.add(item);
            }

            SortUtils.sort(sortList, new Comparator<GroupMemberBean>() {
                @Override
                public int compare(GroupMemberBean lhs, GroupMemberBean rhs) {
                    if (lhs != null && rhs != null) {
                        // Each comparison looks up the group in GroupCardStore through
                        // isAdminMember. For example, an admin who joined at 200 sorts before a
                        // regular member who joined at 100, and two regular members with addTime
                        // 100 and 200 sort 100 first.
                        boolean lhsAdmin = GroupAdminChecker.isAdminMember(lhs.groupId, lhs);
                        boolean rhsAdmin = GroupAdminChecker.isAdminMember(rhs.groupId, rhs);
                        if (lhsAdmin && !rhsAdmin) {
                            return -1;
                        } else if (rhsAdmin && !lhsAdmin) {
                            return 1;
                        } else {// 加入时间早次之，加入时间晚末位
                            if (lhs.addTime - rhs.addTime < 0) {
                                return -1;
                            } else if (lhs.addTime - rhs.addTime > 0) {
                                return 1;
                            } else {
                                return 0;
                            }
                        }
                    }
                    return -1;
                }
            });

            groupMemberList = sortList;
        }

        return groupMemberList;
    }

}
