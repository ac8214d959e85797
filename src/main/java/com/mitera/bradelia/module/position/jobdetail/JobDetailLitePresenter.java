/*
 * Drives the actions on a compact job-detail screen: reporting the poster, sharing the job,
 * toggling a favorite and opening a quick chat. The screen supplies launch identifiers through
 * setParam and the loaded server response through setJobDetail. Each action returns early while
 * the data it reads is still null, so both setters should run first. Favorite state lives in the
 * response's relationInfo and flips only after InterestActionHelper reports completion, and then
 * the JobLiteView icon is updated. Sharing builds a ShareHelper payload from JSON share text and
 * sends analytics both when the panel opens and when a share succeeds.
 */
package com.mitera.bradelia.module.position.jobdetail;

import android.app.Activity;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.InterestActionHelper;
import com.mitera.bradelia.common.ShareBeanRequester;
import com.mitera.bradelia.common.dialog.BlacklistHelper;
import com.mitera.bradelia.common.share.ShareAction;
import com.mitera.bradelia.common.share.ShareHelper;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.contacts.activity.ChatBaseActivity;
import com.mitera.bradelia.module.contacts.activity.ReportEvidenceActivity;
import com.mitera.bradelia.module.login.entity.ShareTextBean;
import com.mitera.bradelia.module.share.SharePanel;
import com.mitera.bradelia.module.share.linteners.ShareType;
import com.zalsara.lbase.util.LText;

import net.bradelia.api.GetJobDetailResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class JobDetailLitePresenter {
    private Activity activity;
    private JobLiteView view;
    private InterestActionHelper favoriteManager;

    /**
     * Server response for the shown job; it is null until setJobDetail runs, and every reader
     * null-checks it and its nested objects.
     */
    private GetJobDetailResponse jobDetail;
    /**
     * Launch identifiers: poster user id, job id, expect id and lid. The report, share, favorite
     * and chat actions return without effect while it is null.
     */
    private ParamBean param;

    public JobDetailLitePresenter(Activity activity, JobLiteView view) {
        this.activity = activity;
        this.view = view;
        // Built once per presenter and shared by both branches of toggleFavorite.
        this.favoriteManager = new InterestActionHelper(activity, view);
    }

    public void setParam(ParamBean param) {
        this.param = param;
    }

    public void setJobDetail(GetJobDetailResponse jobDetail) {
        this.jobDetail = jobDetail;
    }

    /**
     * Returns false before the response or its relationInfo arrives, so it can be queried before
     * loading.
     */
    public boolean isFriend() {
        return jobDetail != null
                && jobDetail.relationInfo != null
                && jobDetail.relationInfo.isFriend;
    }

    /**
     * 展示举报弹框
     */
    public void reportBlacklist() {
        // Both the reason dialog and the later evidence screen need param's user and job ids.
        if (param == null)
            return;
        EventTracker.reportWithParam("F1g_detail_black", null, null);
        BlacklistHelper blacklistHelper = new BlacklistHelper();
        blacklistHelper.setListener(new BlacklistHelper.BlacklistListener() {
            @Override
            public void onReasonSelected(int selectCell, long startTime, long endTime, long jobId) {
                EventTracker.reportWithParam("F1g_detail_black_index", "n", "" + selectCell);
                // The time range and job id passed on come from the dialog callback, not from
                // param.
                ReportEvidenceActivity.start(JobDetailLitePresenter.this.activity, startTime, endTime, jobId);
            }
        });
        blacklistHelper.showReasons(activity, param.userId, param.jobId);
    }

    /**
     * 分享岗位
     */
    public void shareJob() {
        // shareText must be non-null, but shareUrl and the avatar may still be null here and go to
        // the builder unchanged.
        if (param == null || jobDetail == null || jobDetail.bossBaseInfo == null
                || jobDetail.bossCommonBizInfo == null || jobDetail.bossCommonBizInfo.shareText == null)
            return;
        EventTracker.reportWithParam("F1g_boss_share", null, null);
        final String shareUrl = jobDetail.bossCommonBizInfo.shareUrl;
        String json = jobDetail.bossCommonBizInfo.shareText;
        final ShareTextBean shareTextBean = new ShareTextBean();
        // Empty or malformed share text leaves shareTextBean with its default fields, and sharing
        // still goes ahead with them.
        if (!LText.empty(json)) {
            try {
                shareTextBean.parseJson(new JSONObject(json));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        final long userId = param.userId;
        final long jobId = param.jobId;
        // The panel-open event is sent only when both ids are positive. For example, poster id 7
        // with logged-in id 7 sends p2 "self_jd" and p4 only; any other logged-in id sends
        // "tosee_jd" and also adds the poster id as p3.
        if (userId > 0 && jobId > 0) {
            if (userId == UserManager.getUserId()) {
                Analytics.create().setAction("shgo").addParam("p2", "self_jd").addParam("p4", String.valueOf(jobId)).send();
            } else {
                Analytics.create().setAction("shgo").addParam("p2", "tosee_jd").addParam("p3", String.valueOf(userId)).addParam("p4", String.valueOf(jobId)).send();
            }
        }

        ShareHelper.Builder builder = ShareHelper.Builder.of(activity);
        builder.setTitleAndContent(shareTextBean.wxTitle, shareTextBean.wxDesc);
        builder.setSummary(shareTextBean.smsTitle);
        builder.setTargetUrl(shareUrl);
        builder.setSourceId(1);
        builder.setImage(jobDetail.bossBaseInfo.largeAvatar, 0);
        builder.setListener(new ShareAction.ShareListener() {
            @Override
            public void onStart(ShareType shareType) {
            }

            @Override
            public void onComplete(ShareType shareType, boolean isSuccess, String msg) {
                // The progress dialog is dismissed on every completion, success or not, before the
                // success-only work.
                JobDetailLitePresenter.this.view.dismissProgressDialog();
                // userId and jobId are finals captured when the panel opened, so this callback
                // reports those ids even if param is replaced later.
                if (isSuccess && jobId > 0 && userId > 0) {
                    if (userId == UserManager.getUserId()) {
                        Analytics.create().setAction("shok").addParam("p", String.valueOf(shareType.get())).addParam("p2", "self_jd").addParam("p4", String.valueOf(jobId)).send();
                    } else {
                        Analytics.create().setAction("shok").addParam("p", String.valueOf(shareType.get())).addParam("p2", "tosee_jd").addParam("p3", String.valueOf(userId)).addParam("p4", String.valueOf(jobId)).send();
                    }
                    // Only boss accounts request a share bean after a successful share.
                    if (UserManager.isBoss()) {
                        new ShareBeanRequester(activity).requestShareBean(jobId);
                    }
                }
            }
        });
        new SharePanel(activity, builder.build()).show();
    }

    public boolean isInterested() {
        return jobDetail != null
                && jobDetail.relationInfo != null
                && jobDetail.relationInfo.interested;
    }

    /**
     * Changes only the cached response; the server side has already been updated by the helper
     * call whose callback runs this.
     */
    private void setInterested(boolean interested) {
        if (jobDetail != null && jobDetail.relationInfo != null)
            jobDetail.relationInfo.interested = interested;
    }

    public void toggleFavorite() {
        if (param == null)
            return;
        long jobId = param.jobId;
        long jobIntentId = param.expectId;
        String lid = param.lid;
        // The branch follows the cached flag. A missing response or relationInfo counts as not
        // interested, so the toggle then sends a like.
        if (isInterested()) {
            favoriteManager.cancelBossLike(jobId, jobIntentId, lid, new InterestActionHelper.ActionCallback() {
                @Override
                public void onDone() {
                    // The flag and icon change only in onDone, so a request that never completes
                    // leaves both as they were.
                    setInterested(false);
                    view.showFavorAction(View.VISIBLE, R.mipmap.ic_action_favor_off_black);
                }
            });
        } else {
            favoriteManager.likeBoss(jobId, jobIntentId, lid, new InterestActionHelper.ActionCallback() {
                @Override
                public void onDone() {
                    setInterested(true);
                    view.showFavorAction(View.VISIBLE, R.mipmap.ic_action_favor_on_green);
                }
            });
        }
    }

    public void startFastChat() {
        if (param == null)
            return;
        // Opens chat with the poster for param's job and expect id, passing a fixed friend name
        // string instead of a real name.
        ChatBaseActivity.ChatIntentBuilder.from(activity)
                .setFriendId(param.userId)
                .setJobId(param.jobId)
                .setJobIntentId(param.expectId)
                .setFriendName("fastHandleChat")
                .start();
    }
}
