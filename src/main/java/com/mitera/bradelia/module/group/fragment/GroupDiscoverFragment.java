/*
 * Shows the group discovery tab, with invited groups and recommended groups fetched together by
 * one server request. The first time the lazy fragment loads its data, it starts the list's
 * refresh. The list holds this fragment as its pull-refresh listener, so onPullRefresh runs the
 * request. A successful response is converted to GroupInfoBean lists and handed to
 * updateGroupLists, which builds the adapter once and updates it afterwards. Row actions come back
 * through GroupInfoListener and open other screens.
 */
package com.mitera.bradelia.module.group.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.LazyLoadFragment;
import com.mitera.bradelia.data.db.entry.GroupInfoBean;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.group.activity.GroupChatContactListActivity;
import com.mitera.bradelia.module.group.activity.GroupMaterialActivity;
import com.mitera.bradelia.module.group.adapter.GroupContactAdapter2;
import com.mitera.bradelia.module.group.chat.GroupInfoListener;
import com.mitera.bradelia.views.swipe.listview.SwipeRefreshListView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import java.util.List;

import net.bradelia.api.GetMixRecommendGroupContactsRequest;
import net.bradelia.api.GetMixRecommendGroupContactsResponse;
import net.bradelia.base.BaseApiCallback;

public class GroupDiscoverFragment extends LazyLoadFragment implements GroupInfoListener, SwipeRefreshListView.OnAutoLoadingListener {

    /**
     * Set false after the first loadData so later visits do not start a refresh on their own.
     */
    private boolean firstLoad = true;
    private SwipeRefreshListView listView;
    private GroupContactAdapter2 adapter;
    private ImageView emptyView;

    public static GroupDiscoverFragment newInstance(Bundle args) {
        GroupDiscoverFragment fragment = new GroupDiscoverFragment();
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
        // The visit is logged on every loadData call; the refresh starts only on the first.
        Analytics.create().setAction("group-ground").addParam("p2", "1").save();

        if (firstLoad) {
            listView.startRefresh();
            firstLoad = false;
        }
    }

    private void updateGroupLists(List<GroupInfoBean> invitedGroups, boolean hasMoreInvitedGroups,
                                  List<GroupInfoBean> recommGroups, boolean hasMoreRecommGroups) {
        // The adapter is created once, with this fragment as its listener. Later results replace
        // its data and notify it.
        if (adapter == null) {
            adapter = new GroupContactAdapter2(activity,
                    invitedGroups, hasMoreInvitedGroups,
                    recommGroups, hasMoreRecommGroups, this);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(invitedGroups, hasMoreInvitedGroups, recommGroups, hasMoreRecommGroups);
            adapter.notifyDataSetChanged();
        }

        // The empty image shows only when both lists are empty. Either list alone keeps it hidden.
        if (LList.isEmpty(invitedGroups)
                && LList.isEmpty(recommGroups)) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPullRefresh() {
        loadRecommendGroups();
    }

    private void loadRecommendGroups() {
        HttpExecutor.execute(new GetMixRecommendGroupContactsRequest(new BaseApiCallback<GetMixRecommendGroupContactsResponse>() {
            @Override
            public void onSuccess(HttpResponse2<GetMixRecommendGroupContactsResponse> info) {
                GetMixRecommendGroupContactsResponse resp = info.data;
                // A null payload leaves the list and the empty view as they were.
                if (resp != null) {
                    List<GroupInfoBean> groupInvitedList = GroupInfoBean.fromServerBeanList(resp.invitedGroups);
                    List<GroupInfoBean> groupRecommendList = GroupInfoBean.fromServerBeanList(resp.recommGroups);

                    updateGroupLists(groupInvitedList, resp.hasMoreInvitedGroups(), groupRecommendList, resp.hasMoreRecommGroups());
                }
            }

            @Override
            public void onComplete() {
                // The refresh indicator is stopped only here; onSuccess and onFailed leave it
                // alone.
                listView.stopRefresh();
            }

            @Override
            public void onFailed(ErrorReason reason) {
                T.ss(reason.getErrReason());
            }
        }));
    }

    @Override
    public void onCountChanged(int unreadCount) {
        // Opens the group contact list with the given unread count.
        GroupChatContactListActivity.start(activity, unreadCount);
    }

    @Override
    public void onInfoChanged(GroupInfoBean groupInfoBean, int type) {
        // Opens the group's details screen and passes the type through unchanged.
        GroupMaterialActivity.start(activity, groupInfoBean.groupId, type);
    }
}
