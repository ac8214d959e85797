/*
 * Screen contract for the member list: member list and title, plus the progress dialog inherited
 * from ProgressView.
 */
package com.mitera.bradelia.module.group.presenter;

import com.mitera.bradelia.common.ProgressView;
import com.mitera.bradelia.data.db.entry.GroupMemberBean;

import java.util.List;

public interface GroupMemberListView extends ProgressView {
    void showMembers(List<GroupMemberBean> data);

    void showTitle(String title);
}
