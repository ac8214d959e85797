/*
 * Shows an interview verdict panel on top of BaseCommentPanel. Three buttons pick not-pass, pass
 * or on-hold, and each one loads its own preset tag list from BasicDataManager and marks itself
 * with a selected icon. updateCommentState stores the chosen code in status and switches between
 * the absence row and the comment row, so the submit button can only be reached once a verdict is
 * set. Submitting checks the trimmed text with isOverLimit, dismisses the panel, and passes
 * status, the selected tag and the text to the listener. The absence action reports code 3 with
 * empty strings instead.
 */
package com.mitera.bradelia.common.dialog;

import android.app.Activity;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.BasicDataManager;
import com.mitera.bradelia.utils.ViewThrottle;
import com.mitera.bradelia.views.MTextView;

import java.util.List;

public class InterviewCommentPanel extends BaseCommentPanel implements View.OnClickListener {
    private MTextView notPassButton;
    private MTextView onHoldButton;
    private MTextView passButton;

    /**
     * The three lists are read once in bindViews and reused on every click, so they reflect
     * BasicDataManager as it was when the views were bound.
     */
    private List<String> notPassTags;
    private List<String> passTags;
    private List<String> onHoldTags;
    /**
     * Holds the last code passed to updateCommentState and is what onComment receives on submit.
     * It starts at 0, which falls into the default branch.
     */
    private int status;

    public InterviewCommentPanel(Activity activity, CommentListener listener) {
        super(activity, listener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_boss_interview_comment;
    }

    @Override
    protected void bindViews(View rootView) {
        notPassButton = (MTextView) rootView.findViewById(R.id.tv_interview_action_not_pass);
        onHoldButton = (MTextView) rootView.findViewById(R.id.tv_interview_action_on_hold);
        passButton = (MTextView) rootView.findViewById(R.id.tv_interview_action_pass);
        notPassButton.setOnClickListener(this);
        onHoldButton.setOnClickListener(this);
        passButton.setOnClickListener(this);

        // 2:不通过 1:通过 5:待定
        notPassTags = BasicDataManager.getInstance().getInterviewCommentTags(2);
        passTags = BasicDataManager.getInstance().getInterviewCommentTags(1);
        onHoldTags = BasicDataManager.getInstance().getInterviewCommentTags(5);
    }

    @Override
    protected void updateCommentState(int status) {
        this.status = status;
        // Both rows are toggled through the parents of the base class's buttons, so everything
        // inside those containers is shown or hidden together.
        View line = (View) absenceButton.getParent();
        View commentLayout = (View) commentButton.getParent();
        // Each known code gives its own button the selected icon and resets the other two, then
        // shows the comment row and hides the absence row. For example, 5 highlights on-hold only.
        switch (status) {
            case 2: {
                notPassButton.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_interview_boss_comment_not_pass_selected, 0, 0);
                onHoldButton.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_interview_boss_comment_onhold, 0, 0);
                passButton.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_interview_boss_comment_pass, 0, 0);

                line.setVisibility(View.GONE);
                commentLayout.setVisibility(View.VISIBLE);
            }
            break;
            case 1: {
                notPassButton.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_interview_boss_comment_not_pass, 0, 0);
                onHoldButton.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_interview_boss_comment_onhold, 0, 0);
                passButton.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_interview_boss_comment_pass_selected, 0, 0);

                line.setVisibility(View.GONE);
                commentLayout.setVisibility(View.VISIBLE);
            }
            break;
            case 5: {
                notPassButton.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_interview_boss_comment_not_pass, 0, 0);
                onHoldButton.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_interview_boss_comment_onhold_selected, 0, 0);
                passButton.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_interview_boss_comment_pass, 0, 0);

                line.setVisibility(View.GONE);
                commentLayout.setVisibility(View.VISIBLE);
            }
            break;
            // Any other code, such as the initial 0, clears all highlights and brings back the
            // absence row while hiding the comment row with its submit button.
            default: {
                notPassButton.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_interview_boss_comment_not_pass, 0, 0);
                onHoldButton.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_interview_boss_comment_onhold, 0, 0);
                passButton.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_interview_boss_comment_pass, 0, 0);

                line.setVisibility(View.VISIBLE);
                commentLayout.setVisibility(View.GONE);
            }
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_interview_action_not_pass:
                updateCommentState(2);
                // The state is updated before the words, so the tag list shown always matches the
                // highlighted verdict.
                setWords(notPassTags);
                break;
            case R.id.tv_interview_action_pass:
                updateCommentState(1);
                setWords(passTags);
                break;
            case R.id.tv_interview_action_on_hold:
                updateCommentState(5);
                setWords(onHoldTags);
                break;
            case R.id.btn_action_comment:
                String comment = inputEditText.getText().toString().trim();
                // The length check runs before dismiss, so an over-limit comment leaves the panel
                // open with the typed text intact.
                if (isOverLimit(comment)) {
                    ViewThrottle.throttleClickWithToast(inputEditText, "");
                    return;
                }

                dismiss();

                // The tag comes from the base class's getInputText while the comment comes from
                // the edit text, so onComment receives the two separately.
                String tag = getInputText();
                if (listener != null) {
                    listener.onComment(status, tag, comment);
                }
                break;
            case R.id.btn_action_absence:
                dismiss();
                if (listener != null) {
                    // Absence ignores the status field and always reports 3 with an empty tag and
                    // comment.
                    listener.onComment(3, "", "");
                }
                break;
            default:
                break;
        }
    }
}
