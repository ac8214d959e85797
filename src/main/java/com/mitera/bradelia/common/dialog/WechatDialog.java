/*
 * Collects a single text value in a dialog and passes it to a listener. show() builds a new dialog
 * from the same input layout used for email entry, sets this dialog's icon, hint and rule texts,
 * and wires save, clear and blank-area clicks. Save rejects an empty value or one that is too long
 * and otherwise closes the dialog and calls the listener. Outside taps and the blank area close it
 * without calling the listener.
 */
package com.mitera.bradelia.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.utils.ViewThrottle;
import com.mitera.bradelia.views.MEditText;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LText;

public class WechatDialog {

    private Context context;
    private String wechat;
    private WechatListener listener;
    private Dialog dialog;

    public WechatDialog(Context context, WechatListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * A new dialog is created on every call and stored in the field that dismiss() uses.
     */
    public void show() {
        dialog = new Dialog(context, R.style.common_dialog);
        dialog.setCanceledOnTouchOutside(true);

        View contentView = LayoutInflater.from(context).inflate(R.layout.view_chat_set_view, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dialog.addContentView(contentView, params);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Adjust-resize keeps the input above the keyboard; dimAmount takes effect through the
        // FLAG_DIM_BEHIND added below.
        lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        lp.dimAmount = 0.6f;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // The shared layout is switched to its input form: the centre line is hidden and the
        // content block is shown.
        contentView.findViewById(R.id.v_center_line).setVisibility(View.GONE);
        contentView.findViewById(R.id.rl_content_view).setVisibility(View.VISIBLE);

        ((ImageView) contentView.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.ic_wechat_exchange);

        MEditText etWechat = (MEditText) contentView.findViewById(R.id.et_input);
        etWechat.setHint(context.getString(R.string.wechat_hint));

        RelativeLayout rlBlank = (RelativeLayout) contentView.findViewById(R.id.rl_blank);
        ImageView ivClear = (ImageView) contentView.findViewById(R.id.iv_clear_edit);
        MTextView tvSave = (MTextView) contentView.findViewById(R.id.tv_save);
        MTextView tvRule1 = (MTextView) contentView.findViewById(R.id.tv_rule_1);
        MTextView tvRule2 = (MTextView) contentView.findViewById(R.id.tv_rule_2);

        if (!LText.empty(wechat)) {
            etWechat.setText(wechat);
            etWechat.setSelection(wechat.length());
        }
        tvRule1.setText(context.getString(R.string.wechat_1));
        tvRule2.setText(context.getString(R.string.wechat_2));

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = etWechat.getText().toString().trim();
                // Without a listener the save button does nothing, so no check or message appears.
                if (listener != null) {
                    // An empty value gets ViewThrottle.throttleClick with no message; only the
                    // length check shows a toast.
                    if (LText.empty(content)) {
                        ViewThrottle.throttleClick(etWechat);
                    } else if (ImageUtils.getTextLength(content) > 100) {
                        ViewThrottle.throttleClickWithToast(etWechat, "输入的内容不能超过50个字");
                    } else {
                        // Closing first means the listener runs with this dialog already gone.
                        dismiss();
                        listener.onSubmit(content);
                    }
                }
            }
        });

        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etWechat.getText().clear();
            }
        });

        rlBlank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        dialog.show();
    }

    /**
     * dismiss() does not clear the field; a later show() replaces it with the new dialog.
     */
    private void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public interface WechatListener {
        void onSubmit(String wechat);
    }
}
