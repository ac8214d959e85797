/*
 * Builds the settings rows once in onCreate, based on the logged-in user's role, and hands them to
 * GeneralSettingListAdapter with this activity as the ActionListener. The version and log-out
 * beans also receive this activity, and through it reach onRefresh and onDismiss. onDismiss asks
 * for confirmation in a dialog, then calls logout. logout sends a LogoutRequest and, in onComplete
 * whatever the result, clears the local session and restarts at WelcomeActivity in a fresh task.
 */
package com.mitera.bradelia.module.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;
import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.CommonDialog;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.launcher.WelcomeActivity;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.my.adapter.GeneralSettingListAdapter;
import com.mitera.bradelia.module.my.callback.ActionListener;
import com.mitera.bradelia.module.my.entity.settings.SettingAboutUsBean;
import com.mitera.bradelia.module.my.entity.settings.SettingChangeMobileBean;
import com.mitera.bradelia.module.my.entity.settings.SettingChangePasswordBean;
import com.mitera.bradelia.module.my.entity.settings.SettingGreetingBean;
import com.mitera.bradelia.module.my.entity.settings.SettingHelpAndFeedbackBean;
import com.mitera.bradelia.module.my.entity.settings.SettingHunterServiceBean;
import com.mitera.bradelia.module.my.entity.settings.SettingLogoutBean;
import com.mitera.bradelia.module.my.entity.settings.SettingNotifyBean;
import com.mitera.bradelia.module.my.entity.settings.SettingRedEnvelopeAutoReceiveBean;
import com.mitera.bradelia.module.my.entity.settings.SettingVersionUpdateBean;
import com.mitera.bradelia.module.my.entity.settings.SettingsBaseBean;
import com.mitera.bradelia.module.my.entity.settings.UnfitSettingBean;
import com.mitera.bradelia.utils.VersionUtils;
import com.mitera.bradelia.views.AppTitleView;
import com.zalsara.lbase.widget.T;

import net.bradelia.api.LogoutRequest;
import net.bradelia.api.ResultStringResponse;
import net.bradelia.base.BaseApiCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings list of the "me" tab, one row per setting bean of the current role, and log out.
 */
public class GeneralSettingsActivity extends BaseActivity implements ActionListener {

    public static void start(Context context) {
        ActivityNavigator.startActivity(context, new Intent(context, GeneralSettingsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_settings);
        AppTitleView titleView = (AppTitleView) findViewById(R.id.title_view);
        titleView.setTitle(getString(R.string.general_settings_title));
        titleView.setBackClickListener();
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_settings);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The activity is passed twice: once as the context and once as the ActionListener for the
        // rows.
        GeneralSettingListAdapter adapter = new GeneralSettingListAdapter(this, this);
        adapter.setSettingList(buildSettings());
        list.setAdapter(adapter);
    }

    private List<SettingsBaseBean> buildSettings() {
        // The user may be null; the password row then gets false.
        UserBean user = UserManager.getLoginUser();
        List<SettingsBaseBean> list = new ArrayList<>();
        // The order of the list is the order on screen. Either role gets nine rows: notifications,
        // two rows for the role, then six common rows.
        list.add(new SettingNotifyBean());
        // Bosses get the greeting and unfit rows; every other role gets the red-envelope and
        // hunter-service rows.
        if (UserManager.isBossRole()) {
            list.add(new SettingGreetingBean());
            list.add(new UnfitSettingBean());
        } else {
            list.add(new SettingRedEnvelopeAutoReceiveBean());
            list.add(new SettingHunterServiceBean());
        }
        list.add(new SettingChangeMobileBean());
        list.add(new SettingChangePasswordBean(user != null && user.hasPassword));
        String version = VersionUtils.getVersionName();
        // The local version name is used for both version arguments, so the row shows no newer
        // build. False is passed as the third argument.
        list.add(new SettingVersionUpdateBean(version, version, false, this));
        list.add(new SettingHelpAndFeedbackBean());
        list.add(new SettingAboutUsBean());
        list.add(new SettingLogoutBean(this));
        return list;
    }

    /** The version row: this build is the one the server offers. */
    @Override
    public void onRefresh() {
        // Only a toast is shown; no request is made here.
        T.ss(getString(R.string.general_settings_latest_version));
    }

    /** The log-out row: asks, then ends the session on the server and here. */
    @Override
    public void onDismiss() {
        // Logging out starts only from the confirm button; cancel just closes the dialog.
        new CommonDialog.Builder(this).setTitle(getString(R.string.general_settings_logout_title))
                .setMessage(getString(R.string.general_settings_logout_message))
                .setDefaultCustomType()
                .setCancelText(getString(R.string.string_cancel))
                .setConfirmButton(getString(R.string.string_confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        logout();
                    }
                }).create().show();
    }

    private void logout() {
        // The progress dialog stays up until onComplete closes it.
        showProgressDialog(getString(R.string.general_settings_logging_out));
        HttpExecutor.execute(new LogoutRequest(new BaseApiCallback<ResultStringResponse>() {
            // The server's answer is not used; what happens next depends only on onComplete.
            @Override
            public void onSuccess(HttpResponse2<ResultStringResponse> response) {
            }

            @Override
            public void onFailed(ErrorReason reason) {
            }

            @Override
            public void onComplete() {
                // The session ends here whether or not the server could be told.
                dismissProgressDialog();
                // The local login state is cleared, with false as the second argument.
                UserManager.logout(GeneralSettingsActivity.this, false);
                Intent intent = new Intent(GeneralSettingsActivity.this, WelcomeActivity.class);
                // NEW_TASK together with CLEAR_TASK drops every activity in the task, so Back
                // cannot return to screens from the logged-in session.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        }));
    }
}
