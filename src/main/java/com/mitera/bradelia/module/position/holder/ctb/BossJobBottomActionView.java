package com.mitera.bradelia.module.position.holder.ctb;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.views.MButton;
import com.mitera.bradelia.views.MTextView;

/**
 * Bottom bar of a job detail seen by a geek. It has three states: the chat and send-resume
 * actions, the continue state of a contact marked unfit, and the feedback asked after the boss
 * used a call right.
 */
public class BossJobBottomActionView extends FrameLayout {
    private View actionLayout;
    private MButton chatButton;
    private MButton sendResumeButton;

    private View continueLayout;
    private MButton rejectButton;
    private MButton continueChatButton;

    private View feedbackLayout;
    private MTextView feedbackText;
    private MButton feedbackPassButton;
    private MButton feedbackReceiveButton;

    public BossJobBottomActionView(@NonNull Context context) {
        this(context, null);
    }

    public BossJobBottomActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BossJobBottomActionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.view_boss_job_bottom_action, this);
        actionLayout = view.findViewById(R.id.ll_action);
        chatButton = (MButton) view.findViewById(R.id.btn_chat);
        sendResumeButton = (MButton) view.findViewById(R.id.btn_send_resume);
        continueLayout = view.findViewById(R.id.ll_continue);
        rejectButton = (MButton) view.findViewById(R.id.btn_reject);
        continueChatButton = (MButton) view.findViewById(R.id.btn_continue_chat);
        feedbackLayout = view.findViewById(R.id.ll_feedback);
        feedbackText = (MTextView) view.findViewById(R.id.tv_feedback);
        feedbackPassButton = (MButton) view.findViewById(R.id.btn_feedback_pass);
        feedbackReceiveButton = (MButton) view.findViewById(R.id.btn_feedback_receive);
        reset();
    }

    /**
     * Back to the plain chat action, as before the detail loaded.
     */
    public void reset() {
        showOnly(actionLayout);
        chatButton.setText(R.string.string_chat_now);
        sendResumeButton.setVisibility(View.GONE);
        setBottomEnabled(true);
    }

    public void showCreateFailed() {
        reset();
    }

    public void setBottomEnabled(boolean enabled) {
        chatButton.setEnabled(enabled);
        sendResumeButton.setEnabled(enabled);
        rejectButton.setEnabled(enabled);
        continueChatButton.setEnabled(enabled);
    }

    public void setFavoriteState(boolean enabled) {
        setBottomEnabled(enabled);
    }

    /**
     * A geek who chatted before continues the chat; a top card also offers the one-key resume.
     */
    public void setActionState(boolean friendEver, boolean resumeSent, boolean onTop) {
        showOnly(actionLayout);
        chatButton.setText(friendEver ? R.string.string_continue_chat : R.string.string_chat_now);
        sendResumeButton.setVisibility(onTop ? View.VISIBLE : View.GONE);
        sendResumeButton.setText(resumeSent ? R.string.string_resume_sent : R.string.string_send_resume);
        sendResumeButton.setEnabled(!resumeSent);
    }

    public void updateActionState(boolean friendEver, boolean resumeSent, boolean onTop) {
        setActionState(friendEver, resumeSent, onTop);
    }

    public void setChatListener(OnClickListener listener) {
        chatButton.setOnClickListener(listener);
    }

    /**
     * A resume sent already keeps the button disabled and without a listener.
     */
    public void setResumeSendAction(boolean resumeSent, OnClickListener listener) {
        sendResumeButton.setOnClickListener(resumeSent ? null : listener);
        sendResumeButton.setEnabled(!resumeSent);
    }

    public void setSendResumeListener(boolean resumeSent, OnClickListener listener) {
        setResumeSendAction(resumeSent, listener);
    }

    /**
     * The contact was marked unfit (reject true) or the page was opened for another operation.
     */
    public void setContinueMode(boolean reject) {
        showOnly(continueLayout);
        rejectButton.setText(reject ? R.string.string_cancel_unfit : R.string.string_mark_unfit);
    }

    public void setRejected(boolean reject) {
        setContinueMode(reject);
    }

    public void setRejectListener(OnClickListener listener) {
        rejectButton.setOnClickListener(listener);
    }

    public void setContinueChatListener(OnClickListener listener) {
        continueChatButton.setOnClickListener(listener);
    }

    /**
     * Phase 0 hides the question; any other phase asks whether the boss's call reached the geek.
     */
    public void setFeedbackState(int phase, String userName) {
        if (phase == 0) {
            feedbackLayout.setVisibility(View.GONE);
            return;
        }
        showOnly(feedbackLayout);
        feedbackText.setText(getContext().getString(R.string.string_call_feedback_question, userName == null ? "" : userName));
    }

    public void showFeedback(int phase, String userName) {
        setFeedbackState(phase, userName);
    }

    public void setFeedbackPass(OnClickListener listener) {
        feedbackPassButton.setOnClickListener(listener);
    }

    public void setFeedbackReceive(OnClickListener listener) {
        feedbackReceiveButton.setOnClickListener(listener);
    }

    private void showOnly(View layout) {
        actionLayout.setVisibility(layout == actionLayout ? View.VISIBLE : View.GONE);
        continueLayout.setVisibility(layout == continueLayout ? View.VISIBLE : View.GONE);
        feedbackLayout.setVisibility(layout == feedbackLayout ? View.VISIBLE : View.GONE);
    }
}
