/*
 * Shows a switch for whether the logged-in user's resume is hidden, and changes that state through
 * a server request. The switch image and the resumeHidden field are set only in updateSwitchView,
 * which loadResumeStatus first seeds from the cached user's geekInfo. Hiding goes through a
 * confirm dialog, then HideResumeActivity to collect a reason, then onActivityResult sends the
 * request. Unhiding sends the request at once. On a successful response the cached user is saved
 * with the new status and the switch is redrawn.
 */
package com.mitera.bradelia.module.my.activity.privacy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.login.entity.GeekInfoBean;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.util.SP;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import net.bradelia.api.AttachmentResumeVisibilityRequest;
import net.bradelia.api.SuccessResponse;
import net.bradelia.base.BaseApiCallback;

public class PrivacySettingsActivity extends BaseActivity {
    private ImageView switchView;
    /**
     * Mirrors the switch image. The click handler asks for its inverse, so it must change only
     * through updateSwitchView.
     */
    private boolean resumeHidden = false;
    /**
     * Set in loadResumeStatus before any request can be sent. The response callback later writes
     * the new status into it.
     */
    private GeekInfoBean geekInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_settings);
        setTitleWithBack("隐私设置", true);
        initViews();
        setListeners();
        // Runs after initViews so switchView exists when updateSwitchView draws it.
        loadResumeStatus();
    }

    private void initViews() {
        switchView = (ImageView) findViewById(R.id.switch_resume_visibility);
    }

    private void setListeners() {
        findViewById(R.id.rl_shield_company).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.report("F3g_privacy_company_set");
                Intent intent = new Intent(PrivacySettingsActivity.this, ShieldCompanyActivity.class);
                ActivityNavigator.startActivity(PrivacySettingsActivity.this, intent);
            }
        });
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With resumeHidden false, a tap passes true and opens the confirm dialog. With it
                // true, a tap passes false and shows the resume again.
                confirmHideResume(!resumeHidden);
            }
        });
    }

    private void confirmHideResume(boolean hidden) {
        if (hidden) {
            EventTracker.reportWithParam("F3g_edit_weijd_hide", null, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final View view = LayoutInflater.from(this).inflate(R.layout.view_hide_resume_confirm, null);
            builder.setView(view);
            final AlertDialog dialog = builder.create();
            MTextView cancelView = (MTextView) view.findViewById(R.id.tv_cancel);
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            MTextView confirmView = (MTextView) view.findViewById(R.id.tv_confirm);
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PrivacySettingsActivity.this, HideResumeActivity.class);
                    // Request code 100 must match the check in onActivityResult.
                    ActivityNavigator.startActivityForResult(PrivacySettingsActivity.this, intent, 100);
                    dialog.dismiss();
                }
            });
            dialog.show();
            // Keeps the switch off while the user confirms. It turns on only after the server
            // accepts the hide in onSuccess, so cancelling the dialog or the next screen leaves it
            // off.
            updateSwitchView(false);
        } else {
            // Unhiding needs no reason, so an empty one is sent.
            updateResumeVisibility(false, "");
        }
    }

    private void loadResumeStatus() {
        UserBean userBean = UserManager.getLoginUser();
        if (userBean != null && userBean.geekInfo != null) {
            geekInfo = userBean.geekInfo;
            // A resumeStatus of 1 means hidden. Any other value draws the switch off.
            updateSwitchView(geekInfo.resumeStatus == 1);
        } else {
            T.ss("数据异常");
            // Closes the screen, because the request callbacks below need geekInfo to be non-null.
            ActivityNavigator.finishActivity(this);
        }
    }

    private void updateResumeVisibility(final boolean hidden, String reason) {
        AttachmentResumeVisibilityRequest request = new AttachmentResumeVisibilityRequest(new BaseApiCallback<SuccessResponse>() {
            @Override
            public void onStart() {
                showProgressDialog(hidden ? "正在隐藏简历，请稍候" : "正在恢复简历展示，请稍候");
            }

            @Override
            public void handleInChildThread(HttpResponse2<SuccessResponse> response) {
                // 更新用户简历状态
                geekInfo.resumeStatus = hidden ? 1 : 0;
                // Re-reads the stored user and saves it only when it still has geekInfo, so the
                // new status is stored with the user's other data.
                UserBean userBean = UserManager.getLoginUser();
                if (userBean != null && userBean.geekInfo != null) {
                    userBean.geekInfo = geekInfo;
                    UserManager.saveUser(userBean);
                }
            }

            @Override
            public void onSuccess(HttpResponse2<SuccessResponse> response) {
                if (hidden) {
                    // Clears this stored flag after a successful hide.
                    SP.get().putBoolean("com.mitera.bradelia.IS_FIRST_HIDE_RESUME", false);
                    updateSwitchView(true);
                    T.ss("隐藏简历成功");
                } else {
                    updateSwitchView(false);
                    T.ss("您的简历已恢复展示");
                }
            }

            @Override
            public void onComplete() {
                // Dismisses the progress dialog that onStart showed.
                dismissProgressDialog();
            }

            @Override
            public void onFailed(ErrorReason errorReason) {
                // On failure the switch is left as it was, and only the server's reason is shown.
                T.ss(errorReason.getErrReason());
            }
        });
        request.isHidden = hidden ? 1 : 0;
        // A null or empty reason is sent as an empty string.
        request.reason = LText.empty(reason) ? "" : reason;
        HttpExecutor.execute(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            // Backing out of HideResumeActivity without an OK result sends nothing, so the resume
            // stays visible.
            if (resultCode == Activity.RESULT_OK && data != null) {
                String reason = data.getStringExtra("key_hide_resume_reason");
                updateResumeVisibility(true, reason);
            }
        }
    }

    private void updateSwitchView(boolean hidden) {
        // The only place resumeHidden changes, which keeps it in step with the image.
        this.resumeHidden = hidden;
        if (hidden) {
            switchView.setImageResource(R.mipmap.ic_online_switch_on);
        } else {
            switchView.setImageResource(R.mipmap.ic_online_switch_off);
        }
    }
}
