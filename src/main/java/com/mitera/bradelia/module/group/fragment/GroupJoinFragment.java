/*
 * Shows the groups the user has joined. The first data load starts the list's refresh, and
 * onPullRefresh asks GroupCardStore to load joined groups. On success the list is filled from the
 * store's joined-group list rather than from the callback's data. The adapter is built once and
 * updated afterwards, and tapping a group opens its chat.
 */
package com.mitera.bradelia.module.group.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.LazyLoadFragment;
import com.mitera.bradelia.data.account.ContactCallback;
import com.mitera.bradelia.data.account.GroupCardStore;
import com.mitera.bradelia.data.db.entry.GroupInfoBean;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.group.activity.GroupChatActivity;
import com.mitera.bradelia.module.group.adapter.GroupContactAdapter;
import com.mitera.bradelia.module.group.chat.GroupInfoListener;
import com.mitera.bradelia.views.swipe.listview.SwipeRefreshListView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.widget.T;
import com.lordera.http.error.ErrorReason;

import java.util.List;

public class GroupJoinFragment extends LazyLoadFragment implements GroupInfoListener, SwipeRefreshListView.OnAutoLoadingListener {

    private boolean firstLoad = true;
    private SwipeRefreshListView listView;
    private GroupContactAdapter adapter;
    private ImageView emptyView;

    public static GroupJoinFragment newInstance(Bundle args) {
        GroupJoinFragment fragment = new GroupJoinFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_contact_list;
    }

    @Override
    protected void initViews(View contentView) {
        listView = (SwipeRefreshListView) contentView.findViewById(R.id.list_view);
        listView.setOnPullRefreshListener(this);
        emptyView = (ImageView) contentView.findViewById(R.id.iv_empty);
    }

    @Override
    protected void onUserVisibleChanged(boolean isVisible) {

    }

    @Override
    protected void loadData() {
        // The visit is logged with p2 "2" on each load, while the refresh starts only once.
        Analytics.create().setAction("group-ground").addParam("p2", "2").save();

        if (firstLoad) {
            listView.startRefresh();
            firstLoad = false;
        }
    }

    private void loadJoinedGroups() {
        GroupCardStore.getInstance().loadJoinedGroups(new ContactCallback<List<GroupInfoBean>>() {
            @Override
            public void onFailed(ErrorReason errorReason) {
                // The refresh is stopped on both outcomes before anything else happens.
                listView.stopRefresh();
                T.ss(errorReason.getErrReason());
            }

            @Override
            public void onSuccess(List<GroupInfoBean> data) {
                listView.stopRefresh();
                // The callback's list only gates the update. A null result leaves the screen
                // unchanged, and otherwise the store is read for the list shown.
                if (data != null) {
                    updateGroupList(GroupCardStore.getInstance().getJoinedGroups());
                }
            }
        });
    }

    private void updateGroupList(List<GroupInfoBean> groupInfoList) {
        if (adapter == null) {
            adapter = new GroupContactAdapter(activity, groupInfoList, this);
            // The selected type is set only when the adapter is first created; later updates keep
            // it.
            adapter.setSelectedType(3);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(groupInfoList);
            adapter.notifyDataSetChanged();
        }

        // With no joined groups, the empty image is shown.
        if (LList.isEmpty(groupInfoList)) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Unread count changes are ignored by this tab.
     */
    @Override
    @Deprecated
    public void onCountChanged(int unreadCount) {

    }

    @Override
    public void onInfoChanged(GroupInfoBean groupInfoBean, int type) {
        // Opens the chat for the tapped group; type is not used.
        GroupChatActivity.start(activity, groupInfoBean.groupId);
    }

    @Override
    public void onPullRefresh() {
        loadJoinedGroups();
    }
}
