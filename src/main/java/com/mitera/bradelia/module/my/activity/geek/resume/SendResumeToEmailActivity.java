/*
 * Lets the user forward one stored attachment resume to an email address. The resume arrives as an
 * extra written by start and read in initResume, which also renders it through ResumeItemView with
 * the more button hidden. The title bar's send action checks the typed address and, when a resume
 * is present, posts an AttachmentResumeTransferRequest. Success closes the screen, and failure
 * shows the server's reason as a toast.
 */
package com.mitera.bradelia.module.my.activity.geek.resume;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.my.activity.geek.resume.view.ResumeItemView;
import com.mitera.bradelia.views.AppTitleView;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpResponse2;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.HttpExecutor;
import com.lordera.http.error.ErrorReason;

import net.bradelia.api.AttachmentResumeTransferRequest;
import net.bradelia.api.SuccessResponse;
import net.bradelia.api.bean.ServerResumeBean;
import net.bradelia.base.BaseApiCallback;

/**
 * 发送邮箱
 */
public class SendResumeToEmailActivity extends BaseActivity {

    private LinearLayout resumeContainer;
    private EditText emailInput;
    private ServerResumeBean resume;

    /**
     * Puts the resume under AppConstants.dataEntity, the same key that initResume reads back with
     * getSerializable.
     */
    public static void start(Activity context, ServerResumeBean resume) {
        Intent intent = new Intent(context, SendResumeToEmailActivity.class);
        intent.putExtra(AppConstants.dataEntity, resume);
        ActivityNavigator.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_to_email);

        // Views must be bound first, because initResume adds the item view into resumeContainer,
        // which initViews looks up.
        initViews();

        initResume();
    }

    private void initViews() {
        resumeContainer = (LinearLayout) findViewById(R.id.ll_resume);
        emailInput = (EditText) findViewById(R.id.et_email);
        AppTitleView titleView = (AppTitleView) findViewById(R.id.appTitleView2);
        titleView.setTitle("发送至邮箱");
        titleView.setBackClickListener();
        titleView.setActionButtonListener("发送", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event fires on every tap while a resume is loaded, before the
                // address is checked, so rejected attempts are counted too.
                if (resume != null) {
                    Analytics.create()
                            .setAction("manage-resume-email")
                            .addParam("p", resume.resumeId + "")
                            .send();
                }
                // Checks run in order: empty after trimming, then format via LText.isEmail. For
                // example, "  " trims to "" and hits the first toast. With no resume loaded, a
                // valid address does nothing.
                String email = emailInput.getText().toString().trim();
                if (TextUtils.isEmpty(email)) {
                    T.ss("邮箱不能为空");
                } else if (!LText.isEmail(email)) {
                    T.ss("请输入正确的Email");
                } else if (resume != null) {
                    sendResume(resume.resumeId, email);
                }
            }
        });
    }

    private void initResume() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Stays null when the extra is absent, and the send button then only validates input
            // and never sends.
            resume = (ServerResumeBean) bundle.getSerializable(AppConstants.dataEntity);
            if (resume != null) {
                ResumeItemView itemView = new ResumeItemView(this);
                itemView.setMoreVisible(false);
                itemView.bind(resume);
                resumeContainer.addView(itemView.getView());
            }
        }
    }

    /**
     * onStart opens a progress dialog that onComplete closes. onSuccess toasts and finishes the
     * activity, while onFailed keeps it open so the user can send again.
     */
    private void sendResume(long resumeId, String email) {
        AttachmentResumeTransferRequest request = new AttachmentResumeTransferRequest(new BaseApiCallback<SuccessResponse>() {
            @Override
            public void onStart() {
                showProgressDialog("正在转发，请稍候");
            }

            @Override
            public void onSuccess(HttpResponse2<SuccessResponse> responseCallback) {
                T.ss("发送成功");
                ActivityNavigator.finishActivity(SendResumeToEmailActivity.this);
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }

            @Override
            public void onFailed(ErrorReason errorReason) {
                T.ss(errorReason.getErrReason());
            }
        });


        // The request fields are filled after the callback is attached but before execute, which
        // sends them.
        request.forwardEmail = email;
        request.resumeId = resumeId;
        HttpExecutor.execute(request);
    }
}
