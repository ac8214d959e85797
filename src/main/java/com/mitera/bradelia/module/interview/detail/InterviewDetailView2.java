/*
 * Screen contract that InterviewDetailPresenter2 drives. Besides the show methods, it inherits
 * from ProgressView the progress dialog calls that wrap each request.
 */
package com.mitera.bradelia.module.interview.detail;

import android.text.SpannableString;

import com.mitera.bradelia.common.ProgressView;

import java.util.List;

import net.bradelia.api.bean.ServerInterviewDetailBean;

/**
 * 面试详情页的view
 */

public interface InterviewDetailView2 extends ProgressView {

    void showRemainTip(String remainTip);

    void showInterviewStatus(int statusImgRes);

    /**
     * Gets empty text and zero colour and background whenever visible is false.
     */
    void showWithdrawButton(boolean visible, String text, int withdrawButtonTextColor, int withdrawBackgroundRes, ServerInterviewDetailBean interviewDetail);

    void showInterviewerAvatar(String interviewerAvatarUrl);

    void showInterviewerName(String interviewerName);

    /**
     * Receives 1 after a successful withdraw and 2 after a successful cancel.
     */
    void setActionState(int actionState);

    void showPosition(String position);

    void showAppointmentTime(String appointmentTime);

    void showAddress(String address);

    void showAddition(String addition);

    void showBadRecordBanner(boolean visible, String badRecordTip, int drawableRes, int tipTextColorRes);

    void showCancelReason(boolean visible, String reason);

    /**
     * interviewStatus is the raw status code; the text is null when visible is false.
     */
    void showAbsenceLink(boolean visible, SpannableString spannableString, int tipTextColorRes, int interviewStatus);

    void showLoaded();

    void showFeedbackShown();

    void showFeedbackResult(String resultStatus);

    void showLabels(List<String> labels);

    void showCommentary(String commentary);

    void showComplaintSubmitted();

    void showStatusDesc(String statusDesc);
}
