/*
 * Warns that a new interview appointment clashes with an existing one and lets the user confirm or
 * back out. The constructor builds a dimmed dialog whose message, produced by buildDescription,
 * names the time, the candidate and the job. The candidate's name and the job title are drawn as
 * links that open the resume and job screens. When the activity is missing or finishing, the
 * constructor leaves the dialog null, and show then has nothing to show. Either button dismisses
 * the dialog, and only confirm is forwarded to the confirm listener.
 */
package com.mitera.bradelia.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.main.entity.JobBean;
import com.mitera.bradelia.module.position.MyJobActivity;
import com.mitera.bradelia.module.resume.GeekResumeActivity;
import com.mitera.bradelia.views.MTextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.bradelia.api.bean.ServerInterviewAppointmentBean;

public class InterviewConflictDialog implements View.OnClickListener {
    private Dialog dialog;
    private View.OnClickListener confirmListener;
    private Activity activity;
    /**
     * Static, so it is shared by every instance. Each constructor call overwrites it, and the span
     * painters read it when drawing.
     */
    private static int conflictColor;

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public InterviewConflictDialog(final Activity activity, final ServerInterviewAppointmentBean appointment
            , final JobBean job) {
        // Returning here leaves dialog null, so show does nothing for this instance.
        if (activity == null || activity.isFinishing()) return;
        this.activity = activity;
        conflictColor = ContextCompat.getColor(activity, R.color.app_green);
        dialog = new Dialog(activity, R.style.common_dialog);
        dialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(activity).inflate(R.layout.view_interview_appointment_conflict, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dialog.addContentView(view, params);
        Window window = dialog.getWindow();
        if (window != null) {
            android.view.WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0.6f;
            window.setAttributes(lp);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        MTextView contentTv = (MTextView) view.findViewById(R.id.tv_content);
        SpannableStringBuilder builder = buildDescription(appointment, job);
        contentTv.setText(builder);
        // LinkMovementMethod routes taps on the text to the ClickableSpans; without it the name
        // and title would not respond.
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    /**
     * Returns null, leaving the text view empty, when the candidate name or the job's position
     * name is empty. Otherwise it formats the message from the string resource and marks spans on
     * both names.
     */
    private SpannableStringBuilder buildDescription(final ServerInterviewAppointmentBean appointment, final JobBean job) {
        SpannableStringBuilder builder = null;
        // Treats appointTime as epoch milliseconds and formats it as month, day and time in the
        // device's default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日 HH:mm");
        String timeStr = formatter.format(new Date(appointment.appointTime));
        String geekName = appointment.geekName;
        String jobTitle = job.positionName;
        if (!TextUtils.isEmpty(geekName) && !TextUtils.isEmpty(job.positionName)) {

            String desc = activity.getString(R.string.string_interview_appointment_conflict_desc, timeStr, geekName, jobTitle);
            builder = new SpannableStringBuilder(desc);

            // 候选人名字，点击查看简历
            int startIndex = desc.indexOf(geekName);
            // The span covers the first place the name appears in the formatted message, from that
            // index to the index plus the name's length.
            int endIndex = startIndex + geekName.length();
            builder.setSpan(new ForegroundColorSpan(conflictColor), startIndex
                    , endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // The click span builds the resume parameters from the appointment's candidate id, lid
            // and security id plus the job id. Its updateDrawState only sets the color and skips
            // the base call, so the link is not underlined.
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    ParamBean param = new ParamBean();
                    param.userId = appointment.geekId;
                    param.jobId = job.id;
                    param.lid = appointment.lid;
                    param.securityId = appointment.securityId;
                    GeekResumeActivity.start(activity, param);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(conflictColor);
                }
            }, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // 职位名称，点击查看职位
            startIndex = desc.indexOf(jobTitle);
            // The job title uses the same first-occurrence search. Its span opens the job screen
            // with the signed-in user's id rather than the candidate's.
            endIndex = startIndex + jobTitle.length();
            builder.setSpan(new ForegroundColorSpan(conflictColor), startIndex
                    , endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    ParamBean param = new ParamBean();
                    param.userId = UserManager.getUserId();
                    param.jobId = job.id;
                    param.lid = appointment.lid;
                    MyJobActivity.start(activity, param);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(conflictColor);
                }
            }, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        dismissDialog();
        switch ((v.getId())) {
            case R.id.btn_confirm:
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
                break;
        }
    }

}
