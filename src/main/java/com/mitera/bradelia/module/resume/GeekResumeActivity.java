/*
 * Shows the resume of a single geek. onCreate reads a ParamBean from the intent and adds one of
 * two fragments to fl_container: the secret pager fragment for an advance-search geek, or the
 * normal pager fragment otherwise. Clicks on the title bar (GeekTitleActionView) and the bottom
 * panel (ChatActionPanel) are forwarded to ResumeActionPresenter. The presenter drives those views
 * back through the ResumeActionView methods. The fragments report geek, param and contact changes
 * through listener methods that this activity passes on to the presenter. ResumeBroadcastHelper is
 * registered in onCreate and unregistered in onDestroy, and it delivers onIdReceived and
 * onStatusReceived.
 */
package com.mitera.bradelia.module.resume;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.CommonDialog;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.login.entity.GeekBean;
import com.mitera.bradelia.module.login.session.LoginGuard;
import com.mitera.bradelia.module.resume.actions.ResumeActionPresenter;
import com.mitera.bradelia.module.resume.actions.ResumeActionView;
import com.mitera.bradelia.module.resume.fragment.GeekResumePagerFragment;
import com.mitera.bradelia.module.resume.fragment.GeekResumeSecretPagerFragment;
import com.mitera.bradelia.module.resume.holder.ChatActionPanel;
import com.mitera.bradelia.module.resume.holder.GeekTitleActionView;
import com.mitera.bradelia.module.resume.listener.ResumeBroadcastHelper;
import com.mitera.bradelia.module.resume.listener.ResumeEventListener;
import com.zalsara.lbase.util.SP;
import com.zalsara.lbase.util.Scale;
import com.zalsara.lbase.widget.T;

import net.bradelia.api.bean.ServerAdvanceSearchBean;
import net.bradelia.api.bean.ServerBlockDialog;
import net.bradelia.api.bean.ServerBlockPage;

/**
 * 牛人详情
 */
public class GeekResumeActivity extends BaseActivity implements View.OnClickListener, ResumeActionView, ResumeEventListener {
    //标题栏
    private GeekTitleActionView titleView;
    /**
     * Bound to this activity's views with this activity as the click listener. It holds the chat,
     * reject, continue-chat and call-tip views that updateChatButton and onAdvanceSearch toggle.
     */
    private ChatActionPanel titleHolder;

    //页面参数
    private ParamBean param;
    /**
     * At most one of these two fragments is set, depending on param.isAdvanceSearchGeek(). The
     * other stays null, and showDialog and onChatStarted test for that.
     */
    private GeekResumePagerFragment pagerFragment;
    private GeekResumeSecretPagerFragment secretPagerFragment;
    //给页面添加观察者
    private ResumeBroadcastHelper pageHelper;
    //控制器，处理业务逻辑
    private ResumeActionPresenter presenter;

    /**
     * The ParamBean travels as a serializable extra under AppConstants.dataEntity, which is the
     * key onCreate reads.
     */
    public static void start(Context context, ParamBean param) {
        Intent intent = new Intent(context, GeekResumeActivity.class);
        intent.putExtra(AppConstants.dataEntity, param);
        ActivityNavigator.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a ParamBean the activity shows a toast and finishes. The early return leaves the
        // presenter, the views and pageHelper unset, which is why onDestroy checks pageHelper for
        // null.
        param = (ParamBean) getIntent().getSerializableExtra(AppConstants.dataEntity);
        if (param == null) {
            // 应该是意外情况
            T.ss("数据错误");
            ActivityNavigator.finishActivity(this);
            return;
        }

        initPageHelper();
        presenter = new ResumeActionPresenter(this, this);
        setContentView(R.layout.activity_geek_resume);
        // initTitleBar must follow setContentView because it looks up views with findViewById.
        initTitleBar();
        addPagerFragment();
    }

    private void initPageHelper() {
        pageHelper = new ResumeBroadcastHelper(this, this);
        pageHelper.register();
    }

    private void initTitleBar() {
        titleView = (GeekTitleActionView) findViewById(R.id.title_action_view);
        titleHolder = new ChatActionPanel();
        titleHolder.bindViews(this, this);
    }

    /**
     * The same ParamBean is handed to the fragment in a Bundle. commitAllowingStateLoss keeps the
     * commit from throwing if the state has already been saved.
     */
    private void addPagerFragment() {
        Bundle bundle = new Bundle();
        bundle.putSerializable(AppConstants.dataEntity, param);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // param is non-null here because onCreate returns early otherwise, so only the geek type
        // picks the fragment.
        if (param != null && param.isAdvanceSearchGeek()) {
            secretPagerFragment = GeekResumeSecretPagerFragment.newInstance(bundle);
            secretPagerFragment.setActionListener(this);
            ft.add(R.id.fl_container, secretPagerFragment);
        } else {
            pagerFragment = GeekResumePagerFragment.newInstance(bundle);
            pagerFragment.setCallback(this);
            ft.add(R.id.fl_container, pagerFragment);
        }
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The login security check runs each time the activity returns to the foreground.
        LoginGuard.getInstance().handleSecurityCheck();
    }

    @Override
    public void showFavorAction(int visibility, boolean interested) {
        // The favor icon's click does the same as the iv_favor case in onClick: it toggles
        // interest through the presenter.
        titleView.setFavorStateAction(visibility, interested, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.toggleInterest();
            }
        });
    }

    @Override
    public void showInstructionAction(int visibility, String url) {
        titleView.setInstructionAction(visibility, url);
    }

    @Override
    public void showShareAction(int visibility) {
        titleView.setShareAction(visibility, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.shareResume();
            }
        });
    }

    @Override
    public void showReportAction(int visibility) {
        titleView.setReportAction(visibility, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.reportBlacklist();
            }
        });
    }

    @Override
    public void setTitleActionsClickable(boolean enable) {
        titleView.setActionsClickable(enable);
    }

    @Override
    public void setChatButtonsClickable(boolean enable) {
        titleHolder.setButtonsClickable(enable);
    }

    @Override
    public void setTitleText(String title) {
        titleView.setTitleText(title);
    }

    @Override
    public void setTitleAvatar(String avatarUrl, boolean hasFriend) {
        titleView.setTitleAvatar(avatarUrl, hasFriend);
    }

    @Override
    public void onScoreChanged(float score, GeekBean geekBean, boolean hasOnlineResume) {
        // Uses the presenter's param rather than the field, because updateParam replaces the param
        // only in the presenter.
        titleView.updateForGeek(score, geekBean, presenter.getParam(), hasOnlineResume);
    }

    @Override
    public void updateGeek(GeekBean geekBean) {
        // Fragment callbacks are forwarded so the presenter always works with the latest geek,
        // param and contact.
        presenter.updateGeek(geekBean);
    }

    @Override
    public void updateParam(ParamBean param) {
        presenter.updateParam(param);
    }

    @Override
    public void updateContact(ContactBean contactBean) {
        presenter.updateContact(contactBean);
    }

    @Override
    public boolean showBlockDialog(ServerBlockDialog blockDialog) {
        return presenter.showBlockDialog(blockDialog);
    }

    @Override
    public boolean showBlockPage(ServerBlockPage page, long startChatTime) {
        return presenter.showBlockPage(page, startChatTime);
    }

    @Override
    public boolean isBlockDialogShown(ServerBlockDialog blockDialog) {
        return presenter.isBlockDialogShown(blockDialog);
    }

    @Override
    public boolean isBlockPageShown(ServerBlockPage blockPage, long startChatTime) {
        return presenter.isBlockPageShown(blockPage, startChatTime);
    }

    @Override
    public void showRejectState(boolean rejected) {
        // The panel switches to its reject state, and the rejected flag is handed to the presenter
        // as its interested state.
        titleHolder.showRejectState();
        presenter.setInterestedState(rejected);
    }

    @Override
    public void onCreateFailed() {
    }

    @Override
    public void showChatState() {
        titleHolder.showChatState();
        presenter.updateChatButtonText();
    }

    @Override
    public void onAdvanceSearch(long jobId, boolean showCallAction, ServerAdvanceSearchBean advanceSearch) {
        titleHolder.showCallState();
        titleHolder.callActionView.bind(jobId, showCallAction, advanceSearch, presenter.getParam(), presenter.getSecurityId());

        // The tip bubble is only considered when there is advance-search data, no job (jobId <=
        // 0), no call action, no fetched geek info and no earlier use. Otherwise the bubble's
        // visibility is left as it was.
        if (advanceSearch != null && jobId <= 0 && !showCallAction && !advanceSearch.geekInfoSuccess && !advanceSearch.alreadyUsed) {
            // The flag is stored per user id. It defaults to true until the user taps iv_call_tip,
            // which stores false.
            boolean needPopup = SP.get().getBoolean(AppConstants.advanceSearchPopupKey + UserManager.getUid(), true);
            String popText = advanceSearch.popText;
            if (!TextUtils.isEmpty(advanceSearch.popText) && needPopup) {
                titleHolder.callTipBubble.setVisibility(View.VISIBLE);
                // The arrow position is half of the display width minus 80dp, or half of 80dp. For
                // example, on a 1080px-wide screen at scale 3, 80dp is 240px, giving (1080 - 240)
                // / 2 = 420 when callGeekCount > 0 and 120 otherwise.
                if (advanceSearch.callGeekCount > 0) {
                    int maxWidth = (App.get().getDisplayWidth() - Scale.dip2px(this, 80));
                    titleHolder.callTipBubble.setArrowPosition(maxWidth / 2);
                } else {
                    int maxWidth = Scale.dip2px(this, 80);
                    titleHolder.callTipBubble.setArrowPosition(maxWidth / 2);
                }
                titleHolder.callTipText.setText(popText);
            } else {
                titleHolder.callTipBubble.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void updateChatButton(boolean isActive, int chatStatus) {
        // isActive takes priority over chatStatus. When the geek is inactive, a status other than
        // 1 or 2 leaves the panel unchanged.
        if (isActive) {
            titleHolder.chatLayout.setVisibility(View.GONE);

            titleHolder.rejectLayout.setVisibility(View.VISIBLE);
            titleHolder.rejectButton.setVisibility(View.VISIBLE);
            titleHolder.rejectButton.setActiveStyle();
            titleHolder.rejectButton.setText(R.string.detail_geek_reject_on);

            titleHolder.continueChatButton.setVisibility(View.GONE);
        } else if (chatStatus == 1) {
            titleHolder.rejectLayout.setVisibility(View.GONE);

            titleHolder.chatLayout.setVisibility(View.VISIBLE);
            presenter.updateChatButtonText();
        } else if (chatStatus == 2) {
            titleHolder.rejectLayout.setVisibility(View.VISIBLE);

            titleHolder.chatLayout.setVisibility(View.GONE);
            titleHolder.rejectButton.setText(R.string.detail_geek_reject_off);
            titleHolder.rejectButton.setTextColor(ContextCompat.getColor(this, R.color.app_green));
            titleHolder.rejectButton.setInactiveStyle();
            titleHolder.continueChatButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setChatButtonText(int resId) {
        titleHolder.chatButton.setText(resId);
    }

    @Override
    public void onChatStarted() {
        // Only the secret fragment reloads when a chat starts.
        if (secretPagerFragment != null) {
            secretPagerFragment.loadIfVisible();
        }
    }

    @Override
    public void showDialog(String message, String buttonText) {
        // The dialog is shown only in normal-geek mode. Its confirm button opens chat only if the
        // presenter reports the geek as a friend.
        if (pagerFragment != null) {
            pagerFragment.loadIfVisible();
            new CommonDialog.Builder(this).setSimpleType()
                    .setTitle(message)
                    .setMessage(buttonText)
                    .setConfirmButtonRes(R.string.string_see, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (presenter.isFriend()) {
                                presenter.startChatActivity();
                            }
                        }
                    }).create().show();
        }
    }

    /**
     * Handles the clicks of the views bound through ChatActionPanel.bindViews. Each action is
     * delegated to the presenter except back and the call tip.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_continue_chat:
                presenter.openChatPage();
                break;
            case R.id.iv_back:
                ActivityNavigator.finishActivity(GeekResumeActivity.this);
                break;
            case R.id.btn_chat:
                presenter.onChatClicked();
                break;
            case R.id.iv_favor:
                presenter.toggleInterest();
                break;
            case R.id.iv_report:
                presenter.reportBlacklist();
                break;
            case R.id.iv_share:
                presenter.shareResume();
                break;
            case R.id.iv_call_tip:
                // Hiding the bubble also stores false under the per-user key, so onAdvanceSearch
                // does not pop it again for this user.
                if (titleHolder.callTipBubble.getVisibility() == View.VISIBLE) {
                    titleHolder.callTipBubble.setVisibility(View.GONE);
                    SP.get().putBoolean(AppConstants.advanceSearchPopupKey + UserManager.getUid(), false);
                }
                break;
            case R.id.btn_reject:
                presenter.requestContactStatus();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the presenter, whatever the resultCode.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // pageHelper is null when onCreate finished early.
        if (pageHelper != null) {
            pageHelper.unregister();
        }
    }

    @Override
    public void onIdReceived(long uid) {
        // When the id broadcast names this geek, the friend flags are set and the chat button text
        // is refreshed.
        if (param != null && param.userId == uid) {
            presenter.markFriend();
            presenter.markFriendEver();
            presenter.updateChatButtonText();
        }
    }

    @Override
    public void onStatusReceived(boolean isInterest, long geekId) {
        // Broadcasts arrive only after registration, which happens after onCreate has confirmed
        // param is non-null.
        if (param.expectId == geekId) {
            presenter.setInterestedState(isInterest);
        }
    }
}
