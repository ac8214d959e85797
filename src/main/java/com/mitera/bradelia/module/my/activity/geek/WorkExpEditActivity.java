package com.mitera.bradelia.module.my.activity.geek;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;
import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.my.activity.geek.util.ResumeWorkDateUtil;
import com.mitera.bradelia.module.my.entity.WorkBean;
import com.mitera.bradelia.views.AppTitleView;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;

import net.bradelia.api.SuccessResponse;
import net.bradelia.api.WorkExpDeleteRequest;
import net.bradelia.api.WorkExpSaveRequest;
import net.bradelia.api.WorkExpSaveResponse;
import net.bradelia.base.BaseApiCallback;

/**
 * Adds or edits one work experience of the geek's resume (dates as yyyyMM, the end empty while
 * still there), or deletes it when the opener allows.
 */
public class WorkExpEditActivity extends BaseActivity {
    private static final String EXTRA_WORK_DATE = AppConstants.appPrefix + ".WORK_DATE";

    private WorkBean workBean;
    private EditText companyEdit, positionEdit, departmentEdit, startEdit, endEdit, responsibilityEdit;

    public static void start(Context context) {
        ActivityNavigator.startActivity(context, new Intent(context, WorkExpEditActivity.class));
    }

    /** Adds an experience that starts at the given work date (yyyyMM or yyyyMMdd). */
    public static void start(Context context, long workDate) {
        Intent intent = new Intent(context, WorkExpEditActivity.class);
        intent.putExtra(EXTRA_WORK_DATE, workDate);
        ActivityNavigator.startActivity(context, intent);
    }

    public static void startAdd(Activity activity) {
        start(activity);
    }

    public static void launchCreate(Activity activity, long workDate, int anim) {
        Intent intent = new Intent(activity, WorkExpEditActivity.class);
        intent.putExtra(EXTRA_WORK_DATE, workDate);
        ActivityNavigator.startActivityWithAnim(activity, intent, anim);
    }

    public static void startEdit(Activity activity, WorkBean workBean, boolean canDelete, int anim) {
        Intent intent = new Intent(activity, WorkExpEditActivity.class);
        intent.putExtra(AppConstants.dataEntity, workBean);
        intent.putExtra(AppConstants.dataBoolean, canDelete);
        ActivityNavigator.startActivityWithAnim(activity, intent, anim);
    }

    public static void launchEdit(Activity activity, WorkBean workBean, boolean canDelete, int anim) {
        startEdit(activity, workBean, canDelete, anim);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_exp_edit);
        AppTitleView titleView = (AppTitleView) findViewById(R.id.title_view);
        titleView.setTitle(getString(R.string.work_exp_title));
        titleView.setBackClickListener();
        companyEdit = (EditText) findViewById(R.id.et_work_company);
        positionEdit = (EditText) findViewById(R.id.et_work_position);
        departmentEdit = (EditText) findViewById(R.id.et_work_department);
        startEdit = (EditText) findViewById(R.id.et_work_start);
        endEdit = (EditText) findViewById(R.id.et_work_end);
        responsibilityEdit = (EditText) findViewById(R.id.et_work_responsibility);

        workBean = (WorkBean) getIntent().getSerializableExtra(AppConstants.dataEntity);
        if (workBean == null) {
            workBean = new WorkBean();
            long workDate = getIntent().getLongExtra(EXTRA_WORK_DATE, -1);
            if (workDate > 0) {
                workBean.startDate = (int) (workDate > 999999 ? workDate / 100 : workDate);
            }
        } else if (getIntent().getBooleanExtra(AppConstants.dataBoolean, false)) {
            View delete = findViewById(R.id.btn_resume_delete);
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delete();
                }
            });
        }
        companyEdit.setText(workBean.company);
        positionEdit.setText(workBean.positionName);
        departmentEdit.setText(workBean.department);
        startEdit.setText(workBean.startDate > 0 ? String.valueOf(workBean.startDate) : "");
        endEdit.setText(workBean.endDate > 0 ? String.valueOf(workBean.endDate) : "");
        responsibilityEdit.setText(workBean.responsibility);
        findViewById(R.id.btn_resume_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        String company = companyEdit.getText().toString().trim();
        String position = positionEdit.getText().toString().trim();
        int start = LText.getInt(startEdit.getText().toString().trim());
        int end = LText.getInt(endEdit.getText().toString().trim());
        if (LText.empty(company) || LText.empty(position)) {
            T.ss(getString(R.string.resume_item_incomplete));
            return;
        }
        if (!ResumeWorkDateUtil.isValidRange(start, end)) {
            T.ss(getString(R.string.resume_item_bad_dates));
            return;
        }
        WorkExpSaveRequest request = new WorkExpSaveRequest(new BaseApiCallback<WorkExpSaveResponse>() {
            @Override
            public void onSuccess(HttpResponse2<WorkExpSaveResponse> response) {
                T.ss(getString(R.string.resume_item_saved));
                ActivityNavigator.finishActivity(WorkExpEditActivity.this);
            }

            @Override
            public void onFailed(ErrorReason reason) {
                T.ss(reason.getErrReason());
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }
        });
        request.extra_map.put("workId", String.valueOf(workBean.updateId));
        request.extra_map.put("company", company);
        request.extra_map.put("positionName", position);
        request.extra_map.put("department", departmentEdit.getText().toString().trim());
        request.extra_map.put("startDate", String.valueOf(start));
        request.extra_map.put("endDate", end > 0 ? String.valueOf(end) : "");
        request.extra_map.put("responsibility", responsibilityEdit.getText().toString().trim());
        showProgressDialog(getString(R.string.resume_item_save));
        HttpExecutor.execute(request);
    }

    private void delete() {
        WorkExpDeleteRequest request = new WorkExpDeleteRequest(new BaseApiCallback<SuccessResponse>() {
            @Override
            public void onSuccess(HttpResponse2<SuccessResponse> response) {
                ActivityNavigator.finishActivity(WorkExpEditActivity.this);
            }

            @Override
            public void onFailed(ErrorReason reason) {
                T.ss(reason.getErrReason());
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }
        });
        request.workId = workBean.updateId;
        showProgressDialog(getString(R.string.resume_item_delete));
        HttpExecutor.execute(request);
    }
}
