/*
 * Lets the user pick people on two swipeable pages, colleagues and phone contacts, and sends one
 * invitation request for the whole pick. The fragments report each tap to this activity through
 * MemberSelectListener. The activity keeps the chosen user ids in one set, echoes each change to
 * both pages so they agree, and updates the invite button's count and enabled state. Tapping the
 * button joins the ids and posts them with the group and inviter ids; success closes the screen.
 */
package com.mitera.bradelia.module.group.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.group.bean.SelectableMember;
import com.mitera.bradelia.module.group.fragment.BaseMemberFragment;
import com.mitera.bradelia.module.group.fragment.ColleagueFragment;
import com.mitera.bradelia.module.group.fragment.ContactFragment;
import com.mitera.bradelia.module.group.listener.MemberSelectListener;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import net.bradelia.api.InviteUsersToGroupRequest;
import net.bradelia.base.BaseApiCallback;
import net.bradelia.api.SuccessResponse;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Invites colleagues or phone contacts into a group: the user picks them on two pages and sends
 * the invitation once.
 */
public class InviteMemberActivity extends BaseActivity implements MemberSelectListener, View.OnClickListener {

    private long groupId;
    /**
     * Insertion order is kept, so ids go to the server in the order they were picked, and a user
     * picked on both pages is held only once.
     */
    private final Set<Long> selected = new LinkedHashSet<>();
    /**
     * Fragments are indexed by pager position: 0 is colleagues, 1 is contacts.
     */
    private BaseMemberFragment[] pages;
    private TextView inviteButton;

    public static void start(Context context, long groupId) {
        Intent intent = new Intent(context, InviteMemberActivity.class);
        intent.putExtra(AppConstants.dataId, groupId);
        ActivityNavigator.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupId = getIntent().getLongExtra(AppConstants.dataId, 0);
        setContentView(R.layout.activity_invite_member);
        setTitleWithBack(getString(R.string.group_invite_title), true);
        // A missing group id becomes 0 and is passed to both pages.
        pages = new BaseMemberFragment[]{ColleagueFragment.newInstance(groupId), ContactFragment.newInstance(groupId)};
        ViewPager pager = (ViewPager) findViewById(R.id.vp_members);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After the activity is recreated, the FragmentManager hands back the fragment it
                // already holds instead of calling getItem. The array is therefore updated to that
                // instance; otherwise setMemberSelected would reach a fragment that is not on
                // screen.
                BaseMemberFragment page = (BaseMemberFragment) super.instantiateItem(container, position);
                pages[position] = page;
                return page;
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return pages[position].getTitle(InviteMemberActivity.this);
            }
        });
        inviteButton = (TextView) findViewById(R.id.btn_invite);
        inviteButton.setOnClickListener(this);
        refreshButton();
    }

    private void refreshButton() {
        // The count of picked ids goes into the button label, and the button is disabled while
        // nothing is picked; three picks, for example, show 3 and enable it.
        inviteButton.setText(getString(R.string.group_invite_button, selected.size()));
        inviteButton.setEnabled(!selected.isEmpty());
    }

    /**
     * A member picked on one page is picked on the other page too.
     */
    @Override
    public boolean onMemberSelectedChanged(SelectableMember member) {
        // The set follows the state the member already carries, so adding an id twice or removing
        // an absent one leaves the set unchanged.
        if (member.isSelected) {
            selected.add(member.userId);
        } else {
            selected.remove(member.userId);
        }
        // Both pages are told, including the one the tap came from.
        for (BaseMemberFragment page : pages) {
            page.setMemberSelected(member.userId, member.isSelected);
        }
        refreshButton();
        // Returning true accepts every change.
        return true;
    }

    @Override
    public void onClick(View v) {
        // Also returns early if the click arrives while nothing is picked, even though the button
        // is disabled in that state.
        if (selected.isEmpty()) return;
        // Ids are joined with commas and no trailing separator: picks 12 then 7 give "12,7".
        StringBuilder ids = new StringBuilder();
        for (Long id : selected) {
            if (ids.length() > 0) ids.append(',');
            ids.append(id);
        }
        InviteUsersToGroupRequest request = new InviteUsersToGroupRequest(new BaseApiCallback<SuccessResponse>() {
            @Override
            public void onStart() {
                showProgressDialog("正在邀请");
            }

            @Override
            public void onSuccess(HttpResponse2<SuccessResponse> response) {
                // On success the user is told and the screen closes; on failure the server's
                // reason is shown and the selection stays for another try.
                T.ss(R.string.group_invite_sent);
                finish();
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }

            @Override
            public void onFailed(ErrorReason reason) {
                T.ss(reason.getErrReason());
            }
        });
        request.groupId = String.valueOf(groupId);
        request.inviterId = String.valueOf(UserManager.getUserId());
        request.userIds = ids.toString();
        HttpExecutor.execute(request);
    }
}
