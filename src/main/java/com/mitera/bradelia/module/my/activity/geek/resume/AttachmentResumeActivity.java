/*
 * Shows the user's attachment resumes. It loads the list from the server and puts either a
 * management fragment or an upload fragment into a single container. A ResumePresenter is started
 * in onCreate and destroyed in onDestroy. The activity also acts as the ResumeActionCallback for
 * the fragments it creates, so a refresh reloads the list and a data-ready signal swaps in the
 * upload fragment. Activity results are passed on to whichever fragments are found under the two
 * known tags.
 */
package com.mitera.bradelia.module.my.activity.geek.resume;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.module.my.activity.geek.presenter.ResumePresenter;
import com.mitera.bradelia.module.my.activity.geek.resume.callback.ResumeActionCallback;
import com.mitera.bradelia.views.AppTitleView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.error.ErrorReason;

import java.util.List;

import net.bradelia.api.ResumeListRequest;
import net.bradelia.api.ResumeListResponse;
import net.bradelia.api.bean.ServerResumeBean;
import net.bradelia.base.BaseApiCallback;

public class AttachmentResumeActivity extends BaseActivity implements ResumeActionCallback {

    private AppTitleView titleView;
    private ResumePresenter presenter;

    public static void start(Context context) {
        Intent intent = new Intent(context, AttachmentResumeActivity.class);
        ActivityNavigator.startActivity(context, intent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_attachment_resume);

        // The presenter is started before the first load, so it is running by the time any
        // fragment can use the callback.
        initPresenter();

        initTitleView();

        loadResumeList();
    }

    private void initPresenter() {
        presenter = new ResumePresenter(this, this);
        presenter.start();
    }

    private void initTitleView() {
        titleView = findViewById(R.id.title_view);
        titleView.setupBackButton();
        titleView.setupDefaultStyle();
    }

    private void loadResumeList() {
        // The progress dialog opens in onStart and closes in onComplete, so it covers both success
        // and failure.
        HttpExecutor.execute(new ResumeListRequest(new BaseApiCallback<ResumeListResponse>() {
            @Override
            public void onStart() {
                showProgressDialog("加载中");
            }

            @Override
            public void onSuccess(HttpResponse2<ResumeListResponse> response) {
                // The response can arrive after the user has left. In that case the result is
                // dropped, so no fragment is added to a finishing or destroyed activity.
                if(!isDestroy && !isFinishing()) {
                    showResumes(response.resp.resumeList);
                }
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }

            @Override
            public void onFailed(ErrorReason reason) {
                T.ss(reason.getErrReason());
            }
        }));
    }

    private void showResumes(List<ServerResumeBean> list) {
        // A null or empty list counts as no resumes and leads to the upload screen.
        boolean hasResume = LList.getCount(list) > 0;

        if (hasResume) {
            titleView.setTitle("管理附件简历");
            replaceFragment(ManageAttachResumeFragment.newInstance(list), "TAB_RESUME_MANAGE");
        } else {
            titleView.setTitle("上传附件简历");
            AttachmentSelectResumeFragment attachmentSelectResumeFragment = new AttachmentSelectResumeFragment();
            attachmentSelectResumeFragment.setCallback(this);
            replaceFragment(attachmentSelectResumeFragment, "TAB_UPLOAD_FILE");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are not forwarded. Otherwise both tags are looked up, and
        // every fragment found gets the same result.
        if(resultCode == RESULT_OK) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("TAB_UPLOAD_FILE");
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }

            fragment = getSupportFragmentManager().findFragmentByTag("TAB_RESUME_MANAGE");
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void replaceFragment(Fragment fragment, String tag) {
        // replace swaps out whatever fragment is in the container. commitAllowingStateLoss lets
        // this run even after state was saved, for example when the network reply comes late,
        // without throwing. The change may then be lost if the activity is restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, fragment, tag)
                .commitAllowingStateLoss();
    }

    @Override
    public void onRefreshNeeded() {
        // A refresh request reloads the list and rebuilds the screen from it.
        loadResumeList();
    }

    @Override
    public void onDataReady() {
        // The upload fragment is added under the "TAB_RESUME_MANAGE" tag here, so onActivityResult
        // finds it through that tag.
        AttachmentSelectResumeFragment attachmentSelectResumeFragment = new AttachmentSelectResumeFragment();
        attachmentSelectResumeFragment.setCallback(this);
        replaceFragment(attachmentSelectResumeFragment, "TAB_RESUME_MANAGE");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check covers a destroy that comes before initPresenter has run.
        if (presenter != null) {
            presenter.destroy();
        }
    }
}
