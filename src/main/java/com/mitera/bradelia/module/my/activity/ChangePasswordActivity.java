/*
 * Lets the user change their password by entering the old password, a new one and a confirmation.
 * Both the save button and the keyboard action on the confirmation field call
 * attemptChangePassword. That method checks the three fields in order, builds a
 * ChangePasswordRequest and runs it through HttpExecutor. The callback finishes the activity on
 * success and shows the error text on failure. A progress dialog is shown before the request and
 * dismissed in onComplete.
 */
package com.mitera.bradelia.module.my.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.utils.DialogUtils;
import com.mitera.bradelia.utils.ViewThrottle;
import com.mitera.bradelia.views.AppTitleView;
import com.mitera.bradelia.views.MButton;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import net.bradelia.api.ChangePasswordRequest;
import net.bradelia.api.SuccessResponse;
import net.bradelia.base.BaseApiCallback;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The three input fields are bound in initView and read only when a change is attempted.
     */
    private EditText oldPassword;

    private EditText newPassword;

    private EditText confirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        AppTitleView appTitleView = (AppTitleView) findViewById(R.id.title_view);
        appTitleView.setTitle("修改密码");
        appTitleView.setTitleStyle(Typeface.BOLD);
        // The back button closes this screen without sending anything.
        appTitleView.setLeftButton("BACK_ICON", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.finishActivity(ChangePasswordActivity.this);
            }
        });

        initView();
    }

    private void initView() {
        oldPassword = (EditText) findViewById(R.id.et_old);
        newPassword = (EditText) findViewById(R.id.et_new);
        confirmPassword = (EditText) findViewById(R.id.et_new_confirm);

        MButton btnSave = (MButton) findViewById(R.id.btn_save);
        btnSave.setOnClickListener(this);

        confirmPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Submit from the keyboard's search/go action on the last field
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ActivityNavigator.hideSoftInput(ChangePasswordActivity.this, v);
                    attemptChangePassword();
                    // Returning true consumes the search action. Any other action returns false,
                    // so the default editor handling still runs.
                    return true;
                }
                return false;
            }
        });
    }

    private void attemptChangePassword() {
        // Each value is trimmed before the empty check, so input made only of whitespace counts as
        // empty. Leading and trailing spaces are also left out of the password that is sent.
        String currentPassword = oldPassword.getText().toString().trim();
        // Fields are checked in the order old, new, confirm. The first empty one ends the attempt,
        // and only that field is passed to throttleClick.
        if (LText.empty(currentPassword)) {
            ViewThrottle.throttleClick(oldPassword);
            return;
        }

        // This local shadows the field of the same name, so the field must be reached through
        // this.newPassword.
        String newPassword = this.newPassword.getText().toString().trim();
        if (LText.empty(newPassword)) {
            ViewThrottle.throttleClick(this.newPassword);
            return;
        }

        String confirmNewPassword = confirmPassword.getText().toString().trim();
        if (LText.empty(confirmNewPassword)) {
            ViewThrottle.throttleClick(confirmPassword);
            return;
        }

        // Values are compared after trimming, so "abc " and "abc" count as matching.
        if (!newPassword.equals(confirmNewPassword)) {
            ViewThrottle.throttleClickWithToast(confirmPassword, "两次密码不一致!");
            return;
        }

        showProgressDialog("正在修改中");
        ChangePasswordRequest request = new ChangePasswordRequest(new BaseApiCallback<SuccessResponse>() {
            @Override
            public void onSuccess(HttpResponse2<SuccessResponse> response) {
                T.ss("修改成功");
                Analytics.create().setAction("setting-password-done").addParam("p", "2").send();
                ActivityNavigator.finishActivity(ChangePasswordActivity.this);
            }

            @Override
            public void onComplete() {
                // The dialog opened before the request is dismissed here rather than in onSuccess
                // or onFailed.
                dismissProgressDialog();
            }

            @Override
            public void onFailed(ErrorReason reason) {
                // Error code 1190 gets an error dialog. Every other code passes the reason text to
                // T.ss.
                if (reason.getErrCode() == 1190) {
                    DialogUtils.showErrorDialog(ChangePasswordActivity.this, reason.getErrReason());
                } else {
                    T.ss(reason.getErrReason());
                }
            }
        });
        // The passwords are set on the request after it is built with its callback and before it
        // is executed.
        request.oldPassword = currentPassword;
        request.newPassword = newPassword;
        HttpExecutor.execute(request);
    }

    @Override
    public void onClick(View v) {
        // The save button uses the same path as the keyboard action.
        attemptChangePassword();
    }
}
