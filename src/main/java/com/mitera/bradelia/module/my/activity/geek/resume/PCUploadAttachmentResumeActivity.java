/*
 * Shows a title bar with a back action and puts a new PCUploadAttachmentResumeFragment into
 * fl_container with replace, committing with commitAllowingStateLoss so that a commit made after
 * state has been saved does not throw.
 */
package com.mitera.bradelia.module.my.activity.geek.resume;

import android.os.Bundle;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.views.AppTitleView;

public class PCUploadAttachmentResumeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachment_resume);

        AppTitleView titleView = (AppTitleView) findViewById(R.id.title_view);
        titleView.setupBackAction();
        titleView.setupDefaultStyle();

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, new PCUploadAttachmentResumeFragment())
                .commitAllowingStateLoss();
    }
}
