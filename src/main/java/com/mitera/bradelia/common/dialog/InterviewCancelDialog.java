/*
 * Collects a typed reason for cancelling an interview appointment and hands it to a
 * CancelReasonListener once its length is in range. The constructor builds a dimmed dialog that
 * keeps the soft keyboard open and resizes for it, and a text watcher refreshes a live counter
 * after every edit. Length is ImageUtils.getCharLength halved and rounded up. The counter,
 * isTooShort and isTooLong all use this rule, and 5 to 40 is accepted.
 */
package com.mitera.bradelia.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.utils.ViewThrottle;
import com.mitera.bradelia.views.MEditText;
import com.mitera.bradelia.views.MTextView;

/**
 * 取消面试预约弹窗
 */
public class InterviewCancelDialog implements View.OnClickListener {
    private Dialog dialog;
    private MEditText inputEdit;
    private MTextView countText;
    private ImageView dismissIcon;
    private CancelReasonListener listener;

    public interface CancelReasonListener {
        void onReasonConfirmed(String reason);
    }

    public InterviewCancelDialog(Context context) {
        dialog = new Dialog(context, R.style.common_dialog);
        dialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(context).inflate(R.layout.view_interview_cancel, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dialog.addContentView(view, params);
        Window window = dialog.getWindow();
        if (window != null) {
            android.view.WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0.6f;
            window.setAttributes(lp);
            // The keyboard is asked to stay visible and the window to resize, so the input field
            // and buttons are laid out in the space left above the keyboard.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        inputEdit = (MEditText) view.findViewById(R.id.et_input);
        countText = (MTextView) view.findViewById(R.id.tv_input_count);
        dismissIcon = (ImageView) view.findViewById(R.id.iv_dismiss);
        dismissIcon.setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);

        // Sets the counter before any typing happens.
        updateCount("");
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the trimmed text, so leading and trailing spaces never add to the shown
                // count.
                if (s != null) {
                    String reason = s.toString().trim();
                    updateCount(reason);
                }
            }
        });
    }

    public InterviewCancelDialog setListener(CancelReasonListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * The close icon and the cancel button just dismiss. Confirm checks the reason and dismisses
     * only when it passes, leaving the dialog open otherwise.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_dismiss:
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_confirm:
                // With no listener set, confirm does nothing at all, not even the length checks.
                if (listener != null) {
                    String reason = inputEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(reason) && !isTooShort(reason) && !isTooLong(reason)) {
                        // Dismisses before calling back, so the listener runs with the dialog
                        // already closed.
                        dismiss();
                        listener.onReasonConfirmed(reason);
                    } else {
                        // An empty reason is signalled on the field through ViewThrottle with no
                        // message. A too short or too long one gets the 5-40 toast.
                        if (TextUtils.isEmpty(reason)) {
                            ViewThrottle.throttleClick(inputEdit);
                        } else {
                            ViewThrottle.throttleClickWithToast(inputEdit, "请输入5-40个字以内的原因");
                        }
                    }
                }
                break;
        }
    }

    private boolean isTooShort(String text) {
        int textLen = ImageUtils.getCharLength(text);
        // Dividing by 2.0 keeps the fraction before ceil. A length of 9 gives 4.5, rounded up to
        // 5, which is not too short, while 8 gives 4, which is.
        int num = (int) Math.ceil(textLen / 2.0);
        return num < 5;
    }

    private boolean isTooLong(String text) {
        int textLen = ImageUtils.getCharLength(text);
        // A length of 80 gives 40 and passes. A length of 81 gives 40.5, rounded up to 41, which
        // is over the limit.
        int num = (int) Math.ceil(textLen / 2.0);
        return num > 40;
    }

    private void updateCount(String text) {
        int textLen = ImageUtils.getCharLength(text);
        int num = (int) Math.ceil(textLen / 2.0);
        // Over the 40 limit the number is drawn in the first color, otherwise in the second. The
        // /40 suffix keeps one fixed color either way.
        if (isTooLong(text)) {
            countText.setText(Html.fromHtml("<font color=" + "#fa716a" + ">" + num + "</font>" +
                    "<font color=" + "#aaaaaa" + ">/40</font>"));
        } else {
            countText.setText(Html.fromHtml("<font color=" + "#53CAC3" + ">" + num + "</font>" +
                    "<font color=" + "#aaaaaa" + ">/40</font>"));
        }
    }
}
