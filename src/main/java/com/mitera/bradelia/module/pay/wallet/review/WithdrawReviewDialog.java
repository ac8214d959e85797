/*
 * Shows a review dialog, built from the view_man_review layout, over a withdraw screen. The
 * constructor keeps the activity only when it is a WalletWithdrawActivity, and keeps it as the
 * listener when it implements PasswordVerifyCallback. showReviewDialog then creates the dialog,
 * and both buttons close it; the sure button also calls the listener's onCancel.
 */
package com.mitera.bradelia.module.pay.wallet.review;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.dialog.WalletPasswordCheckDialog;
import com.mitera.bradelia.module.pay.wallet.WalletWithdrawActivity;

public class WithdrawReviewDialog {

    private AlertDialog dialog;
    private Activity activity;
    private WalletPasswordCheckDialog.PasswordVerifyCallback listener;

    /**
     * Any other activity leaves the activity field null, and showReviewDialog then returns without
     * showing anything.
     */
    public WithdrawReviewDialog(Activity activity) {
        if (activity != null) {
            if (activity instanceof WalletWithdrawActivity) {
                this.activity = activity;
            }

            if (activity instanceof WalletPasswordCheckDialog.PasswordVerifyCallback) {
                this.listener = (WalletPasswordCheckDialog.PasswordVerifyCallback) activity;
            }
        }
    }

    public void showReviewDialog() {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        dialog = new AlertDialog.Builder(activity).create();

        View contentView = LayoutInflater.from(activity)
                .inflate(R.layout.view_man_review, null);

        // The content view is set after show because AlertDialog installs its own layout when
        // first shown, which would replace a view set earlier.
        dialog.show();
        dialog.setContentView(contentView);

        contentView.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();

                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
