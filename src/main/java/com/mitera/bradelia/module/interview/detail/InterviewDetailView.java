package com.mitera.bradelia.module.interview.detail;

import android.text.SpannableString;

import com.mitera.bradelia.common.ProgressView;

import java.util.List;

/**
 * Screen contract driven by InterviewDetailPresenter. The progress dialog methods come from
 * ProgressView.
 */
public interface InterviewDetailView extends ProgressView {

        void showInterviewStatus(int resId);

        void showAvatar(String url);

        void showBrandLogo(String url);

        void showBrandName(String name);

        void showCompanyName(String name);

        void showPosition(String position);

        void showSalary(String salary);

        void showAppointmentTime(String time);

        void showAddress(String address);

        void showTimeupAction();

        void showFeedbackPanel();

        void showComplaintDialog();

        /**
         * showNotifyLayout is true only while the interview waits for a response. iconRes and
         * textColor are already resolved values.
         */
        void showBadRecordState(boolean showNotifyLayout, String text, int iconRes, int textColor);

        void showCancelReason(boolean show, String text);

        void showAddition(String text);

        void showStatusDesc(String text);

        void showFeedbackResult(String text);

        void showLabels(List<String> labels);

        void showCommentary(String text);

        void showRemainTip(String text);

        void showAcceptButton(boolean canAccept);

        void showAcceptedPanel();

        void showRefusedPanel();

        void showOtherPanel();

        /**
         * When show is false, spannableString is null. status is the raw interview status.
         */
        void showAbsenceState(boolean show, SpannableString spannableString, int color, int status);
}
