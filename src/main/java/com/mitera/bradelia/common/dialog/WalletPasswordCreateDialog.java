/*
 * Sets a new six-digit wallet password by asking for it twice through a hidden edit text and six
 * dot views. A step field separates first entry from confirmation. Six characters at step 0 are
 * stored and the field is cleared; six matching characters at step 1 are posted to the
 * set-password endpoint; a mismatch resets to step 0 with a flag that makes the next text change
 * show the retry message. Because the watcher clears the field itself, each reset runs
 * afterTextChanged again with length 0, and the order of the state changes made before that clear
 * decides what the nested run shows. Every completed request closes the dialog and reports success
 * or failure to the callback taken from the context.
 */
package com.mitera.bradelia.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback2;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.views.MEditText;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置钱包密码
 */
public class WalletPasswordCreateDialog {
    private BaseActivity activity;
    private Context context;
    private AlertDialog dialog;

    private MTextView writeTimesText;
    private MEditText passwordEdit;
    private MTextView createMessageText;
    private MTextView previewText;
    private MTextView password1Text;
    private MTextView password2Text;
    private MTextView password3Text;
    private MTextView password4Text;
    private MTextView password5Text;
    private MTextView password6Text;

    /**
     * Must be changed before passwordEdit.setText("") in the watcher, because the clear
     * immediately runs the watcher again under the new step.
     */
    private int step = 0;// 0:初次输入密码,1:再次确认密码
    /**
     * Holds the first entry during step 1 and is emptied on a mismatch. createPassword sends this
     * value, which equals the confirmation at that point.
     */
    private String firstPassword;// 初次输入密码
    /**
     * Set at step 1 on a mismatch and consumed by the next watcher run, which is the nested run
     * caused by clearing the field.
     */
    private boolean mismatch = false;// 两次输入密码不一致
    /**
     * Limits the first-entry prompt to one showing per round; a mismatch resets it so the next
     * round prompts again.
     */
    private boolean firstEntryWarned = false;// 是否已提示过完成第一次输入

    private PasswordCreateCallback callback;

    public WalletPasswordCreateDialog(Context context) {
        this.context = context;
        if (context instanceof BaseActivity) {
            activity = (BaseActivity) context;
        }
        if (context instanceof PasswordCreateCallback) {
            callback = (PasswordCreateCallback) context;
        }
    }

    public void show() {
        // With no context, show does nothing.
        if (context == null) return;
        dialog = new AlertDialog.Builder(context).create();
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_wallet_password_create, null);
        // The dialog is shown before its content is replaced. Clearing the focus flags and
        // requesting a visible soft input lets the keyboard open for the hidden edit text.
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.setContentView(rootView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        View closeDialogImgView = rootView.findViewById(R.id.iv_close);
        closeDialogImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        writeTimesText = (MTextView) rootView.findViewById(R.id.tv_password_write_times);
        passwordEdit = (MEditText) rootView.findViewById(R.id.et_hidden_wallet_password);
        createMessageText = (MTextView) rootView.findViewById(R.id.tv_password_create_message);
        previewText = (MTextView) rootView.findViewById(R.id.tv_item_preview);
        password1Text = (MTextView) rootView.findViewById(R.id.tv_password_1);
        password2Text = (MTextView) rootView.findViewById(R.id.tv_password_2);
        password3Text = (MTextView) rootView.findViewById(R.id.tv_password_3);
        password4Text = (MTextView) rootView.findViewById(R.id.tv_password_4);
        password5Text = (MTextView) rootView.findViewById(R.id.tv_password_5);
        password6Text = (MTextView) rootView.findViewById(R.id.tv_password_6);

        passwordEdit.setOnLongClickListener(null);
        passwordEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The touch is consumed, so the edit text's own handling does not run; focus and
                // the keyboard are requested by hand.
                passwordEdit.setFocusable(true);
                passwordEdit.setFocusableInTouchMode(true);
                ActivityNavigator.showSoftInput(context, passwordEdit);
                return true;
            }
        });

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null) {
                    int length = editable.length();
                    updatePasswordDots(length);

                    // 两次输入不一致
                    if (mismatch) {
                        // Mismatch trace: at step 1 the user types six different digits, so
                        // mismatch becomes true and the field is cleared. The nested run arrives
                        // here with length 0, shows this message and clears the flag. The next
                        // keystroke then takes the else branch and blanks the message again.
                        createMessageText.setText("两次输入不一致，请重新设置。");
                        firstEntryWarned = false;
                        mismatch = false;
                    } else {
                        createMessageText.setText("");
                    }

                    // Step 0 trace: the sixth digit stores firstPassword, switches to step 1 and
                    // clears the field. The nested run then falls into the step 1 branch with
                    // length 0 and issues the first-entry prompt.
                    if (0 == step) {
                        writeTimesText.setText("");
                        previewText.setText("");

                        if (length >= 6) {
                            // 初次密码输入
                            firstPassword = editable.toString();
                            step = 1;
                            passwordEdit.setText("");
                        }
                    } else {
                        previewText.setText("");
                        writeTimesText.setText("");

                        // Only a full six-character confirmation is compared with the stored first
                        // entry; shorter input just waits.
                        if (length >= 6) {
                            // 确认密码输入
                            if (LText.equal(firstPassword, editable.toString())) {
                                // 提交密码
                                createPassword();
                            } else {
                                // Resetting to step 0 with firstPassword emptied means both
                                // entries must be typed again. The flag is set before the clear so
                                // that the nested run shows the message.
                                mismatch = true;
                                firstPassword = "";
                                step = 0;
                                passwordEdit.setText("");
                            }
                        } else if (0 == length) {
                            // Length 0 at step 1 happens right after the first entry is cleared,
                            // or when the user deletes back to empty; the flag keeps the prompt to
                            // the first of these.
                            if (!firstEntryWarned) {
                                T.ss("完成第一次输入");
                                firstEntryWarned = true;
                            }
                        }
                    }
                }
            }
        });
    }

    public void dismiss() {
        // Does nothing when the dialog was never created or is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
            dialog.dismiss();
        }
    }

    // 更新密码显示点
    private void updatePasswordDots(int length) {
        // Clamps the length to 0..6 and then shows the first length dots, leaving the rest
        // INVISIBLE so the row keeps its width. For example, length 4 shows dots 1 to 4.
        if (length < 0) {
            length = 0;
        } else if (length > 6) {
            length = 6;
        }

        switch (length) {
            case 0: {
                password1Text.setVisibility(View.INVISIBLE);
                password2Text.setVisibility(View.INVISIBLE);
                password3Text.setVisibility(View.INVISIBLE);
                password4Text.setVisibility(View.INVISIBLE);
                password5Text.setVisibility(View.INVISIBLE);
                password6Text.setVisibility(View.INVISIBLE);
            }
            break;
            case 1: {
                password1Text.setVisibility(View.VISIBLE);
                password2Text.setVisibility(View.INVISIBLE);
                password3Text.setVisibility(View.INVISIBLE);
                password4Text.setVisibility(View.INVISIBLE);
                password5Text.setVisibility(View.INVISIBLE);
                password6Text.setVisibility(View.INVISIBLE);
            }
            break;
            case 2: {
                password1Text.setVisibility(View.VISIBLE);
                password2Text.setVisibility(View.VISIBLE);
                password3Text.setVisibility(View.INVISIBLE);
                password4Text.setVisibility(View.INVISIBLE);
                password5Text.setVisibility(View.INVISIBLE);
                password6Text.setVisibility(View.INVISIBLE);
            }
            break;
            case 3: {
                password1Text.setVisibility(View.VISIBLE);
                password2Text.setVisibility(View.VISIBLE);
                password3Text.setVisibility(View.VISIBLE);
                password4Text.setVisibility(View.INVISIBLE);
                password5Text.setVisibility(View.INVISIBLE);
                password6Text.setVisibility(View.INVISIBLE);
            }
            break;
            case 4: {
                password1Text.setVisibility(View.VISIBLE);
                password2Text.setVisibility(View.VISIBLE);
                password3Text.setVisibility(View.VISIBLE);
                password4Text.setVisibility(View.VISIBLE);
                password5Text.setVisibility(View.INVISIBLE);
                password6Text.setVisibility(View.INVISIBLE);
            }
            break;
            case 5: {
                password1Text.setVisibility(View.VISIBLE);
                password2Text.setVisibility(View.VISIBLE);
                password3Text.setVisibility(View.VISIBLE);
                password4Text.setVisibility(View.VISIBLE);
                password5Text.setVisibility(View.VISIBLE);
                password6Text.setVisibility(View.INVISIBLE);
            }
            break;
            case 6: {
                password1Text.setVisibility(View.VISIBLE);
                password2Text.setVisibility(View.VISIBLE);
                password3Text.setVisibility(View.VISIBLE);
                password4Text.setVisibility(View.VISIBLE);
                password5Text.setVisibility(View.VISIBLE);
                password6Text.setVisibility(View.VISIBLE);
            }
            break;
        }
    }

    private void createPassword() {
        if (activity != null) {
            // The progress dialog opened here is closed in both onFaild and onComplete.
            activity.showProgressDialog("");
        }
        String url = ApiUrls.setWalletPwUrl;
        Params params = new Params();
        params.put("", firstPassword);
        new Request().post(url, Request.buildParams(url, params), new RequestCallback2() {
            @Override
            protected Object[] onParseByChildThread(JSONObject response) throws JSONException, AutoLoginException {
                // Wraps whatever parseError returns in a single slot, or yields null for a null
                // response; onComplete depends on that length of 1.
                return response == null ? null : new Object[]{Request.parseError(response)};
            }

            @Override
            protected void onFaild(Failed f) {
                // A transport failure reports onCreateFailed but leaves the dialog open.
                T.ss(f.error());
                if (activity != null) {
                    activity.dismissProgressDialog();
                }
                if (callback != null) {
                    callback.onCreateFailed();
                }
            }

            @Override
            protected void onComplete(Object... objArray) {
                if (activity != null) {
                    activity.dismissProgressDialog();
                }

                // Any completed response closes the dialog before its result is examined.
                dismiss();
                if (objArray == null || objArray.length != 1) {
                    T.ss("");
                } else {
                    Request.RequestMessage message = (Request.RequestMessage) objArray[0];
                    // Success returns early only when a callback exists. Every other outcome,
                    // including a malformed result, falls through to onCreateFailed.
                    if (Request.isSuccess(message) && callback != null) {
                        callback.onCreateSuccess();
                        return;
                    }
                }

                if (callback != null) {
                    callback.onCreateFailed();
                }
            }
        });
    }

    public interface PasswordCreateCallback {
        void onCreateSuccess();

        void onCreateFailed();
    }
}
