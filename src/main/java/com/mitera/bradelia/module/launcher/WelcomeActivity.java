/*
 * Splash screen that shows the app version and removes a dynamic-bar entry for a sender id carried
 * in the launch intent. On first window focus it asks for phone, location, task and storage
 * permissions. Once PermissionRequester reports back, whatever the outcome, it starts StartupFlow
 * and gets its progress through onProgress, which drives the database-update label and progress
 * bar. The back key is swallowed so startup cannot be left halfway.
 */
package com.mitera.bradelia.module.launcher;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.PermissionRequester;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.startup.work.StartupFlow;
import com.mitera.bradelia.module.main.fragment.manager.DynamicBarManager;
import com.mitera.bradelia.utils.VersionUtils;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LText;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity implements StartupFlow.StartupListener {
    private MTextView updateDbText;
    private ProgressBar updateProgress;
    private boolean permissionRequested = false;
    private PermissionRequester permissionHelper;

    private PermissionRequester.PermissionCallback permissionCallback = new PermissionRequester.PermissionCallback() {
        @Override
        public void onPermissionCallback(int requestCode, boolean granted) {
            // The grant result is not checked: StartupFlow runs whether or not the permissions
            // were granted, with this activity as its progress listener.
            StartupFlow flow = new StartupFlow(WelcomeActivity.this);
            flow.setListener(WelcomeActivity.this);
            flow.start();
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_welcome);
        updateDbText = (MTextView) findViewById(R.id.tv_update_db);
        updateProgress = (ProgressBar) findViewById(R.id.pb_update_db);

        String versionName = VersionUtils.getVersionName();
        if (!TextUtils.isEmpty(versionName)) {
            MTextView versionText = (MTextView) findViewById(R.id.tv_version);
            versionText.setText("v " + versionName);
        }

        Intent intent = getIntent();
        if (intent != null) {
            String fromId = intent.getStringExtra("fromId");
            String notifyUrl = intent.getStringExtra(AppConstants.notifyStringUrl);
            // fromId is parsed to a long. Only a positive id is removed from DynamicBarManager,
            // and not when notifyUrl equals the hard-coded value in the condition.
            long userId = LText.getLong(fromId);
            if (userId > 0 && !"bosszp://bradelia.app/openwith?type=openpersonal".equals(notifyUrl)) {
                DynamicBarManager.removeSysUserId(userId);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Asking here rather than in onCreate waits until the window has focus.
        // permissionRequested stops later focus changes from asking again.
        if (hasFocus && !permissionRequested) {
            permissionRequested = true;
            List<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.READ_PHONE_STATE);
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            permissions.add(Manifest.permission.GET_TASKS);
            // READ_EXTERNAL_STORAGE is only added on API 16 (Jelly Bean) and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            permissionHelper = new PermissionRequester(this);
            permissionHelper.setCallback(permissionCallback);
            permissionHelper.requestPermissions(1, permissions.toArray(new String[permissions.size()]));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for request code 1, the code used in the request above, are forwarded, and
        // only once the helper exists.
        if (requestCode == 1 && permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(grantResults);
        }
    }

    @Override
    public void onProgress(int current, int total) {
        // The label and bar hide once current reaches total; for example, 4 of 10 shows them at 4,
        // while 10 of 10 hides them.
        int visibility = (current == total) ? View.GONE : View.VISIBLE;
        updateDbText.setVisibility(visibility);
        updateProgress.setVisibility(visibility);
        updateProgress.setProgress(current);
        updateProgress.setMax(total);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the user on this screen until StartupFlow moves on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
