/*
 * Collects an email address in a dialog, checks it, and hands it to a listener. The caller builds
 * it with a context and listener, may preset an address with setEmail(), then calls show(source),
 * where source picks the first rule text. The save button runs the checks in order (empty, too
 * long, bad format) and only a passing value closes the dialog and reaches the listener. The clear
 * icon empties the field and the blank area closes the dialog.
 */
package com.mitera.bradelia.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.utils.ViewThrottle;
import com.mitera.bradelia.views.MEditText;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LText;

public class EmailDialog {

    private Context context;
    private String email;
    private EmailListener listener;
    private Dialog dialog;

    public EmailDialog(Context context, EmailListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Each call creates and inflates a new dialog, so the field keeps only the latest instance for
     * dismiss().
     */
    public void show(int source) {
        dialog = new Dialog(context, R.style.common_dialog);
        dialog.setCanceledOnTouchOutside(true);

        View contentView = LayoutInflater.from(context).inflate(R.layout.view_chat_set_view, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dialog.addContentView(contentView, params);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // SOFT_INPUT_ADJUST_RESIZE makes the window shrink when the keyboard opens, keeping the
        // input and save button in view.
        lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        lp.dimAmount = 0.6f;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        contentView.findViewById(R.id.v_center_line).setVisibility(View.GONE);
        contentView.findViewById(R.id.rl_content_view).setVisibility(View.VISIBLE);

        ((ImageView) contentView.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.ic_email_exchange);
        ((MTextView) contentView.findViewById(R.id.tv_dialog_title)).setText("请填写您的企业邮箱");

        MEditText etEmail = (MEditText) contentView.findViewById(R.id.et_input);
        // The email variation makes the keyboard offer an email-oriented layout; it does not
        // validate the text.
        etEmail.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        RelativeLayout rlBlank = (RelativeLayout) contentView.findViewById(R.id.rl_blank);
        ImageView ivClear = (ImageView) contentView.findViewById(R.id.iv_clear_edit);
        MTextView tvSave = (MTextView) contentView.findViewById(R.id.tv_save);
        MTextView tvRule1 = (MTextView) contentView.findViewById(R.id.tv_rule_1);
        MTextView tvRule2 = (MTextView) contentView.findViewById(R.id.tv_rule_2);

        if (!LText.empty(email)) {
            etEmail.setText(email);
            // The caret is placed after the preset address so the user can edit from its end.
            etEmail.setSelection(email.length());
        }


        // source 2 selects the email_2 rule text; every other value, including 0 and 1, selects
        // email_1.
        if (source == 2) {
            tvRule1.setText(context.getString(R.string.email_2));
        } else {
            tvRule1.setText(context.getString(R.string.email_1));
        }
        tvRule2.setText(context.getString(R.string.email_3));

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = etEmail.getText().toString().trim();
                // With no listener the save button does nothing, not even validation feedback.
                if (listener != null) {
                    // An empty value is passed to ViewThrottle.throttleClick with no message,
                    // while the next two checks pass a toast text.
                    if (LText.empty(content)) {
                        ViewThrottle.throttleClick(etEmail);
                    } else if (ImageUtils.getTextLength(content) > 64) {
                        ViewThrottle.throttleClickWithToast(etEmail, "邮箱地址不能超过64个字");
                    } else if (!LText.isEmail(content)) {
                        ViewThrottle.throttleClickWithToast(etEmail, "您输入的邮箱格式有误");
                    } else {
                        // The dialog is closed before the listener runs, so the listener may open
                        // another screen without this dialog on top.
                        dismiss();
                        listener.onSubmit(content);
                    }
                }
            }
        });

        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etEmail.getText().clear();
            }
        });

        // rl_blank closes the dialog directly and never calls the listener.
        rlBlank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        dialog.show();
    }

    private void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public interface EmailListener {
        void onSubmit(String content);
    }
}
