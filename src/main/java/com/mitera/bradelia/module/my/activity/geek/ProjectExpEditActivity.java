/*
 * Edits one project experience through the shared ResumeItemEditActivity form. An incoming
 * ProjectBean fills the fields and always shows the delete button, while its absence starts a
 * blank entry. save() requires a name and a role plus a valid date range and posts the fields with
 * SubmitCallback. delete() posts only the project id.
 */
package com.mitera.bradelia.module.my.activity.geek;

import android.os.Bundle;
import android.widget.EditText;

import com.mitera.bradelia.R;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.my.activity.SubmitCallback;
import com.mitera.bradelia.module.my.entity.ProjectBean;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.util.LText;

/**
 * Adds or edits one project experience of the geek's resume (dates as yyyyMM), or deletes an
 * existing one.
 */
public class ProjectExpEditActivity extends ResumeItemEditActivity {
    private ProjectBean projectBean;
    private EditText nameEdit, roleEdit, urlEdit, startEdit, endEdit, descEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews(R.layout.activity_project_exp_edit, R.string.project_exp_title);
        projectBean = (ProjectBean) getIntent().getSerializableExtra(AppConstants.dataEntity);
        // Unlike education and work entries, no extra controls delete here: any existing project
        // can be deleted.
        if (projectBean == null) {
            projectBean = new ProjectBean();
        } else {
            showDelete();
        }
        nameEdit = initEdit(R.id.et_project_name, projectBean.projectName);
        roleEdit = initEdit(R.id.et_project_role, projectBean.projectRole);
        urlEdit = initEdit(R.id.et_project_url, projectBean.projectUrl);
        // The bean's date fields are spelled startData and endData. Their values fill the start
        // and end fields as they are.
        startEdit = initEdit(R.id.et_project_start, projectBean.startData);
        endEdit = initEdit(R.id.et_project_end, projectBean.endData);
        descEdit = initEdit(R.id.et_project_desc, projectBean.projectDescription);
    }

    @Override
    protected void save() {
        String name = text(nameEdit);
        String role = text(roleEdit);
        int start = LText.getInt(text(startEdit));
        int end = LText.getInt(text(endEdit));
        // Only name and role are required. The URL and description may be empty.
        if (!isComplete(start, end, name, role)) return;
        Params params = new Params();
        // For a new project this is the default updateId of a fresh ProjectBean.
        params.put("projectId", String.valueOf(projectBean.updateId));
        params.put("name", name);
        params.put("roleName", role);
        params.put("url", text(urlEdit));
        params.put("startDate", String.valueOf(start));
        // An end that parses to 0 or less is sent as an empty string, as in the other resume
        // forms.
        params.put("endDate", end > 0 ? String.valueOf(end) : "");
        params.put("description", text(descEdit));
        SubmitCallback.post(this, ApiUrls.geekUpdateProjectExpUrl, params, R.string.resume_item_save, R.string.resume_item_saved);
    }

    @Override
    protected void delete() {
        Params params = new Params();
        params.put("projectId", String.valueOf(projectBean.updateId));
        // Passes 0 where save() passes R.string.resume_item_saved.
        SubmitCallback.post(this, ApiUrls.geekDeleteProjectExpUrl, params, R.string.resume_item_delete, 0);
    }
}
