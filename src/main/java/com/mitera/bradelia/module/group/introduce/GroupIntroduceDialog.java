/*
 * Builds a modal dialog in which the user enters a nickname and a position, prefilled with the
 * values given to the constructor. show builds the dialog only when the activity exists and is not
 * finishing, and returns whether it did. A text watcher shows the name hint while the nickname
 * field is blank. The start button rejects an empty nickname with a toast; otherwise it passes the
 * trimmed nickname and position to the listener and then dismisses the dialog.
 */
package com.mitera.bradelia.module.group.introduce;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.utils.ViewThrottle;
import com.mitera.bradelia.views.MEditText;
import com.zalsara.lbase.util.LText;

public class GroupIntroduceDialog {
    private Activity activity;
    private String nickname;
    /**
     * Public and read only inside show, so changing it before show changes the prefilled position.
     */
    public String position;

    private Dialog dialog;
    public GroupIntroduceDialog(Activity activity, String nickname, String position) {
        this.activity = activity;
        this.nickname = nickname;
        this.position = position;
    }

    /**
     * Each call builds a new Dialog and overwrites the field, so dismissDialog closes only the
     * most recent one.
     */
    public boolean show(final OnIntroduceConfirmListener listener) {
        boolean show = false;
        if(activity != null && !activity.isFinishing()) {
            show = true;
            dialog = new Dialog(activity, R.style.common_dialog);
            // Outside touches do not close the dialog; it closes through the start button or other
            // dismissal.
            dialog.setCanceledOnTouchOutside(false);
            View contentView = LayoutInflater.from(activity).inflate(R.layout.view_group_introduce, null);
            dialog.setContentView(contentView);

            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams lpDialog = dialogWindow.getAttributes();

                // Resize mode shrinks the window when the soft keyboard opens, and a 0.6 dim with
                // FLAG_DIM_BEHIND darkens the activity behind it.
                lpDialog
                        .softInputMode = WindowManager.
                        LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
                lpDialog.dimAmount = 0.6f;
                dialogWindow.setAttributes(lpDialog);
                dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }

            final MEditText positionEdit = (MEditText) contentView.findViewById(R.id.et_input_position);
            final MEditText nameEdit = (MEditText) contentView.findViewById(R.id.et_input_name);
            final TextView nameHint = (TextView)contentView.findViewById(R.id.textView11);
            // Trimmed text is checked on every change, so typing only spaces still shows the hint.
            nameEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }
                @Override
                public void afterTextChanged(Editable s) {
                    nameHint.setVisibility(TextUtils.isEmpty(s.toString().trim())? View.VISIBLE:View.GONE);
                }
            });
            positionEdit.setText(position);
            // Puts the cursor at the end of the prefilled text; an empty value gets 0, so length()
            // is never called on it.
            positionEdit.setSelection(LText.empty(position) ? 0 : position.length());
            nameEdit.setText(nickname);
            nameEdit.setSelection(LText.empty(nickname) ? 0 : nickname.length());
            contentView.findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Trimmed before the check, so a whitespace-only name counts as empty and the
                    // dialog stays open.
                    String nickname = nameEdit.getText().toString().trim();
                    if(LText.empty(nickname)) {
                        ViewThrottle.throttleClickWithToast(nameEdit, "昵称不可为空");
                    } else {

                        // The position may be empty; only the nickname is required.
                        String position = positionEdit.getText().toString().trim();
                        if(listener != null) {
                            listener.onConfirm(nickname, position);
                        }

                        // Dismissed only after a valid nickname has been reported.
                        dismissDialog();
                    }
                }
            });

            // Sets the hint from the field's current text just before the dialog appears.
            int nameHintVisibility = TextUtils.isEmpty(nameEdit.getText().toString().trim())? View.VISIBLE:View.GONE;
            nameHint.setVisibility(nameHintVisibility);
            dialog.show();
        }
        return show;
    }

    /**
     * Nulling the field makes a second call do nothing.
     */
    private void dismissDialog() {
        if(dialog != null){
            dialog.dismiss();
            dialog = null;
        }
    }

    public interface OnIntroduceConfirmListener {
        void onConfirm(String nickname, String position);
    }
}
