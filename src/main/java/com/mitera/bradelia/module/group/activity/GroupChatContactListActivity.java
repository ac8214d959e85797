/*
 * Shows one of two server-fetched group lists, picked by an int extra given to start: 1 for
 * invitations, 2 for interest groups. onCreate reads the type, sets the matching title and
 * refreshes the list view, which has this activity as its refresh listener, so requestContactList
 * sends the request for that type. The shared callback turns the response into GroupInfoBean items
 * for showContactList, which builds the adapter once and swaps its data on later refreshes. When
 * the adapter reports a group through onInfoChanged, that group's GroupMaterialActivity is opened.
 */
package com.mitera.bradelia.module.group.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.db.entry.GroupInfoBean;
import com.mitera.bradelia.module.group.adapter.GroupContactAdapter;
import com.mitera.bradelia.module.group.chat.GroupInfoListener;
import com.mitera.bradelia.views.AppTitleView;
import com.mitera.bradelia.views.swipe.listview.SwipeRefreshListView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import java.util.List;

import net.bradelia.api.GetGroupContactListResponse;
import net.bradelia.api.GetInterestGroupContactListRequest;
import net.bradelia.api.GetInvitedGroupContactListRequest;
import net.bradelia.base.BaseApiCallback;
import net.bradelia.base.BaseApiReqeust;

/**
 * 群组列表列表
 */
public class GroupChatContactListActivity extends BaseActivity implements
        SwipeRefreshListView.OnAutoLoadingListener, GroupInfoListener {

    private SwipeRefreshListView listView;
    private ImageView emptyView;
    private GroupContactAdapter adapter;

    // 1: invited groups, 2: interest groups
    private int listType;
    private int pageIndex = 1;

    /**
     * Any listType other than 1 or 2 leaves the title unset and makes requestContactList send
     * nothing.
     */
    public static void start(Context context, int listType) {
        Intent intent = new Intent(context, GroupChatContactListActivity.class);
        intent.putExtra(AppConstants.DATA_INT, listType);

        ActivityNavigator.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to 0 when the extra is missing, which matches neither list type.
        listType = getIntent().getIntExtra(AppConstants.DATA_INT, 0);
        setContentView(R.layout.activity_group_chat_contact_list);
        initViews();

        // Must come after initViews, since listView is only assigned there.
        listView.doAutoRefresh();
    }

    private void initViews() {
        listView = (SwipeRefreshListView) findViewById(R.id.list_view);
        // Each refresh, manual or from doAutoRefresh, reaches the server through onPullRefresh.
        listView.setOnPullRefreshListener(this);

        AppTitleView titleView = (AppTitleView) findViewById(R.id.title_view);
        titleView.setBackClickListener();

        if (listType == 1) {
            titleView.setTitle(getString(R.string.string_group_chat_contact_invitation_list));
        } else if (listType == 2) {
            titleView.setTitle(getString(R.string.string_group_chat_contact_interest_list));
        }

        emptyView = (ImageView) findViewById(R.id.iv_empty);
    }

    @Override
    public void onPullRefresh() {
        requestContactList();
    }

    private void requestContactList() {
        // Stays null for an unknown listType, so the null check below skips the network call.
        BaseApiReqeust request = null;
        if (listType == 2) {
            request = new GetInterestGroupContactListRequest(contactListCallback);
        } else if (listType == 1) {
            request = new GetInvitedGroupContactListRequest(contactListCallback);
        }

        if (request != null) {
            HttpExecutor.execute(request);
        }
    }

    /**
     * Assigned when the activity object is built, before onCreate, so it already exists when the
     * first request is made. Both request types share it because both answer with
     * GetGroupContactListResponse.
     */
    private BaseApiCallback<GetGroupContactListResponse> contactListCallback =
            new BaseApiCallback<GetGroupContactListResponse>() {
                @Override
                public void onSuccess(HttpResponse2<GetGroupContactListResponse> response) {
                    // With no data, the adapter and empty view keep their previous state.
                    if (response.data != null) {
                        List<GroupInfoBean> list = GroupInfoBean.fromServerBeanList(response.data.groups);

                        showContactList(list);
                    }
                }

                @Override
                public void onFailed(ErrorReason errorReason) {
                    T.ss(errorReason.getErrReason());
                }

                @Override
                public void onComplete() {
                    // Ending the refresh here rather than in onSuccess keeps it from depending on
                    // a successful response.
                    listView.doComplete();
                }
            };

    private void showContactList(List<GroupInfoBean> list) {
        // Every result replaces the whole list instead of appending, so each refresh reloads all
        // groups.
        if (adapter == null) {
            adapter = new GroupContactAdapter(this, list, this);
            adapter.setSelectedType(listType);

            listView.setAdapter(adapter);
        } else {
            // Later refreshes reuse the adapter, so its selected type, set only at creation, stays
            // as it was.
            adapter.setData(list);
            adapter.notifyDataSetChanged();
        }

        if (LList.isEmpty(list)) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    @Deprecated
    public void onCountChanged(int countChanged) {
    }

    @Override
    public void onInfoChanged(GroupInfoBean bean, int requestCode) {
        // requestCode is not used; the group id alone picks the page to open.
        GroupMaterialActivity.start(this, bean.groupId, 0);
    }
}
