/*
 * Coordinates the full job-detail screen for a job seeker: favoriting, sharing and reporting the
 * poster, contacting them, sending call feedback, opening chat and sending a resume in one step.
 * State is shared through the cached response, the ParamBean of ids, a ContactBean and chat-remind
 * data, all injected by setters before any action runs. After server success the presenter flips
 * relationInfo and oneKeyResumeInfo flags in the response locally. Chat and one-key send both go
 * through runIfNoRecommend, which records a pending action code and may show a recommendation
 * popup instead of running the step. A one-key reply that lists resumes opens a chooser; the
 * choice is resent, and the loop repeats until a reply without a list leads to chat.
 */
package com.mitera.bradelia.module.position.jobdetail;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.InterestActionHelper;
import com.mitera.bradelia.common.ShareBeanRequester;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.dialog.BlacklistHelper;
import com.mitera.bradelia.common.dialog.EnvelopeDialog;
import com.mitera.bradelia.common.share.ShareAction;
import com.mitera.bradelia.common.share.ShareHelper;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.contact.ContactOperator;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.commend.presenter.AddFriendLimitPresenter;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.contacts.activity.ChatBaseActivity;
import com.mitera.bradelia.module.contacts.activity.ReportEvidenceActivity;
import com.mitera.bradelia.module.contacts.entity.actions.SimpleCallback;
import com.mitera.bradelia.module.login.entity.ShareTextBean;
import com.mitera.bradelia.module.my.activity.geek.resume.dialog.ChooseResumeDialog;
import com.mitera.bradelia.module.my.activity.geek.resume.chooser.ResumeChooser;
import com.mitera.bradelia.module.share.SharePanel;
import com.mitera.bradelia.module.share.linteners.ShareType;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import net.bradelia.api.GeekCallEnvelopeFeedbackRequest;
import net.bradelia.api.GetJobDetailResponse;
import net.bradelia.api.OneKeySendResumeRequest;
import net.bradelia.api.OneKeySendResumeResponse;
import net.bradelia.api.SuccessResponse;
import net.bradelia.api.bean.ServerChatRemindBean;
import net.bradelia.api.bean.ServerResumeBean;
import net.bradelia.api.bean.ServerResumeDeliveryBean;
import net.bradelia.api.bean.job.ServerJobBaseInfoBean;
import net.bradelia.base.BaseApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class JobDetailPresenter {
    private Activity activity;
    private JobDetailView view;

    private GetJobDetailResponse jobDetail;
    private ParamBean param;
    /**
     * Set by the screen. It lets the recommendation popup appear even for existing friends, and
     * getPositionName needs it to return a name.
     */
    private boolean fromRecommend;

    /**
     * Read by contactBoss, which does nothing while it is null.
     */
    private ContactBean contact;
    /**
     * Recommendation popup data. While it is null, runIfNoRecommend runs its step directly
     * whenever param is set.
     */
    private ServerChatRemindBean chatRemind;
    /**
     * Created anew for each popup and null until the first one, which is why isRecommendShowing
     * checks it.
     */
    private AddFriendLimitPresenter recommendHelper;

    /**
     * Action code stored by runIfNoRecommend: 200 for delayed chat, 100 for one-key send.
     * onActivityResult restarts the send only while this holds 100.
     */
    private int pendingAction;

    public int getPendingAction() {
        return pendingAction;
    }

    public void setJobDetail(GetJobDetailResponse jobDetail) {
        this.jobDetail = jobDetail;
    }

    /**
     * Shared by both branches of toggleFavorite; built in the constructor with the same view.
     */
    private InterestActionHelper favoriteManager;

    public JobDetailPresenter(Activity activity, JobDetailView view) {
        this.activity = activity;
        this.view = view;
        this.favoriteManager = new InterestActionHelper(activity, view);
    }

    public boolean isFriend() {
        return jobDetail != null
                && jobDetail.relationInfo != null
                && jobDetail.relationInfo.isFriend;
    }

    public boolean isFriendEver() {
        return jobDetail != null
                && jobDetail.relationInfo != null
                && jobDetail.relationInfo.isFriendEver;
    }

    /**
     * Sets both flags together so isFriend and isFriendEver agree afterwards. Chat intents opened
     * later then get setFlag(false).
     */
    public void setFriendEstablished() {
        if (jobDetail != null && jobDetail.relationInfo != null) {
            jobDetail.relationInfo.isFriend = true;
            jobDetail.relationInfo.isFriendEver = true;
        }
    }

    public void markResumeSent() {
        if (jobDetail != null && jobDetail.oneKeyResumeInfo != null)
            jobDetail.oneKeyResumeInfo.isSendResume = true;
    }

    public boolean isResumeSent() {
        return jobDetail != null
                && jobDetail.oneKeyResumeInfo != null
                && jobDetail.oneKeyResumeInfo.isSendResume;
    }

    /**
     * Delegates to isTopCardType on the resume info, and is false when there is no response or
     * resume info.
     */
    public boolean isTopCard() {
        return jobDetail != null
                && jobDetail.oneKeyResumeInfo != null
                && jobDetail.oneKeyResumeInfo.isTopCardType();
    }

    public void setFromRecommend(boolean fromRecommend) {
        this.fromRecommend = fromRecommend;
    }

    public boolean isInterested() {
        return jobDetail != null
                && jobDetail.relationInfo != null
                && jobDetail.relationInfo.interested;
    }

    private void setInterested(boolean interested) {
        if (jobDetail != null && jobDetail.relationInfo != null)
            jobDetail.relationInfo.interested = interested;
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
                ReportEvidenceActivity.start(JobDetailPresenter.this.activity, startTime, endTime, jobId);
            }
        });
        blacklistHelper.showReasons(activity, param.userId, param.jobId);
    }

    /**
     * 分享岗位
     */
    public void shareJob() {
        // shareText must be non-null, but shareUrl and the avatar may still be null and go to the
        // builder as they are.
        if (param == null || jobDetail == null || jobDetail.bossBaseInfo == null
                || jobDetail.bossCommonBizInfo == null || jobDetail.bossCommonBizInfo.shareText == null)
            return;
        EventTracker.reportWithParam("F1g_boss_share", null, null);
        final String shareUrl = jobDetail.bossCommonBizInfo.shareUrl;
        String json = jobDetail.bossCommonBizInfo.shareText;
        final ShareTextBean shareTextBean = new ShareTextBean();
        // Empty or malformed share text leaves shareTextBean with its defaults, and sharing still
        // goes ahead.
        if (!LText.empty(json)) {
            try {
                shareTextBean.parseJson(new JSONObject(json));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        final long userId = param.userId;
        final long jobId = param.jobId;
        // The panel-open event is sent only for positive ids. It is tagged "self_jd" when the
        // poster is the logged-in user; otherwise it is tagged "tosee_jd" and also carries the
        // poster id as p3.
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
                // The dialog is dismissed for every outcome. Analytics and the boss-only
                // share-bean request follow only on success, using the ids captured when the panel
                // opened.
                JobDetailPresenter.this.view.dismissProgressDialog();
                if (isSuccess && jobId > 0 && userId > 0) {
                    if (userId == UserManager.getUserId()) {
                        Analytics.create().setAction("shok").addParam("p", String.valueOf(shareType.get())).addParam("p2", "self_jd").addParam("p4", String.valueOf(jobId)).send();
                    } else {
                        Analytics.create().setAction("shok").addParam("p", String.valueOf(shareType.get())).addParam("p2", "tosee_jd").addParam("p3", String.valueOf(userId)).addParam("p4", String.valueOf(jobId)).send();
                    }
                    if (UserManager.isBoss()) {
                        new ShareBeanRequester(activity).requestShareBean(jobId);
                    }
                }
            }
        });
        new SharePanel(activity, builder.build()).show();
    }

    public void toggleFavorite() {
        if (param == null)
            return;
        long jobId = param.jobId;
        long jobIntentId = param.expectId;
        String lid = param.lid;
        // A missing response or relationInfo counts as not interested, so the toggle then sends a
        // like. The flag and icon change only in onDone.
        if (isInterested()) {
            favoriteManager.cancelBossLike(jobId, jobIntentId, lid, new InterestActionHelper.ActionCallback() {
                @Override
                public void onDone() {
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

    /**
     * Hands the stored contact to ContactOperator with the arguments 1 and true. On success,
     * bean.isReject and param.operation choose the next screen step.
     */
    public void contactBoss() {
        if (contact == null)
            return;
        ContactOperator.getInstance().process(activity, contact, 1, new SimpleCallback<ContactBean>() {
            @Override
            public void onSuccess(ContactBean bean) {
                view.dismissProgressDialog();
                // A rejected contact closes the page before the operation is checked. Without
                // param, getOperation returns -1 and the flow falls through to resetBottomActions.
                if (bean.isReject) {
                    ActivityNavigator.finishActivity(activity);
                } else if (getOperation() == 1) {
                    updateActionState();
                } else if (getOperation() == 2) {
                    view.setFriendButton(false);
                } else {
                    view.resetBottomActions();
                }
            }

            @Override
            public void onFailed(int code, String content) {
                view.dismissProgressDialog();
                // On failure the progress dialog is always dismissed; the content is passed on
                // only for a nonzero code.
                if (code != 0)
                    T.ss(content);
            }
        }, true);
    }

    /**
     * Sends the seeker's answer as flag 1 or 0, together with param's geekCallUsedId, job id and
     * lid. On success a positive answer leads to the envelope dialog and then chat, a negative one
     * shows a fixed notice, and both refresh the bottom actions.
     */
    public void submitCallFeedback(final boolean flag) {
        if (param == null)
            return;
        GeekCallEnvelopeFeedbackRequest request = new GeekCallEnvelopeFeedbackRequest(new BaseApiCallback<SuccessResponse>() {
            @Override
            public void onStart() {
                view.showProgressDialog("正在请求中，请稍后");
            }

            @Override
            public void onSuccess(HttpResponse2<SuccessResponse> response) {
                if (flag)
                    openChatAfterConfirm();
                else
                    T.ss("感谢您的反馈，我们会帮您婉拒该Boss");
                updateActionState();
            }

            @Override
            public void onComplete() {
                // The progress dialog shown in onStart is dismissed only here.
                view.dismissProgressDialog();
            }

            @Override
            public void onFailed(ErrorReason reason) {
                T.ss(reason.getErrReason());
            }
        });
        request.usedId = param.geekCallUsedId;
        request.jobId = param.jobId;
        request.lid = param.lid;
        request.flag = flag ? 1 : 0;
        HttpExecutor.execute(request);
    }

    /**
     * Chat opens only from the dialog's onOpen. The chat is marked as new when the seeker is not
     * yet a friend, and it carries the position name only for recommendation launches.
     */
    private void openChatAfterConfirm() {
        EnvelopeDialog envelopeDialog = new EnvelopeDialog(activity);
        envelopeDialog.setListener(new EnvelopeDialog.OpenListener() {
            @Override
            public void onOpen() {
                ChatBaseActivity.ChatIntentBuilder.from(activity)
                        .setFriendId(param.userId)
                        .setJobId(param.jobId)
                        .setJobIntentId(param.expectId)
                        .setLid(param.lid)
                        .setFlag(!isFriend())
                        .setSourceTag("bosszp://bradelia.app/openwith?type=opencontact")
                        .setExtraText(getPositionName())
                        .start();
            }
        });
        envelopeDialog.show();
    }

    /**
     * Stores 200 as the pending action and opens chat unless the recommendation popup takes over.
     * CLEAR_TOP with SINGLE_TOP makes an existing chat activity in the task be reused rather than
     * stacked.
     */
    public void startChatDelayed() {
        runIfNoRecommend(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                ChatBaseActivity.ChatIntentBuilder.from(activity)
                        .setFriendId(param.userId)
                        .setJobId(param.jobId)
                        .setJobIntentId(param.expectId)
                        .setLid(param.lid)
                        .setIntent(intent)
                        .setForResult(false)
                        .setFlag(!isFriend())
                        .setExtraText(getPositionName())
                        .start();
            }
        }, 200);
    }

    /**
     * Stores 100 as the pending action. The send starts at once unless the recommendation popup is
     * shown instead.
     */
    public void deferOneKeySend() {
        runIfNoRecommend(new Runnable() {
            @Override
            public void run() {
                startOneKeySend();
            }
        }, 100);
    }

    /**
     * 检查是否需要展示推荐语
     */
    private void runIfNoRecommend(@NonNull Runnable runnable, int action) {
        // The code is stored before the param check, so even a call that returns early replaces
        // the previous pending action.
        pendingAction = action;
        if (param == null)
            return;
        // The popup replaces the step when remind data exists and the seeker is not a friend or
        // arrived from a recommendation. For example, a friend with fromRecommend false always
        // runs the step directly.
        if ((!isFriend() || fromRecommend) && chatRemind != null) {
            // A fresh helper is built for each popup and given this presenter, the remind data,
            // param and the position name.
            recommendHelper = new AddFriendLimitPresenter(activity, this);
            recommendHelper.setRemindInfo(chatRemind);
            recommendHelper.setParam(param);
            recommendHelper.setFromPage(getPositionName());
            recommendHelper.showLimitPopup();
            return;
        }
        runnable.run();
    }

    /**
     * 一键投递简历
     *
     * @param resumeId    请求时不填, 通过弹框选择之后再填上
     * @param callback    结果回调
     */
    private void requestOneKeySend(long resumeId, int oneKeyType, final OneKeyResultCallback callback) {
        // param must already be set here, because its ids fill the request below. startOneKeySend
        // is reached after runIfNoRecommend's param check or from onActivityResult.
        OneKeySendResumeRequest request = new OneKeySendResumeRequest(new BaseApiCallback<OneKeySendResumeResponse>() {
            @Override
            public void onStart() {
                super.onStart();
                view.showProgressDialog("正在请求中");
            }

            @Override
            public void onSuccess(HttpResponse2<OneKeySendResumeResponse> response) {
                // A failure never reaches the callback, which ends the send-and-choose loop.
                if (callback != null)
                    callback.onResult(response);
            }

            @Override
            public void onComplete() {
                view.dismissProgressDialog();
            }

            @Override
            public void onFailed(ErrorReason reason) {
                T.ss(reason.getErrReason());
            }
        });
        request.bossId = param.userId;
        request.jobId = param.jobId;
        request.expectId = param.expectId;
        request.lid = param.lid;
        request.oneKeyType = oneKeyType;
        // 0 on the first request; a chosen resume's id on follow-up requests.
        request.resumeId = resumeId;
        HttpExecutor.execute(request);
    }

    private void handleOneKeyResponse(HttpResponse2<OneKeySendResumeResponse> response) {
        // Logs how many resumes the reply listed. A count above zero shows the chooser, and the
        // picked resume is resent with the current one-key type, with its reply fed back into this
        // method.
        Analytics.create().setAction("choose-resume-send")
                .addParam("p", String.valueOf(LList.getCount(response.data.resumeList)))
                .addParam("p2", "3")
                .send();
        if (LList.getCount(response.data.resumeList) > 0) {
            ResumeChooser.showResumeChooser(activity, response.data.resumeList, new ChooseResumeDialog.OnResumeChosenListener() {
                @Override
                public void onChosen(ServerResumeBean resumeBean) {
                    requestOneKeySend(resumeBean.resumeId, getOneKeyType(), new OneKeyResultCallback() {
                        @Override
                        public void onResult(HttpResponse2<OneKeySendResumeResponse> response) {
                            handleOneKeyResponse(response);
                        }
                    });
                }
            });
        } else {
            // With no list, the send counts as done. The local flags are set before
            // updateActionState so the refreshed actions show the resume as sent, and
            // setFriendEstablished makes the chat below get setFlag(false).
            markResumeSent();
            setFriendEstablished();
            updateActionState();
            // The chat url stays empty unless the popup result has a first button, whose btnUrl is
            // then used.
            String url = "";
            ServerResumeDeliveryBean popupResult = response.data.popupResult;
            if (popupResult != null && LList.getElement(popupResult.popupBtnList, 0) != null) {
                url = popupResult.popupBtnList.get(0).btnUrl;
            }
            ChatBaseActivity.ChatIntentBuilder.from(activity)
                    .setFriendId(param.userId)
                    .setJobId(param.jobId)
                    .setJobIntentId(param.expectId)
                    .setLid(param.lid)
                    .setUrl(url)
                    .setFlag(!isFriend())
                    .start();
        }
    }

    public void startOneKeySend() {
        requestOneKeySend(0, getOneKeyType(), new OneKeyResultCallback() {
            @Override
            public void onResult(HttpResponse2<OneKeySendResumeResponse> response) {
                handleOneKeyResponse(response);
            }
        });
    }

    /**
     * Returns 0 when no resume info is loaded.
     */
    private int getOneKeyType() {
        return jobDetail != null && jobDetail.oneKeyResumeInfo != null
                ? jobDetail.oneKeyResumeInfo.oneKeyType
                : 0;
    }

    /**
     * Both flags default to false without resume info, so the view then shows the not-sent,
     * non-top-card state.
     */
    public void updateActionState() {
        boolean isSendResume = false;
        boolean isTopCard = false;
        if (jobDetail != null && jobDetail.oneKeyResumeInfo != null) {
            isSendResume = jobDetail.oneKeyResumeInfo.isSendResume;
            isTopCard = jobDetail.oneKeyResumeInfo.isTopCardType();
        }
        view.updateActionState(isSendResume, isTopCard);
    }

    public boolean isRecommendShowing() {
        // Returns false until a popup has been created.
        return recommendHelper != null && recommendHelper.isRemindSelected();
    }

    public void dismissRecommend() {
        // Requires that a popup was shown earlier, since recommendHelper starts null.
        recommendHelper.setRemindSelected(false);
    }

    /**
     * 更新参数的期望id，后续操作使用新的期望id
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 101 with RESULT_OK and data is handled. A positive long extra replaces
        // param.expectId, and if the pending action is still 100 the one-key send restarts with
        // the new id. With pending 200 the id is only updated.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 101:
                    long intentId = data.getLongExtra(AppConstants.dataLong, 0);
                    if (intentId > 0) {
                        param.expectId = intentId;
                        if (pendingAction == 100) {
                            startOneKeySend();
                        }
                    }
                    break;
            }
        }
    }

    public String getPositionName() {
        // Returns the position name only for recommendation launches with a nonempty name;
        // otherwise it returns "", which the chat builders pass as extra text.
        ServerJobBaseInfoBean bean = jobDetail == null ?  null : jobDetail.jobBaseInfo;
        return (bean != null && !TextUtils.isEmpty(bean.positionName) && fromRecommend) ? bean.positionName : "";
    }

    public void setParam(ParamBean param) {
        this.param = param;
    }

    public ParamBean getParam() {
        return param;
    }

    public void setChatRemind(ServerChatRemindBean chatRemind) {
        this.chatRemind = chatRemind;
    }

    public void setContact(ContactBean contact) {
        this.contact = contact;
    }

    public GetJobDetailResponse getJobDetail() {
        return jobDetail;
    }

    public ContactBean getContact() {
        return contact;
    }

    public int getOperation() {
        // Returns -1 when param is unset, which matches neither operation 1 nor 2 in contactBoss
        // and leads to resetBottomActions.
        return param != null ? param.operation : -1;
    }

    /**
     * Carries each raw one-key reply; every implementation here routes it into
     * handleOneKeyResponse.
     */
    public interface OneKeyResultCallback {
        void onResult(HttpResponse2<OneKeySendResumeResponse> resp);
    }

}
