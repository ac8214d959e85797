/*
 * Base activity that registers itself with the shared application when created, unregisters when
 * destroyed, and manages one reusable progress dialog. The isStart flag is true only between
 * onCreate and onDestroy, and it gates showing the dialog. onDestroy dismisses the dialog before
 * unregistering, so the dialog does not outlive the activity. The single-argument show overloads
 * default to a cancelable dialog, and every overload ends in showProgressDialog(String, boolean).
 */
package com.zalsara.lbase.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zalsara.lbase.LBase;
import com.zalsara.lbase.dialog.ProgressDialog;

public class LActivity extends AppCompatActivity {
    private ProgressDialog progressDialog;

    /**
     * 是否在onCreate和onDestroy之间
     */
    private boolean isStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isStart = true;
        // Requires LBase.init to have run; otherwise getApplication throws and creation fails.
        LBase.getApplication().getInstance().addActivity(this);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不调用父类，不保存实例状态
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        isStart = false;
        // Dismissed while the activity is still alive, before it is unregistered and before
        // super.onDestroy runs.
        dismissProgressDialog();
        LBase.getApplication().delActivity(this);
        super.onDestroy();
    }

    /**
     * 显示带消息且可以取消的加载框
     *
     * @param resId 消息资源id
     */
    public void showProgressDialog(int resId) {
        showProgressDialog(getResources().getString(resId));
    }

    /**
     * 显示带消息且可以取消的加载框
     *
     * @param message 消息
     */
    public void showProgressDialog(String message) {
        showProgressDialog(message, true);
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
            // Ignores requests made before onCreate or after onDestroy.
            if (!isStart){
                return;
            }

            // The same dialog instance is reused across calls until dismissProgressDialog clears
            // it; a later show only updates its message and cancelable flag.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
            }
            progressDialog.setCancelable(cancelable);
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clearing the field when the dialog is dismissed means the next show builds a
                    // fresh dialog instead of reusing the dismissed one.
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
    public void dismissProgressDialog(){
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Nulled even when no dialog existed, so calling this repeatedly has no further
            // effect.
            progressDialog = null;
        }catch (Throwable e){
            e.printStackTrace();
        }
    }
}
