/*
 * Shows a dimmed confirmation dialog with a complaint button and a cancel button, and reports a
 * press of the complaint button to a ComplaintListener. The constructor builds the window and
 * wires both buttons. Callers then set the listener and the complaint fields and call show. Any
 * button press first dismisses the dialog and drops it, so one instance serves a single showing.
 */
package com.mitera.bradelia.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.mitera.bradelia.R;

public class ComplaintDialog implements View.OnClickListener {
    private Dialog dialog;
    private ComplaintListener listener;
    private Activity activity;

    public void setContent(String content) {
        this.content = content;
    }

    private String content;

    public void setGeekId(long geekId) {
        this.geekId = geekId;
    }

    private long geekId;

    public void setJobId(long jobId) {
        this.jobId = jobId;
    }

    private long jobId;

    public void setInterviewId(long interviewId) {
        this.interviewId = interviewId;
    }

    private long interviewId;

    public void setBossId(long bossId) {
        this.bossId = bossId;
    }

    private long bossId;

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    private boolean anonymous;

    public void setComplaintType(int complaintType) {
        this.complaintType = complaintType;
    }

    private int complaintType;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    private String phone;

    public void setHasBadRecord(boolean hasBadRecord) {
        this.hasBadRecord = hasBadRecord;
    }

    private boolean hasBadRecord;

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    private int sourceType;

    public void setListener(ComplaintListener listener) {
        this.listener = listener;
    }

    /**
     * Touching outside does not close the dialog, so it ends only through one of the two buttons.
     * The content view is stretched to fill the dialog window, and the 0.6 dim is applied only
     * when a window exists.
     */
    public ComplaintDialog(Activity context) {
        this.activity = context;
        dialog = new Dialog(context, R.style.common_dialog);
        dialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(context).inflate(R.layout.view_interview_complaint_select, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dialog.addContentView(view, params);
        Window window = dialog.getWindow();
        if (window != null) {
            android.view.WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0.6f;
            window.setAttributes(lp);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        view.findViewById(R.id.btn_complaint).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    /**
     * Skips showing when no activity is held or it is finishing, so the dialog is never opened
     * over a closing screen.
     */
    public void show() {
        if (activity == null || activity.isFinishing()) return;
        dialog.show();
    }

    /**
     * Clearing the reference after the first dismiss makes repeated calls do nothing.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss before the listener runs. The cancel button needs no other
        // handling, so it has no case of its own.
        dismiss();
        switch (v.getId()) {
            case R.id.btn_complaint:
                if (listener != null) {
                    listener.onComplaint();
                }
                break;
        }
    }

    public interface ComplaintListener {
        void onComplaint();
    }
}
