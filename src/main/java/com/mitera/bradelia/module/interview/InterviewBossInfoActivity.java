/*
 * Shows one interview from the geek's side and turns its buttons into presenter calls. The base
 * activity's onCreate reads the launch extras and then calls initData, which binds the views,
 * hooks up the buttons and starts InterviewDetailPresenter loading. The presenter then pushes each
 * part of the detail back through the InterviewDetailView methods, most of which set one view's
 * text or visibility. Which panels end up showing depends on which of these calls the presenter
 * makes and in what order, because a later call overwrites an earlier one. The nested launcher
 * builds the intent whose extras the base class reads.
 */
package com.mitera.bradelia.module.interview;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.dialog.InterviewCancelDialog;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.interview.detail.InterviewDetailPresenter;
import com.mitera.bradelia.module.interview.detail.InterviewDetailView;
import com.mitera.bradelia.utils.ImageUtils;

import java.util.List;

/**
 * The geek's view of an interview a boss set up: the job, the time and place, and what the geek can
 * do with it at its stage (accept or refuse, cancel, chat, call, find the way, give feedback).
 */
public class InterviewBossInfoActivity extends InterviewBaseActivity implements InterviewDetailView, View.OnClickListener {

    /**
     * Created at the end of initData; every button click and the cancel dialog route their action
     * through it.
     */
    private InterviewDetailPresenter presenter;
    private TextView statusText;
    private SimpleDraweeView avatarView;
    private SimpleDraweeView brandLogoView;
    private TextView brandNameText;
    private TextView companyNameText;
    private TextView positionText;
    private TextView salaryText;
    private TextView timeText;
    private TextView addressText;
    private TextView additionText;
    private TextView statusDescText;
    private TextView remainTipText;
    private ImageView badRecordIcon;
    private TextView badRecordText;
    private View badRecordLayout;
    private TextView cancelReasonText;
    private TextView feedbackResultText;
    private TextView labelsText;
    private TextView commentaryText;
    private TextView absenceText;
    /**
     * The accept/refuse buttons; showAcceptButton, showAcceptedPanel, showRefusedPanel and
     * showOtherPanel all toggle it.
     */
    private View acceptPanel;
    /**
     * Holds the cancel action of an accepted interview; only showRefusedPanel makes it visible,
     * and showAcceptedPanel hides it.
     */
    private View acceptedPanel;
    /**
     * The good/bad/absence buttons with the commentary box; showFeedbackPanel shows it and
     * showFeedbackResult hides it again.
     */
    private View feedbackPanel;
    /**
     * Its trimmed text goes with each of the three feedback buttons, empty if nothing was typed.
     */
    private EditText commentaryInput;

    @Override
    protected int getLayoutId() {
        // The base onCreate sets this layout before calling initData, so every id looked up there
        // must exist in it.
        return R.layout.activity_interview_boss_info;
    }

    /**
     * Runs from the base onCreate after setContentView and after the intent extras are in the
     * fields, so findViewById finds the views and mInterviewId and mSource are already set.
     */
    @Override
    protected void initData() {
        setTitleWithBack(getString(R.string.interview_detail_title), true);
        statusText = (TextView) findViewById(R.id.tv_interview_status);
        avatarView = (SimpleDraweeView) findViewById(R.id.iv_avatar);
        brandLogoView = (SimpleDraweeView) findViewById(R.id.iv_brand_logo);
        brandNameText = (TextView) findViewById(R.id.tv_brand_name);
        companyNameText = (TextView) findViewById(R.id.tv_company_name);
        positionText = (TextView) findViewById(R.id.tv_position);
        salaryText = (TextView) findViewById(R.id.tv_salary);
        timeText = (TextView) findViewById(R.id.tv_interview_date_and_time);
        addressText = (TextView) findViewById(R.id.tv_interview_location);
        additionText = (TextView) findViewById(R.id.tv_interview_requirement);
        statusDescText = (TextView) findViewById(R.id.tv_status_desc);
        remainTipText = (TextView) findViewById(R.id.tv_deadline_time);
        badRecordLayout = findViewById(R.id.ll_bad_record);
        badRecordIcon = (ImageView) findViewById(R.id.iv_bad_record);
        badRecordText = (TextView) findViewById(R.id.tv_bad_record);
        cancelReasonText = (TextView) findViewById(R.id.tv_interview_cancel_reason);
        feedbackResultText = (TextView) findViewById(R.id.tv_interview_comment_status);
        labelsText = (TextView) findViewById(R.id.tv_labels);
        commentaryText = (TextView) findViewById(R.id.tv_commentary);
        absenceText = (TextView) findViewById(R.id.tv_absence);
        acceptPanel = findViewById(R.id.ll_accept);
        acceptedPanel = findViewById(R.id.ll_accepted);
        feedbackPanel = findViewById(R.id.ll_interview_comment);
        commentaryInput = (EditText) findViewById(R.id.et_commentary);
        // Each id must be in the layout: findViewById returns null for a missing one, and the loop
        // then fails on setOnClickListener. All ten share onClick below, which tells them apart by
        // id.
        int[] buttons = {R.id.btn_accept, R.id.btn_refuse, R.id.btn_cancel_interview, R.id.tv_chat, R.id.tv_call,
                R.id.tv_location, R.id.tv_position_detail, R.id.btn_feedback_good, R.id.btn_feedback_bad,
                R.id.btn_feedback_absence};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }

        // The presenter gets the id, source and lid before loadDetail, so the load request carries
        // them. Lid is read under the literal key the launcher writes, not an AppConstants key.
        presenter = new InterviewDetailPresenter(this, this);
        presenter.setInterviewId(mInterviewId);
        presenter.setSource(mSource);
        presenter.setLid(getIntent().getStringExtra("DATA_LID"));
        presenter.loadDetail();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_accept) {
            presenter.acceptInterview();
        } else if (id == R.id.btn_refuse) {
            presenter.refuseInterview();
        } else if (id == R.id.btn_cancel_interview) {
            // This button cancels with a fixed default reason; the cancel on the absence line goes
            // through a dialog and passes the reason the user picks.
            presenter.cancelInterview(getString(R.string.interview_cancel_reason_default));
        } else if (id == R.id.tv_chat) {
            presenter.openChat(false);
        } else if (id == R.id.tv_call) {
            presenter.callBoss();
        } else if (id == R.id.tv_location) {
            presenter.openJobLocation();
        } else if (id == R.id.tv_position_detail) {
            presenter.openJobDetail(false);
        } else if (id == R.id.btn_feedback_good) {
            // The three feedback buttons differ only in the first argument (5, 4 or 2). The second
            // argument is always empty, and the third is the trimmed commentary, which may be
            // empty.
            presenter.submitFeedback(5, "", commentaryInput.getText().toString().trim());
        } else if (id == R.id.btn_feedback_bad) {
            presenter.submitFeedback(4, "", commentaryInput.getText().toString().trim());
        } else if (id == R.id.btn_feedback_absence) {
            presenter.submitFeedback(2, "", commentaryInput.getText().toString().trim());
        }
    }

    /**
     * Sets the text and hides the view when the text is null or empty, so the presenter can hide a
     * line by sending null. Example: showAddition("") leaves the requirement line GONE, while
     * showAddition("Bring ID") shows it.
     */
    private static void showText(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showInterviewStatus(int resId) {
        // A resource id of 0 leaves the previous status text in place instead of passing 0 to
        // setText.
        if (resId != 0) statusText.setText(resId);
    }

    @Override
    public void showAvatar(String url) {
        avatarView.setImageURI(ImageUtils.getUri(url));
    }

    @Override
    public void showBrandLogo(String url) {
        brandLogoView.setImageURI(ImageUtils.getUri(url));
    }

    @Override
    public void showBrandName(String name) {
        brandNameText.setText(name);
    }

    @Override
    public void showCompanyName(String name) {
        companyNameText.setText(name);
    }

    @Override
    public void showPosition(String position) {
        positionText.setText(position);
    }

    @Override
    public void showSalary(String salary) {
        salaryText.setText(salary);
    }

    @Override
    public void showAppointmentTime(String time) {
        timeText.setText(time);
    }

    @Override
    public void showAddress(String address) {
        addressText.setText(address);
    }

    /**
     * A passed interview shows through the absence line and the feedback panel, set just before.
     */
    @Override
    public void showTimeupAction() {
    }

    @Override
    public void showFeedbackPanel() {
        feedbackPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void showComplaintDialog() {
        // Uses the absence line for the complaint-ongoing text instead of opening a dialog; a
        // later showAbsenceState call overwrites it.
        showText(absenceText, getString(R.string.string_interview_complaint_ongoing));
    }

    @Override
    public void showBadRecordState(boolean showNotifyLayout, String text, int iconRes, int textColor) {
        // Only the layout's visibility depends on the flag; the text, color and icon are set
        // either way.
        badRecordLayout.setVisibility(showNotifyLayout ? View.VISIBLE : View.GONE);
        badRecordText.setText(text);
        badRecordText.setTextColor(textColor);
        badRecordIcon.setImageResource(iconRes);
    }

    @Override
    public void showCancelReason(boolean show, String text) {
        // When show is false, null is sent, which showText turns into a hidden line.
        showText(cancelReasonText, show ? text : null);
    }

    @Override
    public void showAddition(String text) {
        showText(additionText, text);
    }

    @Override
    public void showStatusDesc(String text) {
        showText(statusDescText, text);
    }

    @Override
    public void showFeedbackResult(String text) {
        // Once a result exists, the feedback buttons go and the result line takes their place.
        feedbackPanel.setVisibility(View.GONE);
        showText(feedbackResultText, text);
    }

    @Override
    public void showLabels(List<String> labels) {
        // Labels are joined with " · ", so ["On time", "Polite"] shows "On time · Polite". Null
        // hides the line, and so does an empty list, whose join is "".
        showText(labelsText, labels == null ? null : TextUtils.join(" · ", labels));
    }

    @Override
    public void showCommentary(String text) {
        showText(commentaryText, text);
    }

    @Override
    public void showRemainTip(String text) {
        showText(remainTipText, text);
    }

    @Override
    public void showAcceptButton(boolean canAccept) {
        acceptPanel.setVisibility(canAccept ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showAcceptedPanel() {
        // The presenter calls this once the interview is cancelled: neither the answer nor the cancel stays.
        acceptPanel.setVisibility(View.GONE);
        acceptedPanel.setVisibility(View.GONE);
    }

    @Override
    public void showRefusedPanel() {
        // The presenter calls this once the geek accepted: the answer buttons go, the cancel stays.
        acceptPanel.setVisibility(View.GONE);
        acceptedPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void showOtherPanel() {
        // Only hides the answer buttons; acceptedPanel keeps whatever state an earlier call left
        // it in.
        acceptPanel.setVisibility(View.GONE);
    }

    @Override
    public void showAbsenceState(boolean show, SpannableString spannableString, int color, int status) {
        // The color is set before the text, so it applies even when show is false and the line is
        // hidden.
        absenceText.setTextColor(color);
        showText(absenceText, show ? spannableString : null);
        // An accepted interview's line ends in "Cancel", which opens the cancel dialog, as on the boss's screen.
        if (status == 1) {
            // The listener is attached only for status 1, and nothing here removes it, so a later
            // call with another status keeps the listener set earlier.
            absenceText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reason confirmed in the dialog goes to the presenter in place of the
                    // default reason that the cancel button uses.
                    new InterviewCancelDialog(InterviewBossInfoActivity.this).setListener(new InterviewCancelDialog.CancelReasonListener() {
                        @Override
                        public void onReasonConfirmed(String reason) {
                            presenter.cancelInterview(reason);
                        }
                    }).show();
                }
            });
        }
    }

    /**
     * Builder for opening the geek's interview detail. Unset fields go out as 0, false or null.
     */
    public static class InterviewBossInfoLauncher {
        /**
         * The constructor is private, so from is the only way in; each setter returns this, so the
         * calls chain from from(...) to launch().
         */
        private final Context context;
        private long interviewId;
        private int source;
        private boolean needsConfirm;
        /**
         * Written under the security id key, which the base activity reads into mSecurityId.
         */
        private String extraText;
        private String lid;

        private InterviewBossInfoLauncher(Context context) {
            this.context = context;
        }

        public static InterviewBossInfoLauncher from(Context context) {
            return new InterviewBossInfoLauncher(context);
        }

        public InterviewBossInfoLauncher setInterviewId(long interviewId) {
            this.interviewId = interviewId;
            return this;
        }

        public InterviewBossInfoLauncher setSource(int source) {
            this.source = source;
            return this;
        }

        public InterviewBossInfoLauncher setNeedsConfirm(boolean needsConfirm) {
            this.needsConfirm = needsConfirm;
            return this;
        }

        public InterviewBossInfoLauncher setExtraText(String extraText) {
            this.extraText = extraText;
            return this;
        }

        public InterviewBossInfoLauncher setLid(String lid) {
            this.lid = lid;
            return this;
        }

        public void launch() {
            Intent intent = new Intent(context, InterviewBossInfoActivity.class);
            // Each field goes under the key the base onCreate reads: interviewId as dataLong,
            // needsConfirm as dataBoolean, extraText as dataSecurityId and source as dataInt.
            intent.putExtra(AppConstants.dataLong, interviewId);
            intent.putExtra(AppConstants.dataBoolean, needsConfirm);
            intent.putExtra(AppConstants.dataSecurityId, extraText);
            intent.putExtra(AppConstants.dataInt, source);
            // Lid uses a literal key that initData reads back with the same string, so the two
            // literals must stay equal.
            intent.putExtra("DATA_LID", lid);
            ActivityNavigator.startActivity(context, intent);
        }
    }
}
