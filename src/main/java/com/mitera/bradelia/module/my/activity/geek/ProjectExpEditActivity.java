package com.mitera.bradelia.module.my.activity.geek;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback3;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.my.activity.geek.util.ResumeWorkDateUtil;
import com.mitera.bradelia.module.my.entity.ProjectBean;
import com.mitera.bradelia.views.AppTitleView;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.net.result.ApiResult;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;

/**
 * Adds or edits one project experience of the geek's resume (dates as yyyyMM), or deletes an
 * existing one.
 */
public class ProjectExpEditActivity extends BaseActivity {
    private ProjectBean projectBean;
    private EditText nameEdit, roleEdit, urlEdit, startEdit, endEdit, descEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_exp_edit);
        AppTitleView titleView = (AppTitleView) findViewById(R.id.title_view);
        titleView.setTitle(getString(R.string.project_exp_title));
        titleView.setBackClickListener();
        nameEdit = (EditText) findViewById(R.id.et_project_name);
        roleEdit = (EditText) findViewById(R.id.et_project_role);
        urlEdit = (EditText) findViewById(R.id.et_project_url);
        startEdit = (EditText) findViewById(R.id.et_project_start);
        endEdit = (EditText) findViewById(R.id.et_project_end);
        descEdit = (EditText) findViewById(R.id.et_project_desc);

        projectBean = (ProjectBean) getIntent().getSerializableExtra(AppConstants.dataEntity);
        if (projectBean == null) {
            projectBean = new ProjectBean();
        } else {
            View delete = findViewById(R.id.btn_resume_delete);
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delete();
                }
            });
        }
        nameEdit.setText(projectBean.projectName);
        roleEdit.setText(projectBean.projectRole);
        urlEdit.setText(projectBean.projectUrl);
        startEdit.setText(projectBean.startData);
        endEdit.setText(projectBean.endData);
        descEdit.setText(projectBean.projectDescription);
        findViewById(R.id.btn_resume_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        String name = nameEdit.getText().toString().trim();
        String role = roleEdit.getText().toString().trim();
        int start = LText.getInt(startEdit.getText().toString().trim());
        int end = LText.getInt(endEdit.getText().toString().trim());
        if (LText.empty(name) || LText.empty(role)) {
            T.ss(getString(R.string.resume_item_incomplete));
            return;
        }
        if (!ResumeWorkDateUtil.isValidRange(start, end)) {
            T.ss(getString(R.string.resume_item_bad_dates));
            return;
        }
        String url = ApiUrls.geekUpdateProjectExpUrl;
        Params params = new Params();
        params.put("projectId", String.valueOf(projectBean.updateId));
        params.put("name", name);
        params.put("roleName", role);
        params.put("url", urlEdit.getText().toString().trim());
        params.put("startDate", String.valueOf(start));
        params.put("endDate", end > 0 ? String.valueOf(end) : "");
        params.put("description", descEdit.getText().toString().trim());
        showProgressDialog(getString(R.string.resume_item_save));
        new Request().post(url, Request.buildParams(url, params), new RequestCallback3() {
            @Override
            protected void onComplete(ApiResult result) {
                dismissProgressDialog();
                if (Request.isSuccess(result)) {
                    T.ss(getString(R.string.resume_item_saved));
                    ActivityNavigator.finishActivity(ProjectExpEditActivity.this);
                }
            }

            @Override
            protected void onFailed(Failed failed) {
                dismissProgressDialog();
                T.ss(failed.error());
            }
        });
    }

    private void delete() {
        String url = ApiUrls.geekDeleteProjectExpUrl;
        Params params = new Params();
        params.put("projectId", String.valueOf(projectBean.updateId));
        showProgressDialog(getString(R.string.resume_item_delete));
        new Request().post(url, Request.buildParams(url, params), new RequestCallback3() {
            @Override
            protected void onComplete(ApiResult result) {
                dismissProgressDialog();
                if (Request.isSuccess(result)) {
                    ActivityNavigator.finishActivity(ProjectExpEditActivity.this);
                }
            }

            @Override
            protected void onFailed(Failed failed) {
                dismissProgressDialog();
                T.ss(failed.error());
            }
        });
    }
}
