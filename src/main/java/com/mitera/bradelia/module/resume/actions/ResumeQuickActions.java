/*
 * A lighter counterpart of ResumeActionPresenter that works on a GeekBean and ParamBean set
 * through setGeek and setParam. It offers like toggling, blacklist reporting, resume sharing and a
 * direct chat start. Each action reads those fields and returns early when param is null (sharing
 * also needs the geek), so the setters must run first. The like state is kept on the geek's
 * relationInfoBean, changed in place once the helper calls back, and then shown through
 * showFavorAction.
 */
package com.mitera.bradelia.module.resume.actions;

import android.app.Activity;
import android.view.View;

import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.InterestActionHelper;
import com.mitera.bradelia.common.SwitchManager;
import com.mitera.bradelia.common.dialog.BlacklistHelper;
import com.mitera.bradelia.common.share.ShareAction;
import com.mitera.bradelia.common.share.ShareBuilder;
import com.mitera.bradelia.common.share.ShareHelper;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.contacts.activity.ChatBaseActivity;
import com.mitera.bradelia.module.contacts.activity.ReportEvidenceActivity;
import com.mitera.bradelia.module.contacts.activity.SendResumeToMateActivity;
import com.mitera.bradelia.module.login.entity.GeekBean;
import com.mitera.bradelia.module.login.entity.ShareTextBean;
import com.mitera.bradelia.module.share.SharePanel;
import com.mitera.bradelia.module.share.linteners.ShareCallback;
import com.mitera.bradelia.module.share.linteners.ShareType;

import net.bradelia.api.bean.ServerGeekCommonBizInfoBean;

/**
 * 处理牛人相关快捷操作
 */
public class ResumeQuickActions {

    private ResumeQuickActionView view;
    private Activity activity;

    private ParamBean param;
    private GeekBean geek;

    /**
     * Used only by toggleInterest to send like and cancel requests.
     */
    private InterestActionHelper shareHelper;

    public ResumeQuickActions(Activity activity, ResumeQuickActionView view) {
        this.activity = activity;
        this.view = view;
        shareHelper = new InterestActionHelper(activity, view);
    }

    public void setGeek(GeekBean geek) {
        this.geek = geek;
    }

    public void setParam(ParamBean param) {
        this.param = param;
    }

    /**
     * Does nothing while the geek or its relationInfoBean is missing.
     */
    public void setInterested(boolean interested) {
        if (this.geek != null && this.geek.relationInfoBean != null) {
            this.geek.relationInfoBean.isInterested = interested;
        }
    }

    public boolean isInterested() {
        return this.geek != null && this.geek.isInterested();
    }

    //确保这个字段有值
    public String getSecurityId() {
        // Returns "" only when the geek or bizInfoBean is absent; otherwise it returns securityId
        // as stored.
        if (this.geek != null && this.geek.bizInfoBean != null) {
            return this.geek.bizInfoBean.securityId;
        }
        return "";
    }

    public void toggleInterest() {
        if (this.param == null) return;

        long friendId = this.param.userId;
        long expectId = this.param.expectId;
        long jobId = this.param.jobId;
        String lid = this.param.lid;
        // The current state decides the request. The flag and favor button change only in onDone,
        // so they stay as they were until the helper calls back.
        if (isInterested()) {//取消
            shareHelper.cancelGeekLike(friendId, expectId, jobId, lid, getSecurityId(), new InterestActionHelper.ActionCallback() {
                @Override
                public void onDone() {
                    setInterested(false);
                    view.showFavorAction(View.VISIBLE, false);
                }
            });
        } else {//喜欢
            shareHelper.likeGeek(friendId, expectId, jobId, lid, getSecurityId(), new InterestActionHelper.ActionCallback() {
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
        // Logged before any check, so it is sent even when nothing is shared.
        EventTracker.reportWithParam("F1b_geek_share", null, null);
        if (this.geek == null || this.param == null) return;

        final long friendId = this.param.userId;
        final long jobId = this.param.jobId;
        final long expectId = this.param.expectId;
        final String secretUserId = this.param.secretUserId;

        // Here the start-of-share event is logged before the bizInfoBean and share text checks, so
        // it is sent even when those are missing and no panel appears.
        if (friendId > 0) {
            if (friendId == UserManager.getUserId()) {
                Analytics.create().setAction("shgo").addParam("p2", "self_cv").send();
            } else {
                Analytics.create().setAction("shgo").addParam("p2", "tosee_cv").addParam("p4", String.valueOf(friendId)).send();
            }
        }

        final ServerGeekCommonBizInfoBean commonBizInfo = this.geek.bizInfoBean;
        if (commonBizInfo == null) return;

        final ShareTextBean shareTextBean = commonBizInfo.getShareTextBean();
        if (shareTextBean == null) return;

        ShareAction shareAction;
        // The switch picks the ShareBuilder flow (true) or the older ShareHelper flow (false). The
        // ShareBuilder path needs the activity to be a BaseActivity because of the cast.
        boolean isNew = SwitchManager.isFlag32Enabled();
        if (isNew) {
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
                        public void onStart(ShareType shareType) {}

                        @Override
                        public void onComplete(ShareType shareType, boolean isSuccess, String errorMsg) {
                            if (isSuccess) {
                                // Reports friendId when it is positive and secretUserId otherwise.
                                // For example, friendId 0 sends the secretUserId string.
                                ShareBuilder.reportShared(String.valueOf(friendId > 0 ? friendId : secretUserId));
                            }
                        }
                    }).build();
        } else {
            ShareHelper.Builder shareBuilder = ShareHelper.Builder.of(activity);
            shareBuilder.setTitleAndContent(shareTextBean.wxTitle, shareTextBean.wxDesc);
            shareBuilder.setSummary(shareTextBean.smsTitle);
            shareBuilder.setTargetUrl(commonBizInfo.shareUrl);
            // This flow uses the geek's large avatar as the share image. The head image argument
            // is 0 when the geek is blurred.
            shareBuilder.setImage(geek.userAvatarLarge, (geek.isBlur ? 0 : geek.userHeadImg));
            shareBuilder.setListener(new ShareAction.ShareListener() {
                @Override
                public void onStart(ShareType shareType) {}

                @Override
                public void onComplete(ShareType shareType, boolean isSuccess, String errorMsg) {
                    // Closes any progress dialog before logging, whatever the outcome of the
                    // share.
                    view.dismissProgressDialog();
                    // On success, sharing one's own resume logs "self_cv" and any other resume
                    // logs "tosee_cv". Failures log nothing.
                    if (isSuccess && friendId > 0 && friendId == UserManager.getUserId()) {
                        Analytics.create().setAction("shok")
                                .addParam("p", String.valueOf(shareType.get()))
                                .addParam("p2", "self_cv")
                                .send();
                    } else if (isSuccess) {
                        Analytics.create().setAction("shok")
                                .addParam("p", String.valueOf(shareType.get()))
                                .addParam("p2", "tosee_cv")
                                .addParam("p4", String.valueOf(geek.userId))
                                .send();
                    }
                }
            });
            shareAction = shareBuilder.build();
        }


        SharePanel panel = new SharePanel(activity, shareAction);
        panel.setFriendVisible(true);
        // The moments target stays visible only when a geek is sharing their own resume.
        if (!(UserManager.isGeek() && friendId == UserManager.getUserId())) {
            panel.hideMoment();
        }
        panel.setShareCallback(new ShareCallback() {
            @Override
            public void onShare() {
                EventTracker.report("Fb_share_zpcolleague");
                //去发送同事页面
                SendResumeToMateActivity.start(activity, friendId, expectId, secretUserId,"0");
            }
        });
        panel.show();
    }

    public void startChat() {
        //立即沟通
        if (this.param == null) return;
        // Opens the chat with only the friend and job ids and the literal friend name. It runs no
        // block or valid-job checks first.
        ChatBaseActivity.ChatIntentBuilder.from(activity)
                .setFriendId(this.param.userId)
                .setJobId(this.param.jobId)
                .setFriendName("fastHandleChat")
                .start();
    }
}
