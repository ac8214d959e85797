/*
 * Shows a group's members in a vertical list and routes each tap according to the action type read
 * from the launching intent. The activity only wires the list. The presenter loads the members and
 * the title and calls back showMembers and showTitle. Each tap or long press is passed back to the
 * presenter.
 */
package com.mitera.bradelia.module.group.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.data.account.GroupCardStore;
import com.mitera.bradelia.data.db.entry.GroupMemberBean;
import com.mitera.bradelia.module.group.adapter.GroupMemberListAdapter;
import com.mitera.bradelia.module.group.helper.GroupMemberListNavigator;
import com.mitera.bradelia.module.group.presenter.GroupMemberListPresenter;
import com.mitera.bradelia.module.group.presenter.GroupMemberListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A group's members. What a tap does depends on how the list was opened (GroupMemberListNavigator):
 * 0 and 2 show the member's card, 1 and 4 hand the member back, 3 removes the member and 4 also
 * makes the member the group's owner.
 */
public class GroupMemberListActivity extends BaseActivity implements GroupMemberListView,
        GroupMemberListAdapter.OnMemberClickListener {

    private GroupMemberListPresenter presenter;
    private GroupMemberListAdapter adapter;
    private int actionType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member_list);
        long groupId = getIntent().getLongExtra(GroupMemberListNavigator.EXTRA_GROUP_ID, 0);
        // When the extras are missing, the info type falls back to 1, the action type to 0 and the
        // group id to 0; action type 0 lands in the default branch of onMemberClick.
        int infoType = getIntent().getIntExtra(GroupMemberListNavigator.EXTRA_INFO_TYPE, 1);
        actionType = getIntent().getIntExtra(GroupMemberListNavigator.EXTRA_GROUP_ACTION_TYPE, 0);
        // The title starts empty and is replaced when the presenter calls showTitle.
        setTitleWithBack("", true);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with an empty list, so the RecyclerView can be attached before any
        // members arrive.
        adapter = new GroupMemberListAdapter(this, new ArrayList<GroupMemberBean>());
        adapter.setOnMemberClickListener(this);
        recyclerView.setAdapter(adapter);

        presenter = new GroupMemberListPresenter(this, this);
        presenter.setGroupId(groupId);
        // The action type is handed to the presenter as the member role before loadMembers runs,
        // so the presenter already has it when the load starts.
        presenter.setMemberRole(actionType);
        presenter.loadMembers(groupId, infoType);
    }

    @Override
    public void showMembers(List<GroupMemberBean> data) {
        adapter.setMembers(data);
        // notifyDataSetChanged redraws every row after the new list is set.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showTitle(String title) {
        setTitleWithBack(title, true);
    }

    @Override
    public void onMemberClick(GroupMemberBean member) {
        switch (actionType) {
            case 1:
                presenter.returnSelectedMember(member);
                break;
            case 3:
                presenter.removeMember(member);
                break;
            case 4:
                presenter.transferAdmin(member);
                break;
            // Action types 0 and 2, and any value not listed above, show the member's card.
            default:
                presenter.showUserCard(member);
                break;
        }
    }

    /**
     * A long press shows the member's card whatever the list was opened for.
     */
    @Override
    public boolean onMemberLongClick(GroupMemberBean member) {
        presenter.showUserCard(member);
        return true;
    }
}
