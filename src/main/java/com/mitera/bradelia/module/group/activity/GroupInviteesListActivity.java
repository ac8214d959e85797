/*
 * Lists the people returned as invitees of a group, under letter section headers, with a side
 * letter index that jumps the list. onCreate reads the group id from the intent (0 if absent),
 * binds the views, and loadInvitees sends the request with includeJoined set to 0 while a progress
 * dialog shows. On success the server entries become GroupMemberBean objects for that group.
 * showMembers then builds either the list or the empty state, and updateTitle puts the count in
 * the title. The section headers and the index both key on each member's prefix field, so the
 * list's order must match its prefixes for jumps and headers to line up.
 */
package com.mitera.bradelia.module.group.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.data.db.entry.GroupMemberBean;
import com.mitera.bradelia.module.group.adapter.GroupMemberListAdapter;
import com.mitera.bradelia.module.group.helper.GroupMemberListNavigator;
import com.mitera.bradelia.module.group.fragment.BaseMemberFragment;
import com.mitera.bradelia.module.login.views.CountrySectionItemDecorator;
import com.mitera.bradelia.module.login.views.QuickIndexView;
import com.mitera.bradelia.views.AppTitleView;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.util.Scale;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import java.util.Arrays;
import java.util.List;

import net.bradelia.api.GetInviteesListRequest;
import net.bradelia.api.GetInviteesListResponse;
import net.bradelia.base.BaseApiCallback;

public class GroupInviteesListActivity extends BaseActivity {
    private AppTitleView titleView;
    private RecyclerView recyclerView;
    private ImageView emptyView;
    private QuickIndexView quickIndexView;
    private MTextView overlayTextView;

    public static void start(Context context, long groupId) {
        Intent intent = new Intent(context, GroupInviteesListActivity.class);
        intent.putExtra(GroupMemberListNavigator.EXTRA_GROUP_ID, groupId);
        ActivityNavigator.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id is not kept in a field; it is passed straight into loadInvitees.
        long groupId = getIntent().getLongExtra(GroupMemberListNavigator.EXTRA_GROUP_ID, 0);
        setContentView(R.layout.activity_group_invitees_list);
        initViews();
        loadInvitees(groupId);
    }

    private void initViews() {
        titleView = findViewById(R.id.title_view);
        titleView.showBackButton();
        titleView.setTitle(getString(R.string.wiat_join_member));
        emptyView = findViewById(R.id.iv_empty);
        recyclerView = findViewById(R.id.rv_list);
        overlayTextView = findViewById(R.id.overlayView);
        quickIndexView = findViewById(R.id.quickIndexView);
        // The side index offers the same letters as BaseMemberFragment.INDEX_LETTERS, whether or
        // not any member uses a given letter.
        quickIndexView.setIndexer(Arrays.asList(BaseMemberFragment.INDEX_LETTERS));
        quickIndexView.setIndexTextColor(ContextCompat.getColor(this, R.color.text_c6));
        quickIndexView.setIndexTextSize(Scale.dip2px(this, 10));
    }

    private void loadInvitees(final long groupId) {
        GetInviteesListRequest request = new GetInviteesListRequest(
                new BaseApiCallback<GetInviteesListResponse>() {
                    @Override
                    public void onStart() {
                        showProgressDialog("正在获取列表");
                    }

                    @Override
                    public void onSuccess(HttpResponse2<GetInviteesListResponse> response) {
                        GetInviteesListResponse data = response.resp;
                        // A null body leaves the screen as initViews set it: no list, no empty
                        // image, and the plain title.
                        if (data != null) {
                            List<GroupMemberBean> list = GroupMemberBean.fromServerBeanList(data.invitees,
                                    groupId);
                            showMembers(list);
                            updateTitle(LList.getCount(list));
                        }
                    }

                    @Override
                    public void onComplete() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailed(ErrorReason errorReason) {
                        T.ss(errorReason.getErrReason());
                    }
                }
        );
        request.groupId = groupId;
        request.includeJoined = 0;
        HttpExecutor.execute(request);
    }

    private void updateTitle(int count) {
        // A zero count, or an empty list, keeps the plain title; 5 invitees would give the
        // count-formatted string with 5.
        if (count <= 0) {
            titleView.setTitle(getString(R.string.wiat_join_member));
            return;
        }
        titleView.setTitle(getString(R.string.wiat_join_member_with_count, count));
    }

    private void showMembers(final List<GroupMemberBean> members) {
        // In the empty branch no layout manager, decorator or adapter is set on the list.
        if (LList.isEmpty(members)) {
            emptyView.setVisibility(View.VISIBLE);
            quickIndexView.setVisibility(View.GONE);
        } else {
            quickIndexView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // RecyclerView
            final LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                    LinearLayoutManager.VERTICAL,
                    false/*不反转*/);
            recyclerView.setLayoutManager(layoutManager);
            final CountrySectionItemDecorator decorator = new CountrySectionItemDecorator(this);
            // Each header shows the member's prefix in upper case; an element that comes back null
            // gets an empty title.
            decorator.setSectionProvider(new CountrySectionItemDecorator.SectionTextProvider() {
                @Override
                public String getSectionTitle(int position) {
                    GroupMemberBean groupMemberBean = LList.getElement(members, position);
                    return groupMemberBean != null ? LText.toUpperCase(groupMemberBean.prefix) : "";
                }
            });
            decorator.setHeaderBackgroundColor(ContextCompat.getColor(this, R.color.app_common_bg));
            decorator.setTextColor(ContextCompat.getColor(this, R.color.text_c6));
            // Header height of 22dp, converted to pixels for this display.
            decorator.setSectionHeight(Scale.dip2px(this, 22));
            recyclerView.addItemDecoration(decorator);
            GroupMemberListAdapter adapter = new GroupMemberListAdapter(this, members);
            recyclerView.setAdapter(adapter);
            // Index View
            quickIndexView.setOnIndexChangeListener(new QuickIndexView.QuickIndexListener() {
                @Override
                public void onIndexChanged(int firstVisiblePosition, String text) {
                    // The overlay shows the touched letter even when no member matches it.
                    overlayTextView.setVisibility(View.VISIBLE);
                    overlayTextView.setText(text);
                    LinearLayoutManager layoutManager =
                            (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        int position = findPosition(text);
                        if (position >= 0) {
                            // Offset 0 puts the matched row at the top of the list.
                            layoutManager.scrollToPositionWithOffset(position, 0);
                        }
                    }
                }

                private int findPosition(String text) {
                    if (!TextUtils.isEmpty(text)) {
                        int size = members.size();
                        for (int index = 0; index < size; index++) {
                            GroupMemberBean bean = members.get(index);
                            // The index letter is lower-cased and compared exactly with prefix, so
                            // "B" finds the first member whose prefix is "b"; a prefix stored in
                            // upper case never matches.
                            if (bean != null && TextUtils.equals(text.toLowerCase(), bean.prefix)) {
                                return index;
                            }
                        }
                    }
                    // -1 for empty text or no match, and the caller then leaves the scroll
                    // position unchanged.
                    return -1;
                }

                @Override
                public void onIndexReleased() {
                    // The overlay is hidden only when the finger leaves the index.
                    overlayTextView.setVisibility(View.GONE);
                }
            });
        }
    }

}
