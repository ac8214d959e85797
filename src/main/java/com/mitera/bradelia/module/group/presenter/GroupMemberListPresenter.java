/*
 * Presents a group's member list: loads members from the local GroupCardStore cache or from the
 * server, marks the group owner, sorts them, drops the current user for some roles, and hands the
 * list and a title to GroupMemberListView. It also carries out actions on a picked member:
 * returning it as the activity result, opening its card, making it the owner, or removing it from
 * the group. setMemberRole and setGroupId should be called before loadMembers, because owner
 * marking reads the groupId field and self removal and the title read memberRole, not loadMembers'
 * arguments. Every action except opening a card finishes the activity when it succeeds.
 */
package com.mitera.bradelia.module.group.presenter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.ContactCallback;
import com.mitera.bradelia.data.account.GroupCardStore;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.data.db.entry.GroupInfoBean;
import com.mitera.bradelia.data.db.entry.GroupMemberBean;
import com.mitera.bradelia.module.group.activity.GroupChatUserCardActivity;
import com.mitera.bradelia.module.group.chat2.GroupAdminChecker;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import net.bradelia.api.GroupAdminTransferRequest;
import net.bradelia.api.GroupAdminTransferResponse;
import net.bradelia.api.SuccessResponse;
import net.bradelia.base.BaseApiCallback;

/**
 * 群组成员列表
 */
public class GroupMemberListPresenter {
    private Activity activity;
    private GroupMemberListView view;
    /**
     * The single list handed to view.showMembers; it is cleared and refilled in place rather than
     * replaced, so the view always receives the same instance.
     */
    private List<GroupMemberBean> memberList = new ArrayList<>();
    /**
     * Role mode from setMemberRole: roles 1 and 4 drop the current user from the list, and role 4
     * also selects the transfer title.
     */
    private int memberRole;
    /**
     * Read only by markOwner; loadMembers fetches with its own groupId argument.
     */
    private long    groupId;

    public GroupMemberListPresenter(Activity activity, GroupMemberListView view) {
        this.activity = activity;
        this.view = view;
    }

    public void setMemberRole(int memberRole) {
        this.memberRole = memberRole;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    /**
     * 加载群成员列表
     *
     * @param groupId
     */
    public void loadMembers(long groupId, int roleChooseType) {
        // 类型 2 时优先使用本地缓存的成员列表
        if (roleChooseType == 2) {
            // Type 2 only: a non-empty cached list is shown directly and no request is made, while
            // an empty or missing cache falls through to the server request below. Self removal
            // still happens on this path, inside sortMembers.
            List<GroupMemberBean> members = GroupCardStore.getInstance().getMembers(groupId);
            if (!LList.isEmpty(members)) {
                members = sortMembers(markOwner(members));
                memberList.clear();
                memberList.addAll(members);
                view.showMembers(memberList);
                view.showTitle(buildTitle(LList.getCount(memberList)));
                return;
            }
        }
        view.showProgressDialog("正在获取列表");
        // The progress dialog opened above is dismissed in both callbacks; on failure memberList
        // and the view are left unchanged.
        GroupCardStore.getInstance().requestMembers(groupId, roleChooseType, new ContactCallback<List<GroupMemberBean>>() {
            @Override
            public void onFailed(ErrorReason errorReason) {
                view.dismissProgressDialog();
                T.ss(errorReason.getErrReason());
            }

            @Override
            public void onSuccess(List<GroupMemberBean> datas) {
                view.dismissProgressDialog();
                memberList.clear();
                // A null result leaves memberList empty, so the view gets an empty list and
                // buildTitle returns the title without a count.
                if (!LList.isNull(datas)) {
                    datas = removeSelf(datas);
                    memberList.addAll(sortMembers(markOwner(datas)));
                }
                view.showMembers(memberList);
                view.showTitle(buildTitle(LList.getCount(memberList)));
            }
        });
    }

    /**
     * Sets prefix to "群主" on the first non-null member that GroupAdminChecker reports as admin of
     * the groupId field, then stops, so at most one member is marked; members are changed in place
     * and the same list is returned.
     */
    private List<GroupMemberBean> markOwner(List<GroupMemberBean> members) {
        if (members != null) {
            for (GroupMemberBean item : members) {
                if (item==null){
                    continue;
                }
                if (GroupAdminChecker.isAdminMember(groupId, item)) {
                    item.prefix = "群主";
                    break;
                }
            }
        }
        return members;
    }

    /**
     * 排序： 先按prefix来排， #在最大，群主在最小
     *
     * @param datas
     */
    private List<GroupMemberBean> sortMembers(@NonNull List<GroupMemberBean> datas) {
        // Order: null members and empty prefixes first, then "群主", then the rest by
        // String.compareTo. For prefixes B, #, 群主, A and empty this gives empty, 群主, #, A, B,
        // since '#' sorts before letters.
        Collections.sort(datas, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                GroupMemberBean r1 = (GroupMemberBean) o1;
                GroupMemberBean r2 = (GroupMemberBean) o2;
                boolean e1 = r1 == null || TextUtils.isEmpty(r1.prefix);
                boolean e2 = r2 == null || TextUtils.isEmpty(r2.prefix);
                if (e1 || e2) {
                    return e1 == e2 ? 0 : (e1 ? -1 : 1);
                }
                //群主最前
                if ("群主".equals(r1.prefix)) {
                    return -1;
                }
                if ("群主".equals(r2.prefix)) {
                    return 1;
                }
                return r1.prefix.compareTo(r2.prefix);
            }
        });
        // The loop below moves every "#" member to the end in its sorted order, so the example
        // ends as empty, 群主, A, B, #. The list is sorted and edited in place, so it must be
        // mutable.
        List<GroupMemberBean> bos = new ArrayList<GroupMemberBean>();
        for (Iterator<GroupMemberBean> iter = datas.iterator(); iter.hasNext(); ) {
            GroupMemberBean item = iter.next();
            if (item == null) {
                continue;
            }
            if (LText.equal(item.prefix, "#")) {
                bos.add(item);
                iter.remove();
            }
        }
        datas.addAll(bos);
        // Self removal is applied here as well, so every caller of sortMembers gets the current
        // user dropped for roles 1 and 4.
        return removeSelf(datas);
    }

    /**
     * Role 4 always gets the transfer title, whatever the count; otherwise a count of zero or less
     * gets the plain title and any other count, say 5, the title formatted with that number.
     */
    private String buildTitle(int count) {
        if (memberRole == 4) {//转让群主
            return activity.getString(R.string.string_member_list_title_host_transfer);
        } else if(count<=0) {
            return activity.getString(R.string.string_group_member_list_title);
        } else {
            return activity.getString(R.string.string_group_member_list_title_with_count, count);
        }
    }

    /**
     * For roles 1 and 4 only, removes the first non-null member whose userId equals
     * UserManager.getUserId() and stops; other roles get the list back untouched. Removal goes
     * through the iterator, so the list must support remove.
     */
    private List<GroupMemberBean> removeSelf(List<GroupMemberBean> members) {
        if (memberRole == 1 || memberRole == 4) {
            for (Iterator<GroupMemberBean> iter = members.iterator(); iter.hasNext(); ) {
                GroupMemberBean item = iter.next();
                if (item == null) {
                    continue;
                }
                if (item.userId == UserManager.getUserId()) {
                    iter.remove();
                    break;
                }
            }
        }
        return members;
    }

    /**
     * Hands the member back to the caller as the dataEntity extra on this activity's own launch
     * intent, with RESULT_OK, then finishes.
     */
    public void returnSelectedMember(GroupMemberBean member) {
        Intent intent = activity.getIntent();
        intent.putExtra(AppConstants.dataEntity, member);
        activity.setResult(Activity.RESULT_OK, intent);
        ActivityNavigator.finishActivity(activity);
    }

    public void showUserCard(GroupMemberBean member) {
        GroupChatUserCardActivity.start(activity, member.userId, member.groupId);
    }

    /**
     * On success the cached GroupInfoBean, when one exists, gets the member as adminId, and the
     * member is returned as the activity result as in returnSelectedMember. The dialog opened in
     * onStart is closed only in onComplete; onFailed just shows the error toast.
     */
    public void transferAdmin(final GroupMemberBean member) {
        GroupAdminTransferRequest request = new GroupAdminTransferRequest(new BaseApiCallback<GroupAdminTransferResponse>() {
            @Override
            public void onStart() {
                view.showProgressDialog("正在处理中");
            }

            @Override
            public void onSuccess(HttpResponse2<GroupAdminTransferResponse> data) {
                //修改本地群主信息
                GroupInfoBean group = GroupCardStore.getInstance().getGroupInfo(member.groupId);
                if (group != null) {
                    group.adminId = member.userId;
                    GroupCardStore.getInstance().saveGroupInfo(group);
                }

                Intent intent = activity.getIntent();
                intent.putExtra(AppConstants.dataEntity, member);
                activity.setResult(Activity.RESULT_OK, intent);
                ActivityNavigator.finishActivity(activity);
            }

            @Override
            public void onComplete() {
                view.dismissProgressDialog();
            }

            @Override
            public void onFailed(ErrorReason errorReason) {
                T.ss(errorReason.getErrReason());
            }
        });
        // Both ids come from the member, not from this presenter's groupId field.
        request.groupId = member.groupId;
        request.userId = member.userId;
        HttpExecutor.execute(request);
    }

    /**
     * Unlike transferAdmin, the result carries no data; on success the member is also deleted from
     * the local GroupCardStore cache before the activity finishes.
     */
    public void removeMember(final GroupMemberBean member) {
        view.showProgressDialog("提交中");
        GroupCardStore.removeMember(member.groupId, member.userId, new ContactCallback<SuccessResponse>() {

            @Override
            public void onFailed(ErrorReason errorReason) {
                view.dismissProgressDialog();
                T.ss(errorReason.getErrReason());
            }

            @Override
            public void onSuccess(SuccessResponse response) {
                view.dismissProgressDialog();
                T.ss("移除成功");
                GroupCardStore.getInstance().deleteMember(member.groupId, member.userId);
                activity.setResult(Activity.RESULT_OK);
                ActivityNavigator.finishActivity(activity);
            }
        });
    }

    public int getMemberRole() {
        return memberRole;
    }
}
