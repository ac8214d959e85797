/*
 * Switches the account to the other role. onCreate picks the role opposite the current one and
 * titles the screen with it. The button sends SwitchIdentityRequest. On success the local role is
 * stored and LoginDataLoader reloads the user info. Its onLoginResult callback then starts
 * MainActivity in a fresh task, or shows the error message.
 */
package com.mitera.bradelia.module.common.identity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;
import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.pub.entity.ROLE;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.login.session.LoginDataLoader;
import com.mitera.bradelia.module.main.activity.MainActivity;
import com.zalsara.lbase.widget.T;

import net.bradelia.api.SuccessResponse;
import net.bradelia.api.SwitchIdentityRequest;
import net.bradelia.base.BaseApiCallback;

/**
 * Switches the account between boss and geek (switch/identity), loads the account in its new
 * role and opens the main screen anew.
 */
public class ChangeIdentityActivity extends BaseActivity implements View.OnClickListener, LoginDataLoader.LoginCallback {
    /**
     * Any role other than BOSS, including GEEK, makes the target BOSS; BOSS makes it GEEK.
     */
    private ROLE target;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_identity);
        target = UserManager.getRole() == ROLE.BOSS ? ROLE.GEEK : ROLE.BOSS;
        ((TextView) findViewById(R.id.tv_change_identity_title)).setText(target == ROLE.BOSS
                ? R.string.change_identity_to_boss : R.string.change_identity_to_geek);
        findViewById(R.id.btn_change_identity).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        SwitchIdentityRequest request = new SwitchIdentityRequest(new BaseApiCallback<SuccessResponse>() {
            @Override
            public void onSuccess(HttpResponse2<SuccessResponse> response) {
                // The local role changes only after the server accepts, and before the user info
                // is reloaded.
                UserManager.setRole(target);
                LoginDataLoader loader = new LoginDataLoader();
                loader.setCallback(ChangeIdentityActivity.this);
                loader.loadUserInfo();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onFailed(ErrorReason reason) {
                T.ss(reason.getErrReason());
            }
        });
        // The server gets the role's number from target.get(), sent as a string.
        request.identityType = String.valueOf(target.get());
        HttpExecutor.execute(request);
    }

    @Override
    public void onLoginResult(boolean success, String errorMsg) {
        if (success) {
            Intent intent = new Intent(this, MainActivity.class);
            // NEW_TASK with CLEAR_TASK removes every activity of the old task, so back can't
            // return to the old role's screens.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            ActivityNavigator.startActivityAndFinish(this, intent, true);
        } else if (!TextUtils.isEmpty(errorMsg)) {
            T.ss(errorMsg);
        }
    }

    @Override
    public void onFinish() {
    }
}
