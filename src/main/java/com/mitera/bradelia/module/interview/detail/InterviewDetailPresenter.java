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
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.contacts.activity.ChatBaseActivity;
import com.mitera.bradelia.module.map.activity.WorkLocationReviewActivity;
import com.mitera.bradelia.module.my.activity.geek.resume.dialog.ChooseResumeDialog;
import com.mitera.bradelia.module.my.activity.geek.resume.chooser.ResumeChooser;
import com.mitera.bradelia.module.position.BossJobActivity;
import com.mitera.bradelia.service.LocationService;
import com.mitera.bradelia.utils.CountFormatter;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.utils.ReceiverUtils;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import java.util.List;

import net.bradelia.api.GeekGetBossInterviewDetailRequest;
import net.bradelia.api.GeekInterviewFeedbackRequest;
import net.bradelia.api.GetInterviewDetailResponse;
import net.bradelia.api.InterviewAcceptOrRejectRequest;
import net.bradelia.api.InterviewAcceptOrRejectResponse;
import net.bradelia.api.InterviewCancelRequest;
import net.bradelia.api.InterviewCancelResponse;
import net.bradelia.api.InterviewFeedbackResponse;
import net.bradelia.api.bean.ServerInterviewAffiliationBean;
import net.bradelia.api.bean.ServerInterviewDetailBean;
import net.bradelia.api.bean.ServerJobPoiBean;
import net.bradelia.api.bean.ServerResumeBean;
import net.bradelia.base.BaseApiCallback;

/**
 * Geek-side interview detail. Loads one interview, binds it to the view, and sends accept/reject,
 * cancel, feedback and complaint requests. interviewId must be set before loadDetail. After a
 * successful action it patches interviewDetail locally, rebinds the view and broadcasts the new
 * status.
 */
public class InterviewDetailPresenter extends InterviewBasePresenter {

    private int source;
    private long interviewId;
    private long jobId;
    private long bossId;
    private long expectId;
    private boolean hasBadRecord;
    private boolean hasMyBadRecord;
    private boolean hasSendResume;
    private String lid;
    private String chatSource;
    private ServerInterviewDetailBean interviewDetail;
    private Activity activity;
    private InterviewDetailView view;

    public int getStatus() {
        // Returns -1 until a detail has been loaded.
        return interviewDetail != null ? interviewDetail.status : -1;
    }

    public long getJobId() {
        return jobId;
    }

    public long getBossId() {
        return bossId;
    }

    public void setInterviewId(long id) {
        this.interviewId = id;
    }

    public void setChatSource(String chatSource) {
        this.chatSource = chatSource;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setLid(String lid) {
        this.lid = lid;
    }

    public boolean hasBadRecord() {
        return hasBadRecord;
    }

    public boolean hasMyBadRecord() {
        return hasMyBadRecord;
    }

    public boolean hasGeekComplaint() {
        return interviewDetail != null && interviewDetail.affiliation != null && interviewDetail.affiliation.hasGeekComplaint();
    }

    public String getComplainEndTime() {
        return interviewDetail != null && interviewDetail.affiliation != null ? interviewDetail.affiliation.complainEndTimeStr : "";
    }

    public String getInsuranceClaimUrl() {
        return interviewDetail == null ? "" : interviewDetail.insuranceClaimUrl;
    }

    public InterviewDetailPresenter(Activity activity, InterviewDetailView view) {
        this.activity = activity;
        this.view = view;
    }

    public void loadDetail() {

        GeekGetBossInterviewDetailRequest request = new GeekGetBossInterviewDetailRequest(new BaseApiCallback<GetInterviewDetailResponse>() {
            @Override
            public void onStart() {
                super.onStart();
                view.showProgressDialog("正在获取面试信息");
            }

            @Override
            public void onSuccess(HttpResponse2<GetInterviewDetailResponse> response) {
                GetInterviewDetailResponse interviewResponse = response.data;
                if (interviewResponse != null) {
                    interviewDetail = interviewResponse.interviewDetail;
                    // These ids are cached in fields because navigation, chat and analytics read
                    // them from there.
                    jobId = interviewDetail.jobId;
                    bossId = interviewDetail.bossId;
                    expectId = interviewDetail.expectId;
                    hasSendResume = interviewDetail.hasSendResume;
                    bindDetail();
                }
            }

            @Override
            public void onComplete() {
                view.dismissProgressDialog();
            }

            @Override
            public void onFailed(ErrorReason errorReason) {
                T.ss(errorReason.getErrReason());
            }
        });
        request.interviewId = interviewId;

        HttpExecutor.execute(request);
    }

    private void bindDetail() {

        // Does nothing until both detail and affiliation exist. bindAbsenceStatus and bindFeedback
        // dereference affiliation and are only reached through this guard.
        if (interviewDetail == null || interviewDetail.affiliation == null) {
            return;
        }

        final ServerInterviewAffiliationBean affiliation = interviewDetail.affiliation;

        hasMyBadRecord = affiliation.hasMyBadRecord();
        //剩余时间
        view.showRemainTip(affiliation.remainTip);

        //状态描述
        if (!TextUtils.isEmpty(affiliation.statusDesc)) {
            view.showStatusDesc(affiliation.statusDesc);
        }

        //面试状态
        view.showInterviewStatus(CountFormatter.getInterviewStatusRes(interviewDetail.status));


        if (!TextUtils.isEmpty(affiliation.avatar)) {
            view.showAvatar(affiliation.avatar);
        }

        if (!TextUtils.isEmpty(affiliation.brandLogo)) {
            view.showBrandLogo(affiliation.brandLogo);
        }

        if (!TextUtils.isEmpty(affiliation.jobBrandName)) {
            view.showBrandName(affiliation.jobBrandName);
        }

        // The " • " separator is added only when a brand name is shown before it.
        if (!TextUtils.isEmpty(affiliation.name)) {
            if (!TextUtils.isEmpty(affiliation.jobBrandName)) {
                view.showCompanyName(" • " + affiliation.name);
            } else {
                view.showCompanyName(affiliation.name);
            }
        }

        if (!TextUtils.isEmpty(affiliation.position)) {
            view.showPosition(affiliation.position);
        }

        if (!TextUtils.isEmpty(affiliation.salary)) {
            // The "丨" separator is added only when a position is shown before the salary.
            if (!TextUtils.isEmpty(affiliation.position)) {
                view.showSalary("丨" + affiliation.salary);
            } else {
                view.showSalary(affiliation.salary);
            }
        }

        if (!TextUtils.isEmpty(affiliation.appointmentTimeStr)) {
            view.showAppointmentTime(affiliation.appointmentTimeStr);
        }

        // showAddress is always called. It gets an empty string when there is no POI.
        String address = affiliation.jobPoi != null ? affiliation.jobPoi.address : "";
        view.showAddress(address);

        view.showAddition(interviewDetail.addition);


        hasBadRecord = affiliation.hasBadRecord();
        String tipText = hasBadRecord ? activity.getString(R.string.string_interview_has_bad_record) :
                activity.getString(R.string.string_interview_has_no_bad_record);
        int iconRes = hasBadRecord ? R.mipmap.ic_interview_notify_unsafe : R.mipmap.ic_interview_notify_safe;
        int textColor = hasBadRecord ? ContextCompat.getColor(activity, R.color.app_red) :
                ContextCompat.getColor(activity, R.color.text_c3);
        // The notice shows only while the interview waits for a response. hasBadRecord only
        // chooses its text, icon and color.
        view.showBadRecordState(interviewDetail.isWaitResponse(), tipText, iconRes, textColor);

        view.showAcceptButton(interviewDetail.isWaitResponse());


        // The text is formatted even when cancelReason is empty. Visibility is decided by the flag
        // in the next call.
        String cancelReason = activity.getString(R.string.string_cancel_reason, interviewDetail.cancelReason);
        view.showCancelReason(!TextUtils.isEmpty(interviewDetail.cancelReason), cancelReason);

        bindAbsenceStatus();
        bindFeedback();

        // Called last, after every other part of the detail has been bound.
        view.showTimeupAction();
    }

    private void bindFeedback() {
        //面试待反馈，需要显示反馈面板
        if (interviewDetail.isInterviewWaitComment() || interviewDetail.isInterviewBossCommented()) {

            view.showFeedbackPanel();
            Analytics.create().setAction("interview-feedback-show")
                    .addParam("p", String.valueOf(bossId))
                    .addParam("p3", String.valueOf(interviewId))
                    .addParam("p4", String.valueOf(source))
                    .send();
        } else if (interviewDetail.isInterviewGeekCommented() || interviewDetail.isInterviewBothSideCommented()) {
            final ServerInterviewAffiliationBean affiliation = interviewDetail.affiliation;
            String resultText = "";
            // Feedback codes: 2 is absence, 4 is not good, 5 is good. Any other value leaves the
            // result text empty.
            if (affiliation.feedback == 2) {
                resultText = activity.getString(R.string.string_interview_comment_absence_from_geek);
            } else if (affiliation.feedback == 4) {
                resultText = activity.getString(R.string.string_interview_comment_not_good);
            } else if (affiliation.feedback == 5) {
                resultText = activity.getString(R.string.string_interview_comment_good);
            }

            view.showFeedbackResult(resultText);

            // labels becomes null when the stored string is empty.
            List<String> labels = !TextUtils.isEmpty(affiliation.labels) ? ImageUtils.splitToList(affiliation.labels) : null;

            view.showLabels(labels);

            view.showCommentary(affiliation.commentary);
        }
    }

    private void bindAbsenceStatus() {

        SpannableString ss = null;
        // Gray by default. Only the geek's own absence switches the tip to red.
        int color = ContextCompat.getColor(activity, R.color.text_c3);
        // The branches are exclusive and checked in order, so the first matching status wins. If
        // none match, the state is hidden.
        if (interviewDetail.isInterviewTimeup()) {
            String complainOrder = interviewDetail.affiliation.hasGeekComplaint() ? activity.getString(R.string.string_interview_complaint_ongoing) : activity.getString(R.string.string_interview_complaint);
            ss = new SpannableString(complainOrder);
            // Underlines the last four characters. The string must be at least four characters
            // long, or setSpan gets a negative start.
            ss.setSpan(new UnderlineSpan(), ss.length() - 4, ss.length(), 0);
        } else if (interviewDetail.isInterviewWaited()) {
            String tipText = activity.getString(R.string.string_interview_cancel, interviewDetail.affiliation.cancelCutoffTime);
            ss = new SpannableString(tipText);
            ss.setSpan(new UnderlineSpan(), ss.length() - 4, ss.length(), 0);
        } else if (interviewDetail.isInterviewBossAbsence()) {
            String tipText = activity.getString(R.string.string_interview_other_absence);
            ss = new SpannableString(tipText);
        } else if (interviewDetail.isInterviewGeekAbsence()) {
            String tipText = activity.getString(R.string.string_interview_my_absence);
            color = ContextCompat.getColor(activity, R.color.app_red);
            ss = new SpannableString(tipText);
        }

        view.showAbsenceState(ss != null, ss, color, interviewDetail.status);
    }

    public void openJobDetail(boolean bossApply) {

        ParamBean param = new ParamBean();
        param.jobId = jobId;
        param.userId = bossId;
        param.lid = lid;
        if (bossApply) {
            // bossApply sets operation to -1. Otherwise it keeps ParamBean's default.
            param.operation = -1;
        }

        BossJobActivity.start(activity, param);
    }

    public void openChat(boolean finish) {

        // When finish is true this screen only closes and no new chat is opened.
        if (finish) {
            ActivityNavigator.finishActivity(activity);
        } else {
            ChatBaseActivity.ChatIntentBuilder.from(activity)
                    .setFriendId(bossId)
                    .setJobId(jobId)
                    .setLid(lid)
                    .setTitle(chatSource)
                    .setJobIntentId(expectId)
                    .start();
        }
    }

    public void openJobLocation() {
        if (interviewDetail == null || interviewDetail.affiliation == null || interviewDetail.affiliation.jobPoi == null) {
            T.ss("数据错误");
        } else {
            ServerJobPoiBean jobPoi = interviewDetail.affiliation.jobPoi;

            // Both coordinates must lie strictly between 0 and 180. Zero, negative or
            // 180-and-above values count as missing, the same as an empty address.
            if (TextUtils.isEmpty(jobPoi.address) || jobPoi.latitude <= 0 || jobPoi.longitude <= 0 || jobPoi.latitude >= 180 || jobPoi.longitude >= 180) {
                T.ss(R.string.string_address_latlon_null);
            } else {
                WorkLocationReviewActivity.start(activity, jobPoi.address,
                        jobPoi.city,
                        jobPoi.latitude,
                        jobPoi.longitude);
            }
        }
    }

    public void callBoss() {
        if (interviewDetail != null && interviewDetail.affiliation != null) {
            final String phone = interviewDetail.affiliation.phone;
            if (TextUtils.isEmpty(phone)) {
                T.ss(R.string.string_has_not_get_phone);
            } else {
                new CommonDialog.Builder(activity)
                        .setDefaultCustomType()
                        .setIconRes(R.mipmap.ic_geek_call)
                        .setTitleRes(R.string.warm_prompt)
                        .setMessage("确认拨打Boss电话？")
                        .setCancelTextRes(R.string.string_cancel)
                        .setConfirmButtonRes(R.string.string_confirm, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // phone is final, so the listener dials the number read when the
                                // dialog was built.
                                ImageUtils.callPhone(activity, phone);
                            }
                        })
                        .create().show();
            }
        } else {
            T.ss("数据错误");
        }
    }

    public void cancelInterview(String reason) {
        // The same loading dialog is shown here and again in onStart.
        view.showProgressDialog(activity.getString(R.string.loading));

        InterviewCancelRequest request = new InterviewCancelRequest(new BaseApiCallback<InterviewCancelResponse>() {
            @Override
            public void onStart() {
                super.onStart();
                view.showProgressDialog(activity.getString(R.string.loading));
            }

            @Override
            public void onSuccess(HttpResponse2<InterviewCancelResponse> response) {
                InterviewCancelResponse resp = response.data;
                if (resp != null) {
                    // Local state is patched from the response instead of reloading the detail.
                    // remainTip is cleared because the remaining-time tip no longer applies.
                    interviewDetail.status = resp.status;
                    if (interviewDetail.affiliation != null) {
                        interviewDetail.affiliation.statusDesc = resp.statusDesc;
                        interviewDetail.affiliation.remainTip = "";
                    }

                    // Rebind before broadcasting so the view and the listeners see the same
                    // status.
                    bindDetail();
                    broadcastStatus();

                    view.showAcceptedPanel();

                }
            }

            @Override
            public void onComplete() {
                view.dismissProgressDialog();
            }

            @Override
            public void onFailed(ErrorReason errorReason) {
                T.ss(errorReason.getErrReason());
            }
        });
        request.reason = reason;
        request.interviewId = interviewId;
        HttpExecutor.execute(request);
    }

    public void checkLocation(LocationService.LocationBean location) {

        if (interviewDetail == null || interviewDetail.affiliation == null) {
            T.ss("数据错误");
            return;
        }

        // An existing geek complaint goes straight to the complaint dialog with no distance check.
        if (interviewDetail.affiliation.hasGeekComplaint()) {

            view.showComplaintDialog();
        } else if (interviewDetail.affiliation.jobPoi == null) {
            T.ss("定位数据错误");
        } else {
            ServerJobPoiBean jobPoi = interviewDetail.affiliation.jobPoi;
            // Straight-line distance in meters between the job POI and the current location. For
            // example, 1200 m is over 1000, so event 2 is logged and a notice is shown. 800 m logs
            // event 3 and opens the complaint dialog.
            float distance = AMapUtils.calculateLineDistance(
                    new LatLng(jobPoi.latitude, jobPoi.longitude),
                    new LatLng(location.latitude, location.longitude));
            if (distance > 1000) {

                sendComplainEvent(2);

                new CommonDialog.Builder(activity)
                        .setSimpleType()
                        .setTitleRes(R.string.warm_prompt)
                        .setMessageRes(R.string.string_complaint_long_distance)
                        .setConfirmTextRes(R.string.string_confirm)
                        .create()
                        .show();
            } else {

                sendComplainEvent(3);

                ComplaintDialog dialog = new ComplaintDialog(activity);
                dialog.setContent(interviewDetail.affiliation.phone);
                dialog.setJobId(jobId);
                dialog.setInterviewId(interviewId);
                dialog.setAnonymous(hasBadRecord);
                dialog.setBossId(bossId);
                dialog.setComplaintType(source);
                dialog.setListener(new ComplaintDialog.ComplaintListener() {
                    @Override
                    public void onComplaint() {
                        updateComplaint();
                    }
                });
                dialog.show();
            }
        }
    }

    public void submitFeedback(final int feedback, final String labels, final String commentary) {
        GeekInterviewFeedbackRequest request = new GeekInterviewFeedbackRequest(new BaseApiCallback<InterviewFeedbackResponse>() {
            @Override
            public void onStart() {
                // This onStart does not call super.onStart(), unlike the other callbacks here.
                view.showProgressDialog(activity.getString(R.string.loading));
            }

            @Override
            public void onSuccess(HttpResponse2<InterviewFeedbackResponse> response) {
                InterviewFeedbackResponse resp = response.data;
                if (resp != null) {
                    // Status is broadcast before the screen finishes, so listeners receive the new
                    // state.
                    interviewDetail.status = resp.status;
                    if (interviewDetail.affiliation != null) {
                        interviewDetail.affiliation.feedback = feedback;
                        interviewDetail.affiliation.labels = labels;
                        interviewDetail.affiliation.commentary = commentary;
                        interviewDetail.affiliation.statusDesc = resp.statusDesc;
                    }

                    bindDetail();
                    broadcastStatus();

                    T.ss(R.string.string_interview_have_commented);
                    ActivityNavigator.finishActivity(activity);
                }
            }

            @Override
            public void onComplete() {
                view.dismissProgressDialog();
            }

            @Override
            public void onFailed(ErrorReason errorReason) {
                T.ss(errorReason.getErrReason());
            }
        });

        // The commentary is sent under the key "addition".
        request.extra_map.put("interviewId", String.valueOf(interviewId));
        request.extra_map.put("feedback", String.valueOf(feedback));
        request.extra_map.put("labels", labels);
        request.extra_map.put("addition", commentary);
        HttpExecutor.execute(request);
    }

    private void updateComplaint() {

        // A complaint reuses the feedback request with feedback 3 and sends no labels or addition.
        GeekInterviewFeedbackRequest request = new GeekInterviewFeedbackRequest(new BaseApiCallback<InterviewFeedbackResponse>() {
            @Override
            public void onStart() {
                view.showProgressDialog(activity.getString(R.string.loading));
            }

            @Override
            public void onSuccess(HttpResponse2<InterviewFeedbackResponse> response) {

                // The complaint flag is updated only locally. Only the absence tip is rebound, not
                // the whole detail.
                if (interviewDetail.affiliation != null) {
                    interviewDetail.affiliation.updateGeekComplaint();
                }
                bindAbsenceStatus();
                view.showComplaintDialog();
            }

            @Override
            public void onComplete() {
                view.dismissProgressDialog();
            }

            @Override
            public void onFailed(ErrorReason errorReason) {
                T.ss(errorReason.getErrReason());
            }
        });

        request.extra_map.put("interviewId", String.valueOf(interviewId));
        request.extra_map.put("feedback", String.valueOf(3));
        HttpExecutor.execute(request);
    }

    public void refuseInterview() {
        EventTracker.report("F2g_chat_interview_detail_refuse");
        // Status 2 rejects. A resumeId of 0 means no resume is attached.
        acceptOrReject(2, 0);
    }

    public void acceptInterview() {
        EventTracker.report("F2g_chat_interview_detail_accept");
        //如果用户投递过简历，接受面试不需要弹选择简历窗口
        if (hasSendResume) {
            acceptOrReject(1, 0);
        } else {
            ResumeChooser.chooseResumeForCallback(activity, view, new ChooseResumeDialog.OnResumeChosenListener() {
                @Override
                public void onChosen(ServerResumeBean resume) {
                    // If no resume is chosen, resumeId falls back to 0.
                    acceptOrReject(1, resume != null ? resume.resumeId : 0);
                }
            });
        }
    }

    private void acceptOrReject(final int status, final long resumeId) {

        InterviewAcceptOrRejectRequest request = new InterviewAcceptOrRejectRequest(new BaseApiCallback<InterviewAcceptOrRejectResponse>() {
            @Override
            public void onStart() {
                super.onStart();
                view.showProgressDialog(activity.getString(R.string.loading));
            }

            @Override
            public void onSuccess(HttpResponse2<InterviewAcceptOrRejectResponse> response) {
                InterviewAcceptOrRejectResponse resp = response.data;
                if (resp != null) {
                    interviewDetail.status = resp.status;
                    if (interviewDetail.affiliation != null) {
                        interviewDetail.affiliation.statusDesc = resp.statusDesc;
                        interviewDetail.affiliation.remainTip = "";
                        // cancelCutoffTime changes only on accept (status 1). The waited-state tip
                        // reads it through bindAbsenceStatus.
                        if (status == 1) {
                            interviewDetail.affiliation.cancelCutoffTime = resp.cancelCutoffTime;
                        }
                    }

                    refreshAfterAction();
                }
            }

            @Override
            public void onComplete() {
                view.dismissProgressDialog();
            }

            @Override
            public void onFailed(ErrorReason errorReason) {
                T.ss(errorReason.getErrReason());
            }
        });
        request.status = status;
        request.interviewId = interviewId;
        request.resumeId = resumeId;
        HttpExecutor.execute(request);
    }

    private void refreshAfterAction() {
        bindDetail();
        broadcastStatus();
        if (interviewDetail.status == 1) {
            view.showRefusedPanel();
        } else if (interviewDetail.status == 2) {
            view.showOtherPanel();
        }
    }

    private void broadcastStatus() {
        // A local broadcast carrying the interview id and status. statusDesc is added only when
        // affiliation exists.
        Intent intent = new Intent(AppConstants.receiverInterviewStatusChanged);
        intent.putExtra(AppConstants.dataLong, interviewId);
        if (interviewDetail.affiliation != null) {
            intent.putExtra(AppConstants.dataString, interviewDetail.affiliation.statusDesc);
        }
        intent.putExtra(AppConstants.dataInt, interviewDetail.status);

        ReceiverUtils.sendLocalBroadcast(activity, intent);
    }

    private void sendComplainEvent(int result) {
        // p9 carries the check result: 2 when too far away, 3 when the complaint dialog opens.
        Analytics.create().setAction("chat-interview-complain")
                .addParam("p", String.valueOf(bossId))
                .addParam("p2", String.valueOf(jobId))
                .addParam("p3", String.valueOf(interviewId))
                .addParam("p6", hasBadRecord ? "1" : "0")
                .addParam("p8", String.valueOf(source))
                .addParam("p9", String.valueOf(result))
                .send();
    }
}
