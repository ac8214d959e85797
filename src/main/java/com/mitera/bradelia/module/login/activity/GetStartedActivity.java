/*
 * Drives the sign-in screen through a short chain of network steps; the only state it keeps is the
 * chosen dialling code and what is typed in the fields. requestCode may lead to requestImageCode,
 * which reveals the image-code field used by the next code request. login stores the account with
 * UserManager and starts LoginDataLoader, whose onLoginResult either opens the main screen or
 * swaps the role buttons for the basic-information form. createBasicInfo sends that form and moves
 * on to the education screen. Each step reports errors only as toasts and leaves the user to
 * retry.
 */
package com.mitera.bradelia.module.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;
import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback3;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.pub.entity.ROLE;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.login.session.LoginDataLoader;
import com.mitera.bradelia.module.main.activity.MainActivity;
import com.mitera.bradelia.module.my.activity.geek.EduExpCreateActivity;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.net.result.ApiResult;
import com.zalsara.lbase.widget.T;

import net.bradelia.api.GeekBasicInfoCreateRequest;
import net.bradelia.api.GetImageCodeRequest;
import net.bradelia.api.GetImageCodeResponse;
import net.bradelia.api.GetVerifyCodeRequest;
import net.bradelia.api.GetVerifyCodeResponse;
import net.bradelia.api.SuccessResponse;
import net.bradelia.base.BaseApiCallback;
import net.bradelia.base.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login entry: the phone number, with the dialling code picked from the country list, gets an SMS
 * code (phone/newVerifyCode, type login; after too many, with the code of an image); the user
 * chooses to look for a job (geek) or to recruit (boss), which sends the code (user/codeLogin, the
 * role serving a new account); the account is then loaded with LoginDataLoader before the main
 * screen opens, or, for a geek whose information isn't complete, the first resume is made.
 */
public class GetStartedActivity extends BaseActivity implements View.OnClickListener, LoginDataLoader.LoginCallback {
    /** The dialling code of the chosen country or region (CountryListActivity), +86 at first. */
    private String regionCode = "+86";

    /**
     * The phone and dialling code feed every request; codeView is used only by login, and
     * imgCodeView only by the SMS code request.
     */
    private EditText phoneView;
    private EditText codeView;
    private EditText imgCodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_started);
        phoneView = (EditText) findViewById(R.id.et_login_phone);
        codeView = (EditText) findViewById(R.id.et_login_code);
        imgCodeView = (EditText) findViewById(R.id.et_login_img_code);
        findViewById(R.id.tv_login_country).setOnClickListener(this);
        findViewById(R.id.btn_login_get_code).setOnClickListener(this);
        findViewById(R.id.btn_login_geek).setOnClickListener(this);
        findViewById(R.id.btn_login_boss).setOnClickListener(this);
        findViewById(R.id.btn_login_basic_info_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_login_country) {
            CountryListActivity.registerHomeKeyReceiver(this);
        } else if (id == R.id.btn_login_get_code) {
            requestCode();
        } else if (id == R.id.btn_login_geek) {
            login(ROLE.GEEK);
        } else if (id == R.id.btn_login_boss) {
            login(ROLE.BOSS);
        } else if (id == R.id.btn_login_basic_info_next) {
            createBasicInfo();
        }
    }

    /** The country list hands back the chosen one (LevelBean: name, dialling code). */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any result with RESULT_OK and a LevelBean entity
        // changes the dialling code. Data is null when the user backs out, hence the guard.
        LevelBean country = data == null ? null : (LevelBean) data.getSerializableExtra(AppConstants.dataEntity);
        if (resultCode == RESULT_OK && country != null) {
            // A "+" is put in front of the code, so 44 becomes "+44"; later requests use that
            // value, and it replaces the country label's text.
            regionCode = "+" + country.code;
            ((TextView) findViewById(R.id.tv_login_country)).setText(regionCode);
        }
    }

    private String phone() {
        // The phone is read fresh at each use, so editing it after the code was sent also changes
        // the phone that login sends.
        return phoneView.getText().toString().trim();
    }

    private void requestCode() {
        // An empty phone stops here with a toast and sends no request.
        if (TextUtils.isEmpty(phone())) {
            T.ss(getString(R.string.login_phone_empty));
            return;
        }
        GetVerifyCodeRequest request = new GetVerifyCodeRequest(new BaseApiCallback<GetVerifyCodeResponse>() {
            @Override
            public void onSuccess(HttpResponse2<GetVerifyCodeResponse> response) {
                T.ss(GetVerifyCodeRequest.REQUEST_FOR_SEND_SMS_CODE);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onFailed(ErrorReason reason) {
                // The server's message is shown for every failure, including the one that leads on
                // to the image.
                T.ss(reason.getErrReason());
                // Too many codes asked for this phone: the server wants the code of an image first.
                if (reason.getTag() instanceof HttpResponse && ((HttpResponse) reason.getTag()).isValidationOverTimes()) {
                    requestImageCode();
                }
            }
        });
        request.phone = phone();
        request.regionCode = regionCode;
        request.type = GetVerifyCodeRequest.REQUEST_TYPE_LOGIN;
        request.voice = GetVerifyCodeRequest.SEND_SMS;
        // Sent with every request; it stays empty until the image step has shown the field and the
        // user has typed in it.
        request.imgCode = imgCodeView.getText().toString().trim();
        HttpExecutor.execute(request);
    }

    /** Shows the server's image (phone/imgCode), whose code goes with the next code request. */
    private void requestImageCode() {
        GetImageCodeRequest request = new GetImageCodeRequest(new BaseApiCallback<GetImageCodeResponse>() {
            @Override
            public void onSuccess(HttpResponse2<GetImageCodeResponse> response) {
                // The image view stays hidden until the first success here.
                SimpleDraweeView image = (SimpleDraweeView) findViewById(R.id.iv_login_img_code);
                image.setImageURI(response.data.imgUrl);
                image.setVisibility(View.VISIBLE);
                // Clears any code typed for an earlier image, so the next request carries only
                // what is typed for this one.
                imgCodeView.setText("");
                imgCodeView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onFailed(ErrorReason reason) {
                T.ss(reason.getErrReason());
            }
        });
        request.phone = phone();
        request.regionCode = regionCode;
        HttpExecutor.execute(request);
    }

    /** The server checks the code; a wrong or empty one comes back with its message. */
    private void login(ROLE role) {
        String url = ApiUrls.codeLoginUrl;
        Params params = new Params();
        params.put("phone", phone());
        params.put("regionCode", regionCode);
        params.put("phoneCode", codeView.getText().toString().trim());
        params.put("identity", String.valueOf(role.get()));
        new Request().post(url, Request.buildParams(url, params), new RequestCallback3() {
            @Override
            protected ApiResult parseResponse(JSONObject json) throws JSONException, AutoLoginException {
                // Slots 0 to 3 are filled only when the reply is not an error, and onComplete
                // reads them by the same indexes, so the two must stay in step. A missing field
                // gives 0 from optLong or optInt and "" from optString.
                ApiResult result = Request.parseResult(json);
                if (result.isNotError()) {
                    result.add(0, json.optLong("uid"));
                    result.add(1, json.optInt("identity"));
                    result.add(2, json.optString("token"));
                    result.add(3, json.optString("secretKey"));
                }
                return result;
            }

            @Override
            protected void onFailure(Failed failed) {
                T.ss(failed.error());
            }

            @Override
            protected void onComplete(ApiResult result) {
                if (Request.isSuccess(result)) {
                    // An existing account keeps the role the server has for it.
                    ROLE role = result.getInt(1) == ROLE.BOSS.get() ? ROLE.BOSS : ROLE.GEEK;
                    // The login info is stored before the loader starts; the loader reports back
                    // through onLoginResult on this activity.
                    UserManager.setLoginInfo(result.getLong(0), role, result.getString(2), result.getString(3));
                    LoginDataLoader loader = new LoginDataLoader();
                    loader.setCallback(GetStartedActivity.this);
                    loader.loadUserInfo();
                } else if (result != null && result.message != null) {
                    T.ss(result.message.message);
                }
            }
        });
    }

    @Override
    public void onLoginResult(boolean success, String errorMsg) {
        // Read after the loader has reported back; its name prefills the basic form.
        UserBean user = UserManager.getLoginUser();
        if (success && UserManager.getRole() == ROLE.GEEK && !UserManager.isGeekInfoComplete(user)) {
            // A geek whose information isn't complete makes the first resume before the main
            // screen: the basic information here, then education, advantage and the resume's page.
            ((EditText) findViewById(R.id.et_login_name)).setText(user.name);
            // The role buttons go and the basic form takes their place on the same screen; the
            // form's next button calls createBasicInfo.
            findViewById(R.id.ll_login_role).setVisibility(View.GONE);
            findViewById(R.id.ll_login_basic_info).setVisibility(View.VISIBLE);
        } else if (success) {
            ActivityNavigator.startActivityAndFinish(this, new Intent(this, MainActivity.class), true);
        } else if (!TextUtils.isEmpty(errorMsg)) {
            T.ss(errorMsg);
        }
    }

    /** Name, gender and whether a fresh graduate (geek/addBaseInfo), then the education. */
    private void createBasicInfo() {
        final String name = ((EditText) findViewById(R.id.et_login_name)).getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            T.ss(getString(R.string.login_name_empty));
            return;
        }
        // A checked male radio gives gender 1 and anything else gives 0; the fresh-graduate
        // checkbox gives graduate 1 or 0.
        final int gender = ((RadioButton) findViewById(R.id.rb_login_male)).isChecked() ? 1 : 0;
        final int graduate = ((CheckBox) findViewById(R.id.cb_login_fresh_graduate)).isChecked() ? 1 : 0;
        GeekBasicInfoCreateRequest request = new GeekBasicInfoCreateRequest(new BaseApiCallback<SuccessResponse>() {
            @Override
            public void onSuccess(HttpResponse2<SuccessResponse> response) {
                // After the server accepts the data, the same values are written into the stored
                // login user, so the local copy matches what was sent; this needs user.geekInfo to
                // be set.
                UserBean user = UserManager.getLoginUser();
                user.name = name;
                user.gender = gender;
                user.geekInfo.graduate = graduate;
                UserManager.saveLoginUser(user);
                ActivityNavigator.startActivityAndFinish(GetStartedActivity.this,
                        new Intent(GetStartedActivity.this, EduExpCreateActivity.class), true);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onFailed(ErrorReason reason) {
                T.ss(reason.getErrReason());
            }
        });
        request.name = name;
        request.gender = gender;
        request.freshGraduate = graduate;
        HttpExecutor.execute(request);
    }

    @Override
    public void onFinish() {
    }
}
