/*
 * Shows a dimmed dialog with a title, a content text and a text input, and keeps an input counter
 * updated through a TextLengthLimiter as the user types. Callers set the title, content and
 * callback before show(), because show reads them when it binds the views. The close icon and the
 * pass button both dismiss the dialog and report onCancel. Confirm first requires the trimmed
 * input to be non-empty and within the limiter's bound, then dismisses the dialog and passes the
 * text to onConfirm.
 */
package com.mitera.bradelia.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.utils.TextLengthLimiter;
import com.mitera.bradelia.utils.ViewThrottle;
import com.mitera.bradelia.views.MEditText;
import com.mitera.bradelia.views.MTextView;

public class CallUseSuccessDialog implements View.OnClickListener {
    private Activity activity;
    private Dialog dialog;
    private String title;
    private String content;
    private Callback callback;
    private MEditText inputView;
    private TextLengthLimiter limiter;

    public CallUseSuccessDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Guards show(): with a null or finishing activity, show returns before anything is built, so
     * no dialog is attached to a dying window.
     */
    private boolean isActivityAlive() {
        return activity != null && !activity.isFinishing();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void show() {
        if (!isActivityAlive()) return;

        // A new limiter is built on every show; the 50 passed here is the bound that isOverMax
        // checks when confirm is tapped.
        limiter = new TextLengthLimiter(activity, 50);

        dialog = new Dialog(activity, R.style.common_dialog);
        dialog.setCanceledOnTouchOutside(false);

        View root = LayoutInflater.from(activity)
                .inflate(R.layout.view_geek_call_use_success, null);
        dialog.addContentView(root, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0.75f;
            window.setAttributes(lp);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // ADJUST_RESIZE lets the dialog window resize around the soft keyboard, and
            // STATE_HIDDEN keeps the keyboard hidden until the input is tapped.
            window.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
            );
        }

        MTextView tvTitle = root.findViewById(R.id.tv_title);
        MTextView tvContent = root.findViewById(R.id.tv_content);
        MTextView tvInputCount = root.findViewById(R.id.tv_input_count);
        inputView = root.findViewById(R.id.et_input);

        // Seeds the counter with empty text, so it shows its starting state before any typing.
        limiter.applyCountStyle(tvInputCount, "");

        tvTitle.setText(title);
        tvContent.setText(content);

        root.findViewById(R.id.iv_cancel).setOnClickListener(this);
        root.findViewById(R.id.btn_pass).setOnClickListener(this);
        root.findViewById(R.id.btn_confirm).setOnClickListener(this);

        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter sees trimmed text, so leading and trailing spaces don't move it; for
                // example, "  ab " counts as "ab".
                String text = s != null ? s.toString().trim() : "";
                limiter.applyCountStyle(tvInputCount, text);
            }
        });

        dialog.show();
    }

    private void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The close icon and the pass button share one branch: dismiss runs first and onCancel
            // second, so the dialog is already gone when the callback runs.
            case R.id.iv_cancel:
            case R.id.btn_pass:
                dismiss();
                if (callback != null) callback.onCancel();
                break;
            case R.id.btn_confirm:
                // The input is trimmed, so whitespace-only text counts as empty and is blocked
                // below; on either failed check the dialog stays open and a throttled toast is
                // shown.
                String text = inputView.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    ViewThrottle.throttleClickWithToast(inputView, "请填写具体内容");
                    return;
                }
                if (limiter.isOverMax(text)) {
                    ViewThrottle.throttleClickWithToast(inputView, "字数超过限制");
                    return;
                }
                dismiss();
                if (callback != null) callback.onConfirm(text);
                break;
        }
    }

    public interface Callback {
        void onConfirm(String content);

        void onCancel();
    }
}
