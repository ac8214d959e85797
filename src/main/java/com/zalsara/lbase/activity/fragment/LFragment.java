/*
 * Base fragment that keeps the host activity from onAttach, shows one reusable progress dialog on
 * it and dismisses the dialog in onDetach. Unlike LActivity, its single-argument show overloads
 * default to a non-cancelable dialog. Every overload ends in showProgressDialog(String, boolean).
 */
package com.zalsara.lbase.activity.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;

import com.zalsara.lbase.dialog.ProgressDialog;

public class LFragment extends Fragment {
    protected Activity activity;
    private ProgressDialog progressDialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored so the dialog can be built on the host activity.
        this.activity = activity;
    }

    @Override
    public void onDetach() {
        // Runs before super.onDetach, so the dialog is gone before the fragment leaves its
        // activity.
        dismissProgressDialog();
        super.onDetach();
    }

    /**
     * 显示带消息但不可以取消的加载框
     *
     * @param resId 消息资源id
     */
    public void showProgressDialog(int resId) {
        showProgressDialog(getResources().getString(resId));
    }

    /**
     * 显示带消息但不可以取消的加载框
     *
     * @param message 消息
     */
    public void showProgressDialog(String message) {
        showProgressDialog(message, false);
    }

    /**
     * 显示带消息加载框
     *
     * @param resId  消息资源id
     */
    public void showProgressDialog(int resId, boolean cancelable) {
        showProgressDialog(getResources().getString(resId), cancelable);
    }

    /**
     * 显示带消息加载框
     *
     * @param message 消息
     */
    public void showProgressDialog(String message, boolean cancelable) {
        try {
            // Skips the request when the fragment was never attached or its activity is finishing.
            if (activity == null
                    || activity.isFinishing()){
                return;
            }

            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity);
            }
            progressDialog.setCancelable(cancelable);
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clears the field when the dialog is dismissed, so the next show creates a
                    // new dialog.
                    dismissProgressDialog();
                }
            });
            progressDialog.show(message);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * 关闭加载框
     */
    public void dismissProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Set to null even when there was nothing to dismiss, leaving the fragment ready for a
            // new dialog.
            progressDialog = null;
        }catch (Throwable e){
            e.printStackTrace();
        }
    }
}
