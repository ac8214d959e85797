/*
 * Asks for a six-digit wallet password before a withdrawal and submits it together with the
 * amount. Keystrokes go into a hidden edit text whose length drives six dot views, and as soon as
 * six characters are present the text is posted to the withdraw endpoint. The response is parsed
 * off the main thread into four positional slots. On completion the input is cleared and the
 * outcome is routed: a finished withdrawal closes the dialog and hands the order to the callback,
 * a rejected password shows the remaining attempts, and two specific error codes close the dialog
 * and report failure. The activity and the callback are both taken from the constructor's context
 * when it implements them.
 */
package com.mitera.bradelia.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Paint;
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
import com.mitera.bradelia.module.pay.wallet.entity.OrderResultBean;
import com.mitera.bradelia.module.pay.wallet.review.WithdrawReviewDialog;
import com.mitera.bradelia.views.MEditText;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.widget.T;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校验钱包密码
 */
public class WalletPasswordCheckDialog {
    /**
     * Null when the context is not a BaseActivity, in which case the progress dialog calls below
     * are skipped.
     */
    private BaseActivity activity;
    private Context context;
    private AlertDialog dialog;

    private MEditText passwordEdit;
    private MTextView messageText;
    private MTextView password1Text;
    private MTextView password2Text;
    private MTextView password3Text;
    private MTextView password4Text;
    private MTextView password5Text;
    private MTextView password6Text;

    private int amount = 0;// 提现金额
    /**
     * Nothing in this class assigns it, so every request sends 0.
     */
    private int type = 0;// 提现类型

    /**
     * Only set when the context implements PasswordVerifyCallback; otherwise outcomes go no
     * further than this dialog.
     */
    private PasswordVerifyCallback callback;

    public WalletPasswordCheckDialog(Context context, int amount) {
        this.context = context;
        if (context instanceof BaseActivity) {
            activity = (BaseActivity) context;
        }
        if (context instanceof PasswordVerifyCallback) {
            callback = (PasswordVerifyCallback) context;
        }
        this.amount = amount;
    }

    public void show() {
        // With no context, show does nothing and every view field assigned below stays null.
        if (context == null) return;
        dialog = new AlertDialog.Builder(context).create();
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_wallet_password_check, null);
        // The dialog is shown first and its content is replaced afterwards. Clearing the two focus
        // flags lets the soft keyboard appear for the edit text inside an AlertDialog, and the
        // soft input mode opens the keyboard right away.
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.setContentView(rootView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        passwordEdit = (MEditText) rootView.findViewById(R.id.et_hidden_wallet_password);
        messageText = (MTextView) rootView.findViewById(R.id.tv_password_check_message);

        View closeDialogImgView = rootView.findViewById(R.id.iv_close);
        closeDialogImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        MTextView forgetPasswordText = (MTextView) rootView.findViewById(R.id.tv_forget_wallet_password);
        // Underlines the forgot-password link text and smooths its rendering.
        forgetPasswordText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        forgetPasswordText.getPaint().setAntiAlias(true);
        forgetPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check dialog is closed before the review dialog opens, so the two are never
                // on screen together.
                dismiss();
                new WithdrawReviewDialog(activity).showReviewDialog();
            }
        });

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
                // Returning true below consumes the touch, so the edit text's own touch handling
                // does not run; focus and the keyboard are requested by hand instead.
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
                // This also runs when the code clears the text with setText(""), so the dots drop
                // back to zero after every response.
                if (editable != null) {
                    int length = editable.length();
                    updatePasswordDots(length);

                    // Once the text reaches six characters the whole text is submitted, so typing
                    // the sixth digit sends all six.
                    if (length >= 6) {
                        // 校验密码
                        submitPassword(editable.toString());
                    }
                }
            }
        });
    }

    public void dismiss() {
        // Does nothing when the dialog was never created or is already hidden, so it can be
        // reached from several paths.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
            dialog.dismiss();
        }
    }

    // 更新密码显示点
    private void updatePasswordDots(int length) {
        // Clamps the length to 0..6, so a length of 8 still shows exactly six dots.
        if (length < 0) {
            length = 0;
        } else if (length > 6) {
            length = 6;
        }

        // The first length dots become visible and the rest INVISIBLE, which keeps their space so
        // the row does not shift. For length 3, dots 1 to 3 show and 4 to 6 stay hidden.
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

    private void submitPassword(String password) {
        if (activity != null) {
            // The progress dialog opened here is closed in both onFaild and onComplete.
            activity.showProgressDialog("");
        }
        String url = ApiUrls.applyWithdrawUrl;
        Params params = new Params();
        params.put("", password);
        // Amount and type are sent as decimal strings; for example, an amount of 500 becomes
        // "500".
        params.put("amount", amount + "");
        params.put("type", type + "");

        new Request().post(url, Request.buildParams(url, params), new RequestCallback2() {
            @Override
            protected Object[] onParseByChildThread(JSONObject response) throws JSONException, AutoLoginException {
                if (response != null) {
                    Request.RequestMessage message = Request.parseError(response);
                    if (message != null) {
                        return new Object[]{message, null, null, null};
                    }

                    // Missing fields default to false and 0, so such a response counts as not
                    // withdrawn and shows no attempt count.
                    boolean withdrawed = response.optBoolean("", false);
                    int remainTimes = response.optInt("remainTimes", 0);

                    OrderResultBean order = new OrderResultBean();
                    // The order is parsed even when nothing was withdrawn; onComplete only hands
                    // it on when withdrawed is true.
                    order.parseJson(response.optJSONObject("withdrawOrder"));
                    return new Object[]{null, withdrawed, remainTimes, order};
                }
                return null;
            }

            @Override
            protected void onFaild(Failed f) {
                T.ss(f.error());
                // Clearing the input lets the user type the password again from the first digit.
                passwordEdit.setText("");
                if (activity != null) {
                    activity.dismissProgressDialog();
                }
            }

            @Override
            protected void onComplete(Object... objArray) {
                if (activity != null) {
                    activity.dismissProgressDialog();
                }

                // The input is cleared before the result is inspected, so every response restarts
                // entry and the resulting text change hides all dots.
                passwordEdit.setText("");
                // A null result, or one not holding exactly four slots, ends here without calling
                // the callback.
                if (objArray == null || objArray.length != 4) {
                    T.ss("");
                    return;
                }

                Request.RequestMessage message = (Request.RequestMessage) objArray[0];
                // Slot 0 is null when parseError found no error, and taking the success branch
                // depends on Request.isSuccess accepting it.
                if (Request.isSuccess(message)) {
                    boolean withdrawed = (boolean) objArray[1];
                    int remainTimes = (int) objArray[2];

                    // Dismiss comes before the callback, so the receiver never sees this dialog
                    // still open.
                    if (withdrawed) {
                        dismiss();
                        if (callback != null) {
                            OrderResultBean order = (OrderResultBean) objArray[3];
                            callback.onWithdrawVerified(order);
                        }
                    } else {
                        // 提示剩余次数
                        if (remainTimes > 0) {
                            // With 0 remaining attempts nothing is shown, and the cleared input
                            // simply waits for another try.
                            showRemainingTimes(remainTimes);
                        }
                    }
                } else {
                    // 错误码为 1042 或 1045 时关闭对话框并通知回调
                    if (message.code == 1042 || message.code == 1045) {
                        // Only these two codes close the dialog; any other error code leaves it
                        // open with the input already cleared.
                        dismiss();
                        if (callback != null) {
                            callback.onVerifyFailed();
                        }
                    }
                }
            }
        });
    }

    // 显示剩余次数
    private void showRemainingTimes(int remainTimes) {
        passwordEdit.setText("");
        // Concatenates the attempt count into the message line below the dots.
        String text = "" + remainTimes + "";
        messageText.setText(text);
    }

    /**
     * Implemented by the context passed to the constructor to receive the outcome.
     */
    public interface PasswordVerifyCallback {
        void onWithdrawVerified(OrderResultBean order);

        void onVerifyFailed();

        void onCancel();
    }
}
