/*
 * Bottom sheet offering delete, send-to-email and rename for one resume. show inflates the layout
 * and wires its four buttons to onClick. Each action closes the sheet and then forwards the stored
 * resume, or its id, to the listener, while cancel only closes the sheet.
 */
package com.mitera.bradelia.module.my.activity.geek.resume.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.views.ViewDialog;

import net.bradelia.api.bean.ServerResumeBean;

public class ResumeEditDialog implements View.OnClickListener {
    private Activity activity;
    private ViewDialog dialog;
    private ResumeEditListener listener;
    private ServerResumeBean resume;

    public ResumeEditDialog(Activity activity) {
        this.activity = activity;
    }

    public void setListener(ResumeEditListener listener) {
        this.listener = listener;
    }

    /**
     * Must be set before delete is tapped, since onDelete reads resume.resumeId; the other actions
     * pass the reference as is.
     */
    public void setResume(ServerResumeBean resume) {
        this.resume = resume;
    }

    public void show() {
        View root = LayoutInflater.from(activity).inflate(R.layout.view_resume_edit_dialog, null);
        root.findViewById(R.id.tv_delete).setOnClickListener(this);
        root.findViewById(R.id.tv_send_email).setOnClickListener(this);
        root.findViewById(R.id.tv_rename).setOnClickListener(this);
        root.findViewById(R.id.tv_cancel).setOnClickListener(this);
        dialog = new ViewDialog(activity, R.style.BottomViewTheme_Defalut, root);
        dialog.setAnimationRes(R.style.BottomToTopAnim);
        dialog.show(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_delete:
                // Each action dismisses the sheet before calling the listener; with no listener
                // set, the tap only closes the sheet.
                if (dialog != null) dialog.dismiss();
                if (listener != null) listener.onDelete(resume.resumeId);
                break;
            case R.id.tv_send_email:
                if (dialog != null) dialog.dismiss();
                if (listener != null) listener.onSendEmail(resume);
                break;
            case R.id.tv_rename:
                if (dialog != null) dialog.dismiss();
                if (listener != null) listener.onRename(resume);
                break;
            case R.id.tv_cancel:
                if (dialog != null) dialog.dismiss();
                break;
        }
    }

    /**
     * ResumeItemView hands its own listener to this dialog, so these callbacks reach whoever
     * called ResumeItemView.setListener.
     */
    public interface ResumeEditListener {
        void onDelete(long resumeId);

        void onSendEmail(ServerResumeBean resume);

        void onRename(ServerResumeBean resume);
    }
}
