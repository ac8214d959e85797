/*
 * Backs an interview detail screen: loadDetail fetches one interview by mInterviewId and
 * securityId and caches it in mInterviewDetail. It also copies the geek, job and expect ids out of
 * it, and renderDetail pushes each field into InterviewDetailView2. The cancel, withdraw and
 * feedback actions each send a request, write the returned status and statusDesc into the cached
 * detail, redraw, and announce the change by local broadcast. The complaint flow compares a given
 * location with the job's location before offering the complaint dialog. Callers set the interview
 * id, source type, resend flag and security id before loadDetail, and the action methods rely on a
 * detail already loaded.
 */
package com.mitera.bradelia.module.interview.detail;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.mitera.bradelia.R;
import com.mitera.bradelia.common.CommonDialog;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.dialog.ComplaintDialog;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.ContactManager;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.contacts.activity.ChatBaseActivity;
import com.mitera.bradelia.module.interview.InterviewCreateActivity;
import com.mitera.bradelia.module.position.MyJobActivity;
import com.mitera.bradelia.module.resume.GeekResumeActivity;
import com.mitera.bradelia.module.webview.WebViewActivity;
import com.mitera.bradelia.service.LocationService;
import com.mitera.bradelia.utils.CountFormatter;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.utils.ReceiverUtils;
import com.zalsara.lbase.util.SP;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.error.ErrorReason;

import java.util.List;

import net.bradelia.api.BossGetGeekInterviewDetailRequest;
import net.bradelia.api.BossInterviewFeedbackRequest;
import net.bradelia.api.GetInterviewDetailResponse;
import net.bradelia.api.InterviewCancelRequest;
import net.bradelia.api.InterviewCancelResponse;
import net.bradelia.api.InterviewFeedbackResponse;
import net.bradelia.api.InterviewWithdrawRequest;
import net.bradelia.api.InterviewWithdrawResponse;
import net.bradelia.api.bean.ServerInterviewAffiliationBean;
import net.bradelia.api.bean.ServerInterviewDetailBean;
import net.bradelia.api.bean.ServerJobPoiBean;
import net.bradelia.base.BaseApiCallback;

/**
 * Holds the detail from the last successful load and the ids derived from it; the Activity
 * supplies strings, colours, dialogs and navigation.
 */
public class InterviewDetailPresenter2 extends InterviewBasePresenter {

    private InterviewDetailView2 mView;
    /**
     * Null until loadDetail succeeds; the cancel, withdraw, feedback and complaint callbacks then
     * change its status and affiliation fields in place instead of reloading.
     */
    private ServerInterviewDetailBean mInterviewDetail;
    private Activity mActivity;
    /**
     * Read only by renderWithdrawButton: a finished interview gets the resend button only when
     * this is true.
     */
    private boolean mResendable;

    private long mInterviewId;
    private int mSourceType;

    /**
     * These ids stay zero until a detail loads, then are copied from it and reused for navigation,
     * the chat screen, the complaint dialog and analytics.
     */
    private long geekId;
    private long jobId;
    private long expectId;
    /**
     * May be set before loading so it goes out with the detail request; a successful load then
     * replaces it with the server's value.
     */
    private String securityId;

    /**
     * Returns false while no detail or affiliation is loaded, rather than throwing.
     */
    public boolean hasBadRecord() {
        return mInterviewDetail != null &&
                mInterviewDetail.affiliation != null &&
                mInterviewDetail.affiliation.hasBadRecord();
    }

    public void setSecurityId(String securityId) {
        this.securityId = securityId;
    }

    public long getJobId() {
        return jobId;
    }

    public long getGeekId() {
        return geekId;
    }

    /**
     * Returns -1 while nothing is loaded.
     */
    public int getStatus() {
        return mInterviewDetail != null ? mInterviewDetail.status : -1;
    }

    /**
     * Falls back to an empty string when the detail or its affiliation is missing.
     */
    public String getComplainEndTime() {
        if (mInterviewDetail != null && mInterviewDetail.affiliation != null) {
            return mInterviewDetail.affiliation.complainEndTimeStr;
        }
        return "";
    }

    public boolean hasBossComplaint() {
        return mInterviewDetail != null && mInterviewDetail.affiliation != null && mInterviewDetail.affiliation.hasBossComplaint();
    }

    public void setInterviewId(long interviewId) {
        mInterviewId = interviewId;
    }

    public void setSourceType(int sourceType) {
        mSourceType = sourceType;
    }

    public void setResendable(boolean resendable) {
        mResendable = resendable;
    }

    /**
     * Only stores the activity and view; nothing is fetched until loadDetail is called.
     */
    public InterviewDetailPresenter2(Activity activity, InterviewDetailView2 view) {
        this.mActivity = activity;
        this.mView = view;
    }

    /**
     * Reads mInterviewId and securityId at call time, so the setters must run first. The progress
     * dialog opens in onStart and closes in onComplete.
     */
    public void loadDetail() {
        BossGetGeekInterviewDetailRequest request = new BossGetGeekInterviewDetailRequest(new BaseApiCallback<GetInterviewDetailResponse>() {

            @Override
            public void onStart() {
                super.onStart();
                mView.showProgressDialog("正在获取面试信息");
            }

            @Override
            public void onSuccess(HttpResponse2<GetInterviewDetailResponse> response) {
                GetInterviewDetailResponse bean = response.data;
                // A response without a body leaves the previous detail and screen untouched.
                if (bean != null) {
                    mInterviewDetail = bean.interviewDetail;
                    if (mInterviewDetail != null) {
                        geekId = mInterviewDetail.geekId;
                        jobId = mInterviewDetail.jobId;
                        expectId = mInterviewDetail.expectId;
                        // Overwrites any caller-supplied securityId so later resume and chat
                        // navigation use the server's value.
                        securityId = mInterviewDetail.securityId;
                    }
                    renderDetail();
                }
            }

            @Override
            public void onComplete() {
                mView.dismissProgressDialog();
            }

            @Override
            public void onFailed(ErrorReason reason) {
                T.ss(reason.getErrReason());
            }
        });
        request.interviewId = mInterviewId;
        // Sends an empty string rather than null when no securityId was supplied.
        request.securityId = TextUtils.isEmpty(securityId) ? "" : securityId;
        HttpExecutor.execute(request);
    }

    /**
     * Does nothing, not even showLoaded, when the detail or its affiliation is missing. Text
     * fields are pushed only when non-empty, so the view is not told when a field becomes empty.
     */
    private void renderDetail() {
        if (mInterviewDetail != null && mInterviewDetail.affiliation != null) {
            ServerInterviewAffiliationBean affiliation = mInterviewDetail.affiliation;

            if (!TextUtils.isEmpty(affiliation.remainTip))
                mView.showRemainTip(affiliation.remainTip);

            if (!TextUtils.isEmpty(affiliation.statusDesc))
                mView.showStatusDesc(affiliation.statusDesc);

            // The raw status is mapped to an icon resource by CountFormatter before it reaches the
            // view.
            mView.showInterviewStatus(CountFormatter.getInterviewStatusIcon(mInterviewDetail.status));

            if (!TextUtils.isEmpty(affiliation.interviewerAvatar))
                mView.showInterviewerAvatar(affiliation.interviewerAvatar);

            if (!TextUtils.isEmpty(affiliation.interviewerName))
                mView.showInterviewerName(affiliation.interviewerName);

            if (!TextUtils.isEmpty(affiliation.position))
                mView.showPosition(mActivity.getString(R.string.string_interview_expect_position, affiliation.position));

            if (!TextUtils.isEmpty(affiliation.appointmentTimeStr))
                mView.showAppointmentTime(affiliation.appointmentTimeStr);

            // A missing job location yields an empty address instead of null.
            String address = affiliation.jobPoi != null ? affiliation.jobPoi.address : "";
            mView.showAddress(address);

            // Passed as is, even when null or empty, unlike the affiliation text fields above.
            mView.showAddition(mInterviewDetail.addition);

            // One hasBadRecord check picks the text, icon and colour together; the banner itself
            // is visible only while the interview awaits a response.
            String badRecordText = affiliation.hasBadRecord() ? mActivity.getString(R.string.string_interview_has_bad_record) : mActivity.getString(R.string.string_interview_has_no_bad_record);
            int badRecordIcon = affiliation.hasBadRecord() ? R.mipmap.ic_interview_notify_unsafe : R.mipmap.ic_interview_notify_safe;
            int badRecordColor = affiliation.hasBadRecord() ? R.color.app_red : R.color.text_c3;
            mView.showBadRecordBanner(mInterviewDetail.isWaitResponse(), badRecordText, badRecordIcon, badRecordColor);
            renderWithdrawButton();

            // The reason is formatted into the template even when empty, but the view is told to
            // show it only when the reason is non-empty.
            String cancelReason = mActivity.getString(R.string.string_cancel_reason, mInterviewDetail.cancelReason);
            mView.showCancelReason(!TextUtils.isEmpty(mInterviewDetail.cancelReason), cancelReason);

            renderBottomLink();

            renderFeedback(); //设置面试评价结果

            mView.showLoaded();
        }
    }

    /**
     * Has two branches chosen by status. A pending comment or a geek-only comment shows the
     * feedback section. A boss or both-side comment shows the result text, labels and commentary.
     * Any other status pushes nothing.
     */
    private void renderFeedback() {
        if (mInterviewDetail.isInterviewWaitComment() || mInterviewDetail.isInterviewGeekCommented()) {
            mView.showFeedbackShown();
            // Sent on every render in this state, so a reload or an action that redraws sends the
            // event again.
            Analytics.get().action("interview-feedback-show")
                    .param("p", String.valueOf(geekId))
                    .param("p3", String.valueOf(mInterviewId))
                    .param("p4", String.valueOf(mSourceType))
                    .send();
        } else if (mInterviewDetail.isInterviewBossCommented() || mInterviewDetail.isInterviewBothSideCommented()) {
            ServerInterviewAffiliationBean affiliation = mInterviewDetail.affiliation;
            String feedbackStr = "";
            // Feedback values without a branch here, such as 0, leave the result text empty; for
            // example feedback 2 gives the not-pass string.
            if (affiliation.feedback == 3) {//缺席
                feedbackStr = mActivity.getString(R.string.string_interview_comment_absence_from_boss);
            } else if (affiliation.feedback == 2) {//不合适
                feedbackStr = mActivity.getString(R.string.string_interview_comment_not_pass);
            } else if (affiliation.feedback == 1) {//合适
                feedbackStr = mActivity.getString(R.string.string_interview_comment_pass);
            } else if (affiliation.feedback == 5) {//待定
                feedbackStr = mActivity.getString(R.string.string_interview_comment_on_hold);
            }
            mView.showFeedbackResult(feedbackStr);

            // Labels arrive as one string and are split by ImageUtils.splitToList; an empty string
            // becomes null rather than an empty list.
            List<String> labels = !TextUtils.isEmpty(affiliation.labels) ? ImageUtils.splitToList(affiliation.labels) : null;
            mView.showLabels(labels);

            mView.showCommentary(affiliation.commentary);
        }
    }

    /**
     * Picks one of three button states. Awaiting a response gives the orange withdraw button. A
     * finished process with mResendable gives the green resend button. Anything else hides it with
     * empty text and zero colour and background. The whole detail is passed along in every case.
     */
    private void renderWithdrawButton() {
        boolean visible = false;
        String text = "";
        int textColor = 0;//面试撤回按钮文字颜色
        int withdrawBackgroundRes = 0;
        if (mInterviewDetail.isWaitResponse()) {
            withdrawBackgroundRes = R.drawable.bg_selector_orange_button_border;
            text = mActivity.getString(R.string.string_withdraw_interview_invitation);
            textColor = ContextCompat.getColor(mActivity, R.color.app_orange);
            visible = true;
        } else if (mInterviewDetail.isInterviewProcessDone() && mResendable) {
            withdrawBackgroundRes = R.drawable.bg_selector_green_button_border;
            text = mActivity.getString(R.string.string_resend_interview_invitation);
            textColor = ContextCompat.getColor(mActivity, R.color.app_green);
            visible = true;
        }

        mView.showWithdrawButton(visible, text, textColor, withdrawBackgroundRes, mInterviewDetail);
    }

    /**
     * The first matching status wins. Time up gives the complaint text, or the ongoing-complaint
     * text once a complaint exists. Waited gives the cancel text with the cutoff time. The two
     * absence states give plain text, red only for isInterviewBossAbsence. Any other status hides
     * the link.
     */
    private void renderBottomLink() {
        SpannableString spannableString = null;
        int tipTextColor = ContextCompat.getColor(mActivity, R.color.text_c3);
        if (mInterviewDetail.isInterviewTimeup()) {//面试完成
            // Relies on affiliation being non-null, which renderDetail checks before calling here
            // and checkLocationAndComplain checks before submitComplaint can be reached.
            String content = mInterviewDetail.affiliation.hasBossComplaint() ? mActivity.getString(R.string.string_interview_complaint_ongoing) : mActivity.getString(R.string.string_interview_complaint);
            spannableString = new SpannableString(content);
            // Underlines only the last four characters; a string shorter than four would give a
            // negative start and setSpan would throw.
            spannableString.setSpan(new UnderlineSpan(), spannableString.length() - 4, spannableString.length(), 0);
        } else if (mInterviewDetail.isInterviewWaited()) {
            String content = mActivity.getString(R.string.string_interview_cancel, mInterviewDetail.affiliation.cancelCutoffTime);
            spannableString = new SpannableString(content);
            spannableString.setSpan(new UnderlineSpan(), spannableString.length() - 4, spannableString.length(), 0);
        } else if (mInterviewDetail.isInterviewBossAbsence()) {//我缺席
            String content = mActivity.getString(R.string.string_interview_my_absence);
            spannableString = new SpannableString(content);
            tipTextColor = ContextCompat.getColor(mActivity, R.color.app_red);
        } else if (mInterviewDetail.isInterviewGeekAbsence()) {//牛人缺席
            String content = mActivity.getString(R.string.string_interview_other_absence);
            spannableString = new SpannableString(content);
        }
        // Visibility follows whether any branch built text; the raw status goes along too.
        mView.showAbsenceLink(spannableString != null, spannableString, tipTextColor, mInterviewDetail.status);
    }


    /**
     * Builds the resume screen's parameters from the loaded ids; operation is -1 when isRefuse is
     * true and 1 otherwise, and the name and avatar are added only when affiliation is present.
     */
    public void openGeekResume(boolean isRefuse) {
        //查看候选人简历
        ParamBean bean = new ParamBean();
        bean.userId = geekId;
        bean.expectId = expectId;
        bean.jobId = jobId;
        bean.securityId = securityId;
        bean.operation = isRefuse ? -1 : 1;
        bean.umengContinueChatType = 2;
        if (mInterviewDetail != null && mInterviewDetail.affiliation != null) {
            ServerInterviewAffiliationBean affiliationBean = mInterviewDetail.affiliation;
            bean.geekName = affiliationBean.interviewerName;
            bean.geekAvatar = affiliationBean.interviewerAvatar;
        }
        GeekResumeActivity.start(mActivity, bean);
    }

    /**
     * Opens the job screen with the current user's uid and the interview's jobId.
     */
    public void openMyJob() {
        //查看我的职位
        ParamBean bean = new ParamBean();
        bean.userId = UserManager.getUid();
        bean.jobId = jobId;
        MyJobActivity.start(mActivity, bean);
    }

    /**
     * With finishPage true this screen just closes; otherwise the chat screen opens with the geek,
     * job and expect ids.
     */
    public void openChat(boolean finishPage) {
        if (finishPage) {//直接finish掉该页面
            ActivityNavigator.finishActivity(mActivity);
        } else {//跳转到聊天页面
            ChatBaseActivity.ChatIntentBuilder.from(mActivity)
                    .setFriendId(geekId)
                    .setJobId(jobId)
                    .setTitle(securityId)
                    .setJobIntentId(expectId)
                    .start();
        }
    }

    /**
     * Shows a toast instead of opening anything when the detail is not loaded or has no resume
     * URL; otherwise the URL goes to WebViewActivity under the DATA_URL extra.
     */
    public void openResumeAttachment() {
        if (mInterviewDetail != null && mInterviewDetail.affiliation != null) {
            String geekResumeUrl = mInterviewDetail.affiliation.geekResumeUrl;
            if (TextUtils.isEmpty(geekResumeUrl)) {
                T.ss(R.string.string_has_not_get_attachment_resume);
            } else {
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("DATA_URL", geekResumeUrl);
                ActivityNavigator.startActivity(mActivity, intent);
            }
        } else {
            T.ss("数据错误");
        }
    }

    /**
     * Dials only after the user confirms in a two-button dialog; a missing phone or missing detail
     * gives a toast instead.
     */
    public void callGeek() {
        if (mInterviewDetail != null && mInterviewDetail.affiliation != null) {
            // Declared final so the click listener below can capture it.
            final String phone = mInterviewDetail.affiliation.phone;
            if (TextUtils.isEmpty(phone)) {
                T.ss(R.string.string_has_not_get_phone);
            } else {
                new CommonDialog.Builder(mActivity)
                        .setDoubleButton().setIcon(R.mipmap.ic_geek_call).setTitle(R.string.warm_prompt).setDesc("确认拨打牛人电话？")
                        .setNegativeAction(R.string.string_cancel).setPositiveAction(R.string.string_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageUtils.callPhone(mActivity, phone);
                    }
                }).build().show();
            }
        } else {
            T.ss("数据错误");
        }

    }

    /**
     * 取消面试
     */
    public void cancelInterview(String reason) {
        // Reported before the request is built, so it counts every attempt whether or not the
        // cancel succeeds.
        EventTracker.reportWithParam("F3b_interview_detail_cancel", null, null);

        InterviewCancelRequest request = new InterviewCancelRequest(new BaseApiCallback<InterviewCancelResponse>() {

            @Override
            public void onStart() {
                super.onStart();
                mView.showProgressDialog(mActivity.getString(R.string.loading));
            }

            @Override
            public void onSuccess(HttpResponse2<InterviewCancelResponse> response) {
                InterviewCancelResponse bean = response.data;
                if (bean != null) {
                    // Assumes a loaded detail; the returned status is written straight into the
                    // cached detail rather than reloading it.
                    mInterviewDetail.status = bean.status;
                    if (mInterviewDetail.affiliation != null) {
                        mInterviewDetail.affiliation.statusDesc = bean.statusDesc;
                        // Cleared tip is then skipped by renderDetail, since empty tips are not
                        // pushed to the view.
                        mInterviewDetail.affiliation.remainTip = "";
                    }
                    renderDetail();
                    broadcastUpdate();
                    // Runs after the redraw and broadcast; cancel passes 2 while withdraw passes
                    // 1.
                    mView.setActionState(2);
                }
            }

            @Override
            public void onComplete() {
                mView.dismissProgressDialog();
            }

            @Override
            public void onFailed(ErrorReason reason) {
                T.ss(reason.getErrReason());
            }
        });
        request.reason = reason;
        request.interviewId = mInterviewId;
        HttpExecutor.execute(request);
    }

    /**
     * 检查BOSS的位置信息，并根据位置信息决定是否提交投诉
     */
    public void checkLocationAndComplain(LocationService.LocationBean bean) {
        if (mInterviewDetail != null && mInterviewDetail.affiliation != null) {
            if (mInterviewDetail.affiliation.hasBossComplaint()) {//有过投诉记录
                mView.showComplaintSubmitted();
            } else if (mInterviewDetail.affiliation.jobPoi == null) {
                T.ss("定位数据错误");
            } else {
                ServerJobPoiBean jobPoi = mInterviewDetail.affiliation.jobPoi;
                float distance = AMapUtils.calculateLineDistance(new LatLng(jobPoi.latitude, jobPoi.longitude),
                        new LatLng(bean.latitude, bean.longitude));
                // For example, a distance of 1500 only shows the long-distance warning and tracks
                // entry 2; 800 opens the complaint dialog and tracks entry 3; exactly 1000 counts
                // as near.
                if (distance > 1000) {//距离过远，只提示
                    trackComplainEvent(2);
                    new CommonDialog.Builder(mActivity).setSingleButton()
                            .setTitle(R.string.warm_prompt)
                            .setDescRes(R.string.string_complaint_long_distance).setPositiveActionText(mActivity.getString(R.string.string_confirm)).build().show();
                } else {
                    trackComplainEvent(3);
                    //提交投诉
                    ComplaintDialog dialog = new ComplaintDialog(mActivity);
                    // The dialog gets the same ids, source type and bad-record flag used in
                    // analytics; confirming it calls submitComplaint.
                    dialog.setPhone(mInterviewDetail.affiliation.phone);
                    dialog.setGeekId(geekId);
                    dialog.setJobId(jobId);
                    dialog.setHasBadRecord(hasBadRecord());
                    dialog.setInterviewId(mInterviewId);
                    dialog.setSourceType(mSourceType);
                    dialog.setListener(new ComplaintDialog.ComplaintListener() {
                        @Override
                        public void onComplaint() {
                            submitComplaint();
                        }
                    });
                    dialog.show();
                }
            }
        } else {
            T.ss("数据错误");
        }
    }

    /**
     * 提交面试评价
     */
    public void submitFeedback(final int feedback, final String labels, final String addition) {
        BossInterviewFeedbackRequest request = new BossInterviewFeedbackRequest(new BaseApiCallback<InterviewFeedbackResponse>() {

            @Override
            public void onStart() {
                mView.showProgressDialog(mActivity.getString(R.string.loading));
            }

            @Override
            public void onSuccess(HttpResponse2<InterviewFeedbackResponse> response) {
                InterviewFeedbackResponse bean = response.data;
                if (bean != null) {
                    // Assumes mInterviewDetail was loaded before feedback is submitted.
                    mInterviewDetail.status = bean.status;
                    if (mInterviewDetail.affiliation != null) {
                        mInterviewDetail.affiliation.feedback = feedback;
                        mInterviewDetail.affiliation.labels = labels;
                        mInterviewDetail.affiliation.commentary = addition;
                        mInterviewDetail.affiliation.statusDesc = bean.statusDesc;
                    }
                    renderDetail();
                    // Listeners receive the new status before this screen closes on either path
                    // below.
                    broadcastUpdate();

                    //首次评价为缺席时显示提示
                    if (!SP.get().getBoolean("com.mitera.bradelia.COMMENT_TIP") && feedback == 3) {//缺席
                        showCommentTip();
                    } else {
                        T.ss(R.string.string_interview_have_commented);
                        ActivityNavigator.finishActivity(mActivity);
                    }
                }
            }

            @Override
            public void onComplete() {
                mView.dismissProgressDialog();
            }

            @Override
            public void onFailed(ErrorReason reason) {
                T.ss(reason.getErrReason());
            }
        });
        request.extra_map.put("interviewId", String.valueOf(mInterviewId));
        request.extra_map.put("feedback", String.valueOf(feedback));
        request.extra_map.put("labels", labels);
        request.extra_map.put("addition", addition);
        HttpExecutor.execute(request);
    }

    /**
     * Sets the flag before showing the dialog, so the tip is not offered again on a later
     * feedback.
     */
    private void showCommentTip() {
        SP.get().putBoolean("com.mitera.bradelia.COMMENT_TIP", true);

        new CommonDialog.Builder(mActivity)
                .setSingleButton().setTitle(R.string.warm_prompt)
                .setDescRes(R.string.string_interview_boss_comment_absence_click_tip)
                .setPositiveAction(R.string.string_see, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityNavigator.finishActivity(mActivity);
                    }
                }).build()
                .show();
    }

    /**
     * 提交面试投诉
     */
    private void submitComplaint() {
        BossInterviewFeedbackRequest request = new BossInterviewFeedbackRequest(new BaseApiCallback<InterviewFeedbackResponse>() {

            @Override
            public void onStart() {
                mView.showProgressDialog(mActivity.getString(R.string.loading));
            }

            @Override
            public void onSuccess(HttpResponse2<InterviewFeedbackResponse> response) {
                if (mInterviewDetail.affiliation != null) {
                    // Applied before renderBottomLink so the redraw reads the updated affiliation.
                    mInterviewDetail.affiliation.updateBossComplaint();
                }

                renderBottomLink();
                mView.showComplaintSubmitted();
            }

            @Override
            public void onComplete() {
                mView.dismissProgressDialog();
            }

            @Override
            public void onFailed(ErrorReason reason) {
                T.ss(reason.getErrReason());
            }
        });
        request.extra_map.put("interviewId", String.valueOf(mInterviewId));
        request.extra_map.put("feedback", String.valueOf(4));
        HttpExecutor.execute(request);
    }

    /**
     * 撤回面试邀约
     */
    public void withdrawInterview() {
        InterviewWithdrawRequest request = new InterviewWithdrawRequest(new BaseApiCallback<InterviewWithdrawResponse>() {

            @Override
            public void onStart() {
                super.onStart();
                mView.showProgressDialog(mActivity.getString(R.string.loading));
            }

            @Override
            public void onSuccess(HttpResponse2<InterviewWithdrawResponse> response) {
                InterviewWithdrawResponse bean = response.data;
                if (bean != null) {
                    mInterviewDetail.status = bean.status;
                    if (mInterviewDetail.affiliation != null) {
                        mInterviewDetail.affiliation.statusDesc = bean.statusDesc;
                        mInterviewDetail.affiliation.remainTip = "";
                    }
                    renderDetail();
                    broadcastUpdate();
                    mView.setActionState(1);
                }
            }

            @Override
            public void onComplete() {
                mView.dismissProgressDialog();
            }

            @Override
            public void onFailed(ErrorReason reason) {
                T.ss(reason.getErrReason());
            }
        });
        request.interviewId = mInterviewId;
        HttpExecutor.execute(request);
    }

    /**
     * Sends a local broadcast with the interview id, the status and, when affiliation exists,
     * statusDesc, for receivers of ACTION_INTERVIEW_STATUS_CHANGED; called only after a successful
     * status change.
     */
    private void broadcastUpdate() {
        Intent goodIntent = new Intent(AppConstants.ACTION_INTERVIEW_STATUS_CHANGED);
        goodIntent.putExtra(AppConstants.DATA_INTERVIEW_ID, mInterviewId);
        if (mInterviewDetail.affiliation != null) {
            goodIntent.putExtra(AppConstants.DATA_STATUS_DESC, mInterviewDetail.affiliation.statusDesc);
        }
        goodIntent.putExtra(AppConstants.DATA_INTERVIEW_STATUS, mInterviewDetail.status);
        ReceiverUtils.sendLocalBroadcast(mActivity, goodIntent);
    }

    /**
     * 重新发送面试邀请
     */
    public void openCreateInterview() {
        if (mInterviewDetail == null) {
            T.ss("数据错误");
        } else {
            ContactBean contact = ContactManager.getInstance().getContact(mInterviewDetail.geekId, UserManager.getUserRole().get());
            if (contact == null) {
                T.ss("您和该牛人已不是好友关系");
            } else {
                InterviewCreateActivity.start(mActivity, contact);
                mActivity.finish();
            }
        }
    }

    /**
     * entryFrom is 2 for the too-far path and 3 for the near path; p6 is 1 when a bad record
     * exists.
     */
    private void trackComplainEvent(int entryFrom) {
        Analytics.get().action("chat-interview-complain")
                .param("p", String.valueOf(geekId))
                .param("p2", String.valueOf(jobId))
                .param("p3", String.valueOf(mInterviewId))
                .param("p6", hasBadRecord() ? "1" : "0")
                .param("p8", String.valueOf(mSourceType))
                .param("p9", String.valueOf(entryFrom))
                .send();
    }
}
