/*
 * Asks a user who has already chatted with a boss whether to continue the conversation about a new
 * position, and reports which button was pressed. The caller creates it with an activity, sets the
 * position text and an optional listener, then calls show(); show() does nothing unless the
 * activity is alive and the position is non-empty. Both buttons close the dialog through
 * onClick(), and only the switch button reaches the ChatSwitchListener. The dialog field holds the
 * open instance and is cleared on dismiss.
 */
package com.mitera.bradelia.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.views.MTextView;

public class ChatPositionDialog implements View.OnClickListener {

    private Activity activity;
    private String position;
    private Dialog dialog;
    private ChatSwitchListener listener;

    /**
     * Optional; when null, accepting the switch still closes the dialog and reports the event but
     * notifies no one.
     */
    public void setListener(ChatSwitchListener listener) {
        this.listener = listener;
    }

    public ChatPositionDialog(Activity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Must be called before show(), because an empty or null position makes show() return without
     * displaying anything.
     */
    public void setPosition(String position) {
        this.position = position;
    }

    public void show() {
        // A finishing activity cannot host a new window, so the call silently returns rather than
        // showing the dialog.
        if (!isActivityAlive()) {
            return;
        }

        if (TextUtils.isEmpty(position)) {
            return;
        }
        dialog = new Dialog(activity, R.style.common_dialog);
        // Outside taps are ignored, so the user has to choose one of the two buttons.
        dialog.setCanceledOnTouchOutside(false);

        View contentView = LayoutInflater.from(activity).inflate(R.layout.view_change_chat_position, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dialog.addContentView(contentView, params);

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0.6f;
            window.setAttributes(lp);
            // dimAmount only takes effect once FLAG_DIM_BEHIND is set, darkening the screen behind
            // the dialog to 60%.
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        MTextView tvContent = (MTextView) contentView.findViewById(R.id.tv_content);
        // The position is escaped and inserted between the font tags, so it renders in the accent
        // colour between two grey parts.
        tvContent.setText(Html.fromHtml("<font color=#797979>您与该Boss已沟通过，是否就新职位</font>"
                + "<font color=#53cac3>" + TextUtils.htmlEncode(position) + "</font></font>"
                + "<font color=#797979>继续沟通？</font>"));

        contentView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.btn_switch_new_chat).setOnClickListener(this);

        dialog.show();
    }

    private boolean isActivityAlive() {
        return activity != null && !activity.isFinishing();
    }

    /**
     * Clearing the field makes a second dismiss(), for example from a repeated click, a no-op.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog is closed before the button id is checked, so every click on either button
        // closes it.
        dismiss();
        switch (v.getId()) {
            case R.id.btn_cancel:
                EventTracker.report("Fg_add_job_change_cancel");
                break;

            case R.id.btn_switch_new_chat:
                EventTracker.report("Fg_add_job_change_accept");
                if (listener != null) {
                    listener.onSwitchNewChat();
                }
                break;
        }

    }

    /**
     * Callback for the accept button only; cancelling has no callback.
     */
    public interface ChatSwitchListener {
        void onSwitchNewChat();
    }
}
