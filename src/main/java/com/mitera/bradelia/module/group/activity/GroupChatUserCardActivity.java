/*
 * Shows one group member's card as a list, loaded for the group and user ids carried by the
 * launching intent, and offers reporting plus an edit-card or start-chat button. onCreate reads
 * both ids, binds the views, then loadMemberInfo puts the adapter in its loading state and asks
 * GroupCardStore for the member info. On success the response is kept in memberInfo and the
 * adapter is refreshed. The title gets the member name, and only then are the report icon and
 * bottom button wired, so both exist only after a completed load. Comparing the viewed user with
 * UserManager.getUid() decides whether the report icon appears and what the bottom button does.
 */
package com.mitera.bradelia.module.group.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.dialog.BlacklistHelper;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.ContactCallback;
import com.mitera.bradelia.data.account.GroupCardStore;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.data.db.entry.GroupInfoBean;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.group.adapter.GroupChatUserCardAdapter;
import com.mitera.bradelia.views.AppTitleView;
import com.mitera.bradelia.views.MButton;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import net.bradelia.api.CreateOneOnOneGroupRequest;
import net.bradelia.api.CreateOneOnOneGroupResponse;
import net.bradelia.api.GetGroupMemberInfoResponse;
import net.bradelia.api.ReportGroupMemberRequest;
import net.bradelia.api.SuccessResponse;
import net.bradelia.base.BaseApiCallback;

public class GroupChatUserCardActivity extends BaseActivity {
    /**
     * Extra keys shared by start, which writes them, and onCreate, which reads them back.
     */
    public static final String USER_ID_EXTRA = AppConstants.appPrefix + ".USER_ID";
    public static final String GROUP_ID_EXTRA = AppConstants.appPrefix + ".GROUP_ID";
    private long userId;
    private long groupId;
    /**
     * Stays null until the member request succeeds; refreshAdapter hands it to the adapter on
     * every refresh, including the first one made before loading.
     */
    private GetGroupMemberInfoResponse memberInfo;
    private AppTitleView titleView;
    private RecyclerView recyclerView;
    private GroupChatUserCardAdapter adapter;
    private FrameLayout actionsLayout;
    private MButton actionButton;
    private MTextView errorTipView;

    public static void start(Context context, long userId, long groupId) {
        Intent intent = new Intent(context, GroupChatUserCardActivity.class);
        intent.putExtra(USER_ID_EXTRA, userId);
        intent.putExtra(GROUP_ID_EXTRA, groupId);
        ActivityNavigator.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra yields 0 for either id, and that 0 is still sent to the server.
        userId = intent.getLongExtra(USER_ID_EXTRA, 0);
        groupId = intent.getLongExtra(GROUP_ID_EXTRA, 0);
        setContentView(R.layout.activity_group_chat_user_card);
        initViews();
        // Must run after initViews, because refreshAdapter uses recyclerView and the callbacks use
        // titleView, actionsLayout and errorTipView.
        loadMemberInfo();
    }

    private void initViews() {
        titleView = findViewById(R.id.title_view);
        // The default back button is hidden and replaced by a left icon action that closes the
        // screen through ActivityNavigator.
        titleView.hideBackButton();
        titleView.setTitleStyle(1);
        titleView.setLeftAction("BACK_ICON", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityNavigator.finishActivity(GroupChatUserCardActivity.this);
            }
        });
        recyclerView = findViewById(R.id.rv_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        actionsLayout = findViewById(R.id.fl_actions);
        actionButton = findViewById(R.id.btn_action);
        errorTipView = findViewById(R.id.tv_error_tip);
        // Fades the title text in as the first row scrolls away, so the name shows in the bar once
        // the card header is no longer visible.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) GroupChatUserCardActivity.this.recyclerView.getLayoutManager();
                final int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                View firstVisibleChild = layoutManager.findViewByPosition(firstVisibleItemPosition);
                if (firstVisibleChild != null) {
                    final int itemHeight = firstVisibleChild.getHeight();
                    // Fraction of a row height scrolled past; e.g. position 0, height 200 and top
                    // -50 give (0*200+50)/200 = 0.25, while position 1, height 100 and top -20
                    // give 1.2. The current row's height stands in for every earlier row.
                    float scrolledY = (firstVisibleItemPosition * itemHeight - firstVisibleChild.getTop()) * 1.0f / itemHeight;
                    // Clamps to the alpha range 0..1, so the 1.2 above becomes fully opaque.
                    if (scrolledY <= 0) {
                        scrolledY = 0;
                    } else if (scrolledY >= 1f) {
                        scrolledY = 1f;
                    }
                    titleView.getTitleTextView().setAlpha(scrolledY);
                }
            }
        });
    }

    private void loadMemberInfo() {
        // On the first call this creates the adapter with a still-null memberInfo.
        refreshAdapter(1); // 加载中
        GroupCardStore
                .getInstance()
                .requestMemberInfo(groupId, userId, new ContactCallback<GetGroupMemberInfoResponse>() {
                    @Override
                    public void onSuccess(GetGroupMemberInfoResponse response) {
                        memberInfo = response;
                        refreshAdapter(0); // 加载成功
                        // The title is set only when both the response and its member are present;
                        // the adapter refresh above runs regardless.
                        if (memberInfo != null && memberInfo.member != null) {
                            titleView.setTitle(memberInfo.member.name);
                        }
                        // Both actions are wired only here, after a successful load, and never on
                        // failure.
                        initReportAction();
                        initBottomButton();
                    }

                    @Override
                    public void onFailed(ErrorReason errorReason) {
                        int code = errorReason.getErrCode();
                        switch (code) {
                            // For this code the server text goes into errorTipView instead of a
                            // toast, and the adapter is not refreshed, so it keeps the loading
                            // state set before the request.
                            case 7001:
                                errorTipView.setVisibility(View.VISIBLE);
                                errorTipView.setText(errorReason.getErrReason());
                                break;
                            default:
                                // Every other error code shows a toast and switches the adapter to
                                // its failed state.
                                T.ss(errorReason.getErrReason());
                                refreshAdapter(2); // 加载失败
                                break;
                        }
                    }
                });
    }

    /**
     * Creates and attaches the adapter on the first call; later calls push the current memberInfo
     * and state into the same adapter and redraw every row.
     */
    private void refreshAdapter(int state) {
        if (adapter == null) {
            adapter = new GroupChatUserCardAdapter(this, memberInfo, state);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.updateData(memberInfo, state);
            adapter.notifyDataSetChanged();
        }
    }

    private void showReportOptions() {
        BlacklistHelper helper = new BlacklistHelper();
        helper.setListener(new BlacklistHelper.BlacklistListener() {
            @Override
            public void onSelected(int action, long flag, long userId, long values) {
                // Logs the chosen action, then sends the report with the selected values.
                EventTracker.reportWithParam("F1g_detail_black_index", "n", "" + action);
                reportMember(values);
            }
        });
        helper.show(GroupChatUserCardActivity.this, userId, 0);
    }

    /**
     * values is sent as the request scope, along with the current group and the viewed user.
     */
    private void reportMember(long values) {
        ReportGroupMemberRequest request = new ReportGroupMemberRequest(
                new BaseApiCallback<SuccessResponse>() {
                    @Override
                    public void onSuccess(HttpResponse2<SuccessResponse> response) {
                        // The completion and failure callbacks are empty, so only a successful
                        // report gives the user any feedback.
                        T.ss("举报已提交");
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onFailed(ErrorReason errorReason) {
                    }
                }
        );
        // The request fields are filled after construction and must be set before execute.
        request.groupId = groupId;
        request.scope = values;
        request.userId = userId;
        HttpExecutor.execute(request);
    }

    private void initReportAction() {
        // No report icon on one's own card.
        if (userId != UserManager.getUid()) {
            titleView.setRightAction("REPORT_ICON", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showReportOptions();
                    // The analytics event is saved after the options are shown, with the group id
                    // as p and the viewed user id as p2.
                    Analytics
                            .create()
                            .setAction("group-report-member")
                            .addParam("p", String.valueOf(groupId))
                            .addParam("p2", userId + "")
                            .save();
                }
            });
        }
    }

    private void initBottomButton() {
        // Called only from the success callback, so the action area shows only after the member
        // info has loaded.
        actionsLayout.setVisibility(View.VISIBLE);
        // 按钮文字, 如果是自己就显示"编辑名片", 如果是非自己的就显示"发起会话"
        actionButton.setText(userId == UserManager.getUid() ? "编辑名片" : "发起会话");
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the uid again at click time rather than reusing the label choice.
                if (userId == UserManager.getUid()) {
                    // 编辑名片
                    Analytics
                            .create()
                            .setAction("group-modify-card")
                            .addParam("p2", "1")
                            .save();
                    EditGroupChatUserCardActivity.start(GroupChatUserCardActivity.this);
                } else {
                    // 发起会话
                    createOneOnOneGroup();
                }
            }
        });
    }

    /**
     * onStart shows a progress dialog and onComplete dismisses it, so the dialog closes on success
     * and on failure alike.
     */
    private void createOneOnOneGroup() {
        CreateOneOnOneGroupRequest request = new CreateOneOnOneGroupRequest(
                new BaseApiCallback<CreateOneOnOneGroupResponse>() {
                    @Override
                    public void onStart() {
                        showProgressDialog("正在创建群");
                    }

                    @Override
                    public void onSuccess(HttpResponse2<CreateOneOnOneGroupResponse> response) {
                        CreateOneOnOneGroupResponse data = response.resp;
                        // Without a group in the response nothing happens besides closing the
                        // dialog; no chat is opened.
                        if (data != null && data.group != null) {
                            GroupInfoBean groupInfoBean = GroupInfoBean.fromServerGroupInfoBean(data
                                    .group);
                            // Stamps the current time as the last chat time before storing, so the
                            // stored record carries that time when the chat screen opens.
                            groupInfoBean.lastChatTime = System.currentTimeMillis();
                            GroupCardStore.getInstance().insertOrUpdateGroup(groupInfoBean);
                            // 跳转到群聊界面
                            GroupChatActivity.start(GroupChatUserCardActivity.this, data
                                    .group.groupId);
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
        request.userId = userId; // 对方的ID
        request.fromGroupId = groupId; // 来自于哪个群
        HttpExecutor.execute(request);
    }

}
