/*
 * Lets the user set an account password: two fields are checked locally, then the password is
 * posted to ApiUrls.setPasswordUrl. Both the confirm button and the keyboard's done action on the
 * confirm field call submit. When the response is parsed, a success also updates and saves the
 * cached UserBean's hasPassword flag and puts that flag at index 0 of the ApiResult. onComplete
 * then reads it to choose between closing with a success toast and showing a failure toast.
 */
package com.mitera.bradelia.module.my.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback3;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.utils.DialogUtils;
import com.mitera.bradelia.utils.ViewThrottle;
import com.mitera.bradelia.views.AppTitleView;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.net.result.ApiResult;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置密码界面
 */
public class SetupPasswordActivity extends BaseActivity implements View.OnClickListener{
    private EditText passwordField;
    private EditText confirmPasswordField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_password);
        AppTitleView atv = (AppTitleView) findViewById(R.id.title_view);
        atv.setTitle("设置密码");
        atv.setLeftType(1);
        atv.setLeftButton("BACK_ICON", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.finishActivity(SetupPasswordActivity.this);
            }
        });
        passwordField = (EditText) findViewById(R.id.et_set_password);
        passwordField.requestFocus();
        confirmPasswordField = (EditText) findViewById(R.id.et_confirm_password);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        // Done on the keyboard hides the soft input before submitting; returning false leaves the
        // action to the default handling as well.
        confirmPasswordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    ActivityNavigator.hideSoftInput(SetupPasswordActivity.this, v);
                    submit();
                }
                return false;
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure: empty password, password under 6
     * characters, empty confirm, confirm under 6, then mismatch. Empty fields get only a throttled
     * click effect, the others also a toast. Input is trimmed first, so "  abc12  " counts as 5
     * characters and is rejected.
     */
    private void submit() {
        String password = passwordField.getText().toString().trim();
        if(LText.empty(password)){
            ViewThrottle.throttleClick(passwordField);
            return;
        }
        if(password.length() < 6){
            ViewThrottle.throttleClickWithToast(passwordField, "请输入6至25位新密码");
            return;
        }
        String confirmPassword = confirmPasswordField.getText().toString().trim();
        if(LText.empty(confirmPassword)){
            ViewThrottle.throttleClick(confirmPasswordField);
            return;
        }
        if(confirmPassword.length() < 6){
            ViewThrottle.throttleClickWithToast(confirmPasswordField, "请输入6至25位新密码");
            return;
        }
        if(!password.equals(confirmPassword)){
            ViewThrottle.throttleClickWithToast(confirmPasswordField, "两次密码不一致!");
            return;
        }
        showProgressDialog("正在设置密码");
        String url = ApiUrls.setPasswordUrl;
        Params param = new Params();
        param.put("password", password);
        getRequest().post(url, Request.buildParams(url, param), new RequestCallback3() {

            // A null body returns null, so onComplete skips both the 1190 dialog and the success
            // handling that reads index 0.
            @Override
            protected ApiResult parseResponse(JSONObject responseJson)
                    throws JSONException, AutoLoginException {
                if (responseJson == null)
                    return null;
                ApiResult result = Request.parseResult(responseJson);
                if (result.isNotError()) {
                    // The flag comes from comparing the response's result field with an empty
                    // string; the same value goes to the cached user, when one exists, and to
                    // index 0 of the result.
                    String resultString = responseJson.optString("result");
                    boolean hasPassword = "".equals(resultString);
                    UserBean userBean = UserManager.getUserBean();
                    if(userBean != null){
                        userBean.hasPassword = hasPassword;
                        UserManager.saveUserBean(userBean);
                    }
                    result.add(0, hasPassword);
                }
                return result;
            }

            // Toasts the failure text and hides the progress dialog.
            @Override
            protected void onFailed(Failed failed) {
                T.ss(failed.error());
                dismissProgressDialog();
            }

            // Code 1190 with a non-empty message wins: the message is shown in a dialog and
            // success handling is skipped. Otherwise, on success, the flag at index 0 decides:
            // true logs the analytics action, toasts and closes, false only toasts the failure.
            @Override
            protected void onComplete(ApiResult result) {
                dismissProgressDialog();
                if (result != null) {
                    // 服务端返回1190时以对话框展示其提示信息
                    if(result.message != null && result.message.code == 1190 && !LText.empty(result.message.message)){
                        DialogUtils.showMessageDialog(SetupPasswordActivity.this, result.message.message);
                        return;
                    }
                }
                if (Request.isSuccess(result)) {
                    boolean resultBool = result.getBoolean(0);
                    if(resultBool){
                        Analytics.create().setAction("setting-password-done").addParam("p","1").send();
                        T.ss("设置密码成功");
                        ActivityNavigator.finishActivity(SetupPasswordActivity.this);
                    }else {
                        T.ss("设置密码失败");
                    }
                }
            }
        });

    }

    /**
     * The confirm button is the only view registered with this listener, so every click submits.
     */
    @Override
    public void onClick(View v) {
        submit();
    }
}
