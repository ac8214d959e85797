/*
 * Shows a dialog for writing a new quick reply (show with null) or editing an existing one, and
 * keeps a length count current as the text changes. Save and send both refuse blank text and text
 * over the limiter's maximum, and record a role-specific event. They then call the listener,
 * choosing the method by whether a reply is being edited and whether its trimmed text changed.
 * buildReply makes the object passed out. show must run before any click, since it creates the
 * views and the limiter that onClick reads.
 */
package com.mitera.bradelia.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.pub.entity.ROLE;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.contacts.entity.NewQuickReplyBean;
import com.mitera.bradelia.utils.TextLengthLimiter;
import com.mitera.bradelia.utils.ViewThrottle;
import com.mitera.bradelia.views.MEditText;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LText;

public class QuickReplyEditor implements View.OnClickListener {
    private Context context;
    private MTextView countView;
    private MEditText editText;
    private NewQuickReplyBean quickReply;
    private QuickReplyDialog dialog;
    private QuickReplyListener listener;
    private TextLengthLimiter limiter;

    public QuickReplyEditor(Context context, QuickReplyListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void show(final NewQuickReplyBean quickReply) {
        this.quickReply = quickReply;
        // Each show builds a new dialog and new views; dismiss closes the latest one.
        dialog = new QuickReplyDialog(context, R.style.common_dialog);
        dialog.setCanceledOnTouchOutside(true);

        View quickReplyView = LayoutInflater.from(context).inflate(R.layout.view_quick_reply, null);
        // -1 is the value of MATCH_PARENT, so the content fills the dialog in both directions.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, -1);
        dialog.addContentView(quickReplyView, params);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Takes effect only together with FLAG_DIM_BEHIND, which is added right after.
        layoutParams.dimAmount = 0.6f;
        window.setAttributes(layoutParams);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        editText = (MEditText) quickReplyView.findViewById(R.id.et_content);
        limiter = new TextLengthLimiter(context, 1, 200);
        quickReplyView.findViewById(R.id.tv_save).setOnClickListener(this);
        quickReplyView.findViewById(R.id.tv_send).setOnClickListener(this);
        quickReplyView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        countView = (MTextView) quickReplyView.findViewById(R.id.tv_current_number);

        // The existing text is set before the watcher is attached, so the count is applied by hand
        // here and the cursor is placed at the end of the text.
        if (quickReply != null && !LText.empty(quickReply.content)) {
            limiter.applyCountStyle(countView, quickReply.content);
            editText.setText(quickReply.content);
            editText.setSelection(quickReply.content.length());
        } else {
            limiter.applyCountStyle(countView, "");
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    limiter.applyCountStyle(countView, s.toString());
                }
            }
        });

        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        String content = "";
        // The raw text is used for the limit check, while the blank check and the comparison with
        // the old content use trimmed text.
        if (editText != null) content = editText.getText().toString();
        switch (v.getId()) {
            case R.id.tv_save:
                // Whitespace-only input counts as empty and just shows a throttled toast.
                if (TextUtils.isEmpty(content.trim())) {
                    ViewThrottle.throttleClickWithToast(editText, "您还没有输入哦~");
                    return;
                }
                if (limiter.isOverMax(content)) {
                    ViewThrottle.throttleClickWithToast(editText, "长度不能超过200个字符");
                    return;
                }
                // The event name depends on whether the current user role is BOSS.
                EventTracker.reportWithParam(
                        UserManager.getUserRole() == ROLE.BOSS ? "F2b_chat_quick_answer_save" : "F2g_chat_quick_answer_save",
                        null, null);
                // A new reply gives onSave with false. For an edited reply whose trimmed text
                // equals the old trimmed content, nothing is saved and the dialog just closes;
                // otherwise onSave gets true. In the listener paths this method does not close the
                // dialog.
                if (quickReply == null) {
                    listener.onSave(buildReply(), false);
                } else {
                    if (quickReply.content != null && quickReply.content.trim().equals(editText.getText().toString().trim())) {
                        dismiss();
                    } else {
                        listener.onSave(buildReply(), true);
                    }
                }
                break;
            case R.id.tv_send:
                if (TextUtils.isEmpty(content.trim())) {
                    ViewThrottle.throttleClickWithToast(editText, "您还没有输入哦~");
                    return;
                }
                if (limiter.isOverMax(content)) {
                    ViewThrottle.throttleClickWithToast(editText, "长度不能超过200个字符");
                    return;
                }
                EventTracker.reportWithParam(
                        UserManager.getUserRole() == ROLE.BOSS ? "F2b_chat_quick_answer_send" : "F2g_chat_quick_answer_send",
                        null, null);
                // The same decision for sending: a new reply gives onSend(false), unchanged edited
                // text gives onResend, and changed text gives onSend(true). A null old content
                // always counts as changed.
                if (quickReply == null) {
                    listener.onSend(buildReply(), false);
                } else {
                    if (quickReply.content != null && quickReply.content.trim().equals(editText.getText().toString().trim())) {
                        listener.onResend(buildReply());
                    } else {
                        listener.onSend(buildReply(), true);
                    }
                }
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Both branches store the trimmed text; an edited reply also copies id and fastReplyId, so the
     * object passed out keeps the original's identity fields.
     */
    private NewQuickReplyBean buildReply() {
        NewQuickReplyBean reply = new NewQuickReplyBean();
        if (quickReply == null) {
            reply.content = editText.getText().toString().trim();
        } else {
            reply.content = editText.getText().toString().trim();
            reply.id = quickReply.id;
            reply.fastReplyId = quickReply.fastReplyId;
        }
        return reply;
    }

    public interface QuickReplyListener {
        void onSave(NewQuickReplyBean comment, boolean editedAndSave);

        void onSend(NewQuickReplyBean comment, boolean editedAndSave);

        void onResend(NewQuickReplyBean comment);
    }

    /**
     * The editor's events as a list of quick replies takes them: saving or sending a new reply
     * adds it, a changed one is modified (sending keeps the text for the input), and sending an
     * unchanged one just uses it.
     */
    public interface OnEditListener extends QuickReplyListener {
        void onReplyAdd(NewQuickReplyBean item, boolean keepEdit);

        void onReplyModify(NewQuickReplyBean item, boolean keepEdit);

        void onEditComplete(NewQuickReplyBean item);

        /**
         * Example: an edited reply that is saved reaches onReplyModify(item, false), while a new
         * one that is sent reaches onReplyAdd(item, true).
         */
        @Override
        default void onSave(NewQuickReplyBean comment, boolean editedAndSave) {
            if (editedAndSave) onReplyModify(comment, false);
            else onReplyAdd(comment, false);
        }

        @Override
        default void onSend(NewQuickReplyBean comment, boolean editedAndSave) {
            if (editedAndSave) onReplyModify(comment, true);
            else onReplyAdd(comment, true);
        }

        @Override
        default void onResend(NewQuickReplyBean comment) {
            onEditComplete(comment);
        }
    }

    public static class QuickReplyDialog extends Dialog {

        public QuickReplyDialog(Context context, int themeResId) {
            super(context, themeResId);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The keyboard starts hidden when the dialog opens, and the window resizes to the
            // space left when the keyboard appears.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }
}
