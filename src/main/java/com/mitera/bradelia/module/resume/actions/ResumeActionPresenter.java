/*
 * Drives the actions on a resume detail page and reports their results to a ResumeActionView:
 * starting or resuming a chat, like and unlike, blacklist reports, sharing, checking contact
 * status and showing block prompts. The page first pushes its current GeekBean, ParamBean and
 * ContactBean in through the update methods. Most actions read those fields and return early when
 * param (or geek or contact) is null, so the updates must come first. Relation flags live on the
 * geek's relationInfoBean and are changed in place, so later checks such as updateChatButtonText
 * see the new state. Chat starts go to ChatBaseActivity, and onActivityResult reacts to request
 * codes 10001 and 200.
 */
package com.mitera.bradelia.module.resume.actions;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.BlockDialogManager;
import com.mitera.bradelia.common.InterestActionHelper;
import com.mitera.bradelia.common.SwitchManager;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.dialog.BlacklistHelper;
import com.mitera.bradelia.common.share.ShareAction;
import com.mitera.bradelia.common.share.ShareBuilder;
import com.mitera.bradelia.common.share.ShareHelper;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.contact.ContactOperator;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.contacts.activity.ChatBaseActivity;
import com.mitera.bradelia.module.contacts.activity.ReportEvidenceActivity;
import com.mitera.bradelia.module.contacts.activity.SendResumeToMateActivity;
import com.mitera.bradelia.module.contacts.entity.actions.SimpleCallback;
import com.mitera.bradelia.module.login.entity.GeekBean;
import com.mitera.bradelia.module.login.entity.ShareTextBean;
import com.mitera.bradelia.module.pay.entity.PayResult;
import com.mitera.bradelia.module.share.SharePanel;
import com.mitera.bradelia.module.share.linteners.ShareCallback;
import com.mitera.bradelia.module.share.linteners.ShareType;
import com.mitera.bradelia.views.BackOutUnfitLayoutView;
import com.zalsara.lbase.widget.T;

import java.io.Serializable;

import net.bradelia.api.bean.ServerBlockDialog;
import net.bradelia.api.bean.ServerBlockPage;
import net.bradelia.api.bean.ServerGeekCommonBizInfoBean;

public class ResumeActionPresenter {

    private ResumeActionView view;
    private Activity activity;

    private ParamBean param;
    private GeekBean geek;
    private ContactBean contact;

    /**
     * Sends the like and cancel requests for toggleInterest and calls back through
     * ActionCallback.onDone.
     */
    private InterestActionHelper interestHelper;
    /**
     * Built once in the constructor. Each show and is-shown call below overwrites the block dialog
     * or block page data it holds before displaying anything.
     */
    private BlockDialogManager blockDialogManager;

    public ResumeActionPresenter(Activity activity, ResumeActionView view) {
        this.activity = activity;
        this.view = view;

        interestHelper = new InterestActionHelper(activity, view);
        blockDialogManager = new BlockDialogManager(activity);
    }

    public void updateGeek(GeekBean geek) {
        this.geek = geek;
    }

    public void updateParam(ParamBean param) {
        this.param = param;
    }

    public void updateContact(ContactBean contactBean) {
        this.contact = contactBean;
    }

    /**
     * Does nothing while the geek or its relationInfoBean is missing, so a flag set before the
     * geek loads is dropped.
     */
    public void setInterested(boolean interested) {
        if (this.geek != null && this.geek.relationInfoBean != null) {
            this.geek.relationInfoBean.isInterested = interested;
        }
    }

    /**
     * Reads the flag through the geek, so it is false whenever no geek has been set yet.
     */
    public boolean isInterested() {
        return this.geek != null && this.geek.isInterested();
    }

    public boolean isFriend() {
        return this.geek != null && this.geek.isFriend();
    }

    /**
     * After this, onChatClicked takes the job-check path instead of the block checks, and
     * startChatActivity passes setFlag(false).
     */
    public void markFriend() {
        if (this.geek != null && this.geek.relationInfoBean != null) {
            this.geek.relationInfoBean.isFriend = true;
        }
    }

    /**
     * Sets isFriendEver. isFriendEver() reads it, which switches the chat button to the continue
     * text and enables the continue-chat event in onChatClicked.
     */
    public void markFriendEver() {
        if (this.geek != null && this.geek.relationInfoBean != null) {
            this.geek.relationInfoBean.isFriendEver = true;
        }
    }

    public boolean isFriendEver() {
        return this.geek != null && this.geek.isFriendEver();
    }

    /**
     * Reports false when there is no manager.
     */
    public boolean isBlockDialogDelayed() {
        return this.blockDialogManager != null && this.blockDialogManager.isDialogDelayed();
    }

    public ParamBean getParam() {
        return this.param;
    }

    //确保这个字段有值
    public String getSecurityId() {
        // Returns "" only when the geek or bizInfoBean is absent; otherwise it returns securityId
        // as stored, which this code does not check for null.
        if (this.geek != null && this.geek.bizInfoBean != null) {
            return this.geek.bizInfoBean.securityId;
        }
        return "";
    }

    private boolean isVipGeek() {
        return this.geek != null
                && this.geek.bizInfoBean != null
                && this.geek.bizInfoBean.isVipContact();
    }

    /**
     * 更新按钮状态
     */
    public void updateChatButtonText() {
        // The VIP text takes priority over the continue text. For example, a VIP contact who was a
        // friend before still gets string_vip_contact_start_chat.
        int resId = isVipGeek()
                ? R.string.string_vip_contact_start_chat
                : isFriendEver()
                ? R.string.continue_chat
                : R.string.chat_now;
        view.setChatButtonText(resId);
    }

    /**
     * Passes like as the first argument of updateChatButton, which the view declares as isFriend,
     * together with param.operation. Does nothing until a param is set.
     */
    public void setInterestedState(boolean like) {
        if (this.param == null) return;
        view.updateChatButton(like, this.param.operation);
    }

    /**
     * Friends skip the block checks and go straight to the job check. Non-friends can be stopped
     * by a block page or dialog first.
     */
    public void onChatClicked() {
        if (isFriend()) {
            handleChatWithJobCheck();
        } else {
            handleNewChat();
        }

        //续聊统计
        if (this.param != null && this.isFriendEver()) {
            Analytics.create()
                    .setAction("detail-geek-addfriend-continue")
                    .addParam("p", String.valueOf(this.param.userId))
                    .addParam("p2", String.valueOf(this.param.jobId))
                    .addParam("p3", String.valueOf(this.param.expectId))
                    .addParam("p4", String.valueOf(this.param.lid))
                    .addParam("p5", this.isFriend() ? "2" : "1")
                    .send();
        }
    }

    private void handleChatWithJobCheck() {
        EventTracker.reportWithParam("F1b_geek_chat", null, null);
        // Counts only the jobs that filterValidJobs keeps. With zero valid jobs the user gets a
        // toast and no chat opens.
        int jobSize = UserManager.filterValidJobs(UserManager.getJobList()).size();
        if (jobSize <= 0) {
            T.ss("暂无有效职位");
            return;
        }

        startChatActivity();
    }

    private void handleNewChat() {
        if (!isFriend() && this.geek != null) {
            // The block page is tried first. Because of the short-circuit, the block dialog is
            // only tried when no page was shown, and either one returning true stops the chat.
            boolean blocked = view.showBlockPage(geek.blockPage, param.jobId)
                    || view.showBlockDialog(geek.blockInfo);
            if (blocked) return;
        }

        EventTracker.reportWithParam("F1b_geek_newchat", null, null);
        int jobSize = UserManager.filterValidJobs(UserManager.getJobList()).size();
        if (jobSize <= 0) {
            T.ss("暂无有效职位");
            return;
        }
        startChatActivity();
    }

    /**
     * Needs param for the ids. The current interest state decides between cancel and like.
     */
    public void toggleInterest() {
        if (this.param == null) return;

        long friendId = this.param.userId;
        long expectId = this.param.expectId;
        long jobId = this.param.jobId;
        String lid = this.param.lid;
        if (isInterested()) {//取消
            interestHelper.cancelGeekLike(friendId, expectId, jobId, lid, getSecurityId(), new InterestActionHelper.ActionCallback() {
                @Override
                public void onDone() {
                    // The local flag and the favor button change only inside onDone, so they stay
                    // as they were until the helper calls back.
                    setInterested(false);
                    // Both branches pass View.VISIBLE; only the interested flag differs.
                    view.showFavorAction(View.VISIBLE, false);
                }
            });
        } else {//喜欢
            interestHelper.likeGeek(friendId, expectId, jobId, lid, getSecurityId(), new InterestActionHelper.ActionCallback() {
                @Override
                public void onDone() {
                    setInterested(true);
                    view.showFavorAction(View.VISIBLE, true);
                }
            });
        }
    }


    public void reportBlacklist() {
        if (this.param == null) return;

        //添加日志收集
        EventTracker.reportWithParam("F1b_detail_black", null, null);

        BlacklistHelper blacklistHelper = new BlacklistHelper();
        blacklistHelper.setListener(new BlacklistHelper.BlacklistListener() {
            @Override
            public void onReasonSelected(int id, long geekId, long jobId, long bossId) {
                // Logs the chosen reason id, then opens the evidence page with the ids the helper
                // reports back.
                EventTracker.reportWithParam("F1b_detail_black_index", "n", id + "");
                ReportEvidenceActivity.start(activity, geekId, jobId, bossId);
            }
        });
        // The reason list is keyed on the viewed user's id and the expect id from param.
        blacklistHelper.showReasons(activity, this.param.userId, this.param.expectId);
    }


    public void shareResume() {
        // This event is logged before the null checks, so it is sent even when no share panel
        // appears.
        EventTracker.reportWithParam("F1b_geek_share", null, null);
        if (this.geek == null || this.param == null) return;

        final ServerGeekCommonBizInfoBean commonBizInfo = this.geek.bizInfoBean;
        if (commonBizInfo == null) return;

        final ShareTextBean shareTextBean = commonBizInfo.getShareTextBean();
        if (shareTextBean == null) return;

        final long friendId = this.param.userId;
        final long jobId = this.param.jobId;
        final long expectId = this.param.expectId;
        final String secretUserId = this.param.secretUserId;
        // Logs whether the user is sharing their own resume or someone else's. Nothing is logged
        // when friendId is 0 or negative.
        if (friendId > 0) {
            if (friendId == UserManager.getUserId()) {
                Analytics.create().setAction("shgo").addParam("p2", "self_cv").send();
            } else {
                Analytics.create().setAction("shgo").addParam("p2", "tosee_cv").addParam("p4", String.valueOf(friendId)).send();
            }
        }

        ShareAction shareAction;
        // The switch picks the ShareBuilder flow (true) or the older ShareHelper flow (false).
        // Both produce the ShareAction that the panel below uses.
        boolean isNew = SwitchManager.isFlag32Enabled();
        if (isNew) {
            // The cast requires the activity to be a BaseActivity; any other Activity throws
            // ClassCastException here.
            shareAction = ShareBuilder.of((BaseActivity) activity)
                    .setSourceId(ShareBuilder.buildSourceId(
                            String.valueOf(jobId),
                            String.valueOf(friendId),
                            String.valueOf(expectId),
                            "2",
                            String.valueOf(secretUserId)))
                    .setTitle(shareTextBean.wxTitle)
                    .setContent(shareTextBean.wxDesc)
                    .setTargetUrl(commonBizInfo.shareUrl)
                    .setSummary(shareTextBean.smsTitle)
                    .setListener(new ShareAction.ShareListener() {
                        @Override
                        public void onStart(ShareType type) {}

                        @Override
                        public void onComplete(ShareType type, boolean success, String detailCode) {
                            if (success) {
                                // Reports friendId when it is positive and secretUserId otherwise.
                                // For example, with friendId 0 the secretUserId string is sent.
                                ShareBuilder.reportShared(String.valueOf(friendId > 0 ? friendId : secretUserId));
                            }
                        }
                    }).build();
        } else {
            ShareHelper.Builder shareBuilder = ShareHelper.Builder.of(activity);
            shareBuilder.setTitleAndContent(shareTextBean.wxTitle, shareTextBean.wxDesc);
            shareBuilder.setSummary(shareTextBean.smsTitle);
            shareBuilder.setTargetUrl(commonBizInfo.shareUrl);
            // Uses the server share image. The head image argument is 0 when the geek is blurred
            // and userHeadImg otherwise.
            shareBuilder.setImage(commonBizInfo.shareImgUrl, (geek.isBlur ? 0 : geek.userHeadImg));
            shareBuilder.setListener(new ShareAction.ShareListener() {
                @Override
                public void onStart(ShareType type) {}

                @Override
                public void onComplete(ShareType type, boolean success, String detailCode) {
                    // Closes any progress dialog first, whatever the outcome of the share.
                    view.dismissProgressDialog();
                    // Success on the logged-in user's own resume logs "self_cv". Any other
                    // successful share logs "tosee_cv" with geek.userId; failures log nothing.
                    if (success && friendId > 0 && friendId == UserManager.getUserId()) {
                        Analytics.create().setAction("shok").addParam("p", String.valueOf(type.get())).addParam("p2", "self_cv").send();
                    } else if (success) {
                        Analytics.create().setAction("shok").addParam("p", String.valueOf(type.get())).addParam("p2", "tosee_cv").addParam("p4", String.valueOf(geek.userId)).send();
                    }
                }
            });
            shareAction = shareBuilder.build();
        }

        SharePanel panel = new SharePanel(activity, shareAction);
        panel.setFriendVisible(true);
        // The moments target stays visible only when a geek is sharing their own resume. For any
        // other viewer or resume it is hidden.
        if (!(UserManager.isGeek() && friendId == UserManager.getUserId())) {
            panel.hideMoment();
        }
        // The colleague entry opens SendResumeToMateActivity with the same ids and the security
        // id.
        panel.setShareCallback(new ShareCallback() {
            @Override
            public void onShare() {
                EventTracker.report("Fb_share_zpcolleague");
                //去发送同事页面
                SendResumeToMateActivity.start(activity, friendId, expectId, secretUserId, getSecurityId(), "0");
            }
        });
        panel.show();
    }


    public void openChatPage() {
        if (this.param == null) return;

        // The continue-chat event is logged only for a positive umengContinueChatType.
        if (this.param.umengContinueChatType > 0) {
            EventTracker.reportWithParam("F2g_chat_continue", "n", this.param.umengContinueChatType + "");
        }

        Intent intent = new Intent();
        // CLEAR_TOP together with SINGLE_TOP brings back an existing chat activity from the back
        // stack instead of stacking a second one.
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        intent.addFlags(flags);
        // The chat is started for a result, so its outcome comes back through onActivityResult.
        ChatBaseActivity.ChatIntentBuilder.from(activity)
                .setFriendId(this.param.userId)
                .setJobId(this.param.jobId)
                .setTitle(getSecurityId())
                .setJobIntentId(this.param.expectId)
                .setLid(this.param.lid)
                .setIntent(intent)
                .setForResult(true)
                .start();
    }

    public void requestContactStatus() {
        if (this.contact == null) return;

        // Passes the contact, mode 1 and a trailing true to ContactOperator. The progress dialog
        // is dismissed in both callbacks, but only when the activity is a BaseActivity.
        ContactOperator.getInstance().process(
                activity, this.contact, 1,
                new SimpleCallback<ContactBean>() {
                    @Override
                    public void onSuccess(ContactBean result) {
                        if (activity instanceof BaseActivity) {
                            ((BaseActivity) activity).dismissProgressDialog();
                        }
                        // A rejected contact sets the chat button state to true and opens the
                        // reverse action. Any other result sets it to false.
                        if (result.isReject) {
                            setInterestedState(true);
                            BackOutUnfitLayoutView.openReverseAction(activity, result, null);
                        } else {
                            setInterestedState(false);
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        if (activity instanceof BaseActivity) {
                            ((BaseActivity) activity).dismissProgressDialog();
                        }
                        // On failure the server message is shown as a toast and no state changes.
                        T.ss(message);
                    }
                },
                true
        );
    }

    public void onActivityResult(int request, int result, Intent data) {
        // Results with no data or without RESULT_OK are ignored for every request code.
        if (data == null) return;
        if (result != Activity.RESULT_OK) return;

        if (request == 10001) {
            Serializable dataEntity = data.getSerializableExtra(AppConstants.dataEntity);
            // For 10001, a PayResult extra shows its title and description in a dialog. Without
            // one, a true dataBoolean extra finishes this activity.
            if (dataEntity instanceof PayResult) {
                PayResult payResult = (PayResult) dataEntity;
                if (view != null) {
                    view.showDialog(payResult.title, payResult.desc);
                }
            } else {
                boolean isPayResume = data.getBooleanExtra(AppConstants.dataBoolean, false);
                if (isPayResume) {
                    ActivityNavigator.finishActivity(activity);
                }
            }
        } else if (request == 200) {
            // For 200, the call is logged and onChatStarted fires only when dataBoolean is true
            // and param is set.
            boolean canSendMsg = data.getBooleanExtra(AppConstants.dataBoolean, false);
            if (canSendMsg) {
                if (this.param != null) {
                    Analytics.create()
                            .setAction("geek-call-used")
                            .addParam("p", this.param.secretUserId)
                            .addParam("p2", data.getLongExtra(AppConstants.dataJobId, 0) + "")
                            .addParam("p4", String.valueOf(this.param.from))
                            .addParam("p5", String.valueOf(this.param.lid))
                            .send();
                    view.onChatStarted();
                }
            }
        }
    }

    /**
     * Unlike openChatPage, this does not add flags or ask for a result. setFlag is true for
     * non-friends, and jobClassIndex and jobLocationIndex are passed as the msg id and the type.
     */
    public void startChatActivity() {
        if (this.param == null) return;
        ChatBaseActivity.ChatIntentBuilder.from(activity)
                .setFriendId(this.param.userId)
                .setJobId(this.param.jobId)
                .setJobIntentId(this.param.expectId)
                .setLid(this.param.lid)
                .setTitle(getSecurityId())
                .setFlag(!isFriend())
                .setMsgId(this.param.jobClassIndex)
                .setType(this.param.jobLocationIndex)
                .start();
    }

    /**
     * The show* methods display at once; handleNewChat treats true as blocked, stopping the chat.
     * The is*Shown methods below set the same manager state but use the delayed variants. Each
     * call replaces the block data the manager holds.
     */
    public boolean showBlockDialog(ServerBlockDialog block) {
        if (this.blockDialogManager == null) return false;
        this.blockDialogManager.setBlockDialog(block);
        return this.blockDialogManager.showImmediateDialog();
    }

    /**
     * Works like showBlockDialog, but stores the page together with jobId and shows it at once.
     */
    public boolean showBlockPage(ServerBlockPage blockPage, long jobId) {
        if (this.blockDialogManager == null) return false;
        this.blockDialogManager.setBlockPage(blockPage, jobId);
        return this.blockDialogManager.showImmediatePage();
    }

    /**
     * The resume page reaches this through the view on loading, and treats true as blocked.
     */
    public boolean isBlockDialogShown(ServerBlockDialog block) {
        if (this.blockDialogManager == null) return false;
        this.blockDialogManager.setBlockDialog(block);
        return this.blockDialogManager.showDelayedDialog();
    }

    public boolean isBlockPageShown(ServerBlockPage blockPage, long jobId) {
        if (this.blockDialogManager == null) return false;
        this.blockDialogManager.setBlockPage(blockPage, jobId);
        return this.blockDialogManager.showDelayedPage();
    }
}
