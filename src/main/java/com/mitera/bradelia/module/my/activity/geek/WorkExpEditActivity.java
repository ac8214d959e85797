/*
 * Edits one work experience through the shared ResumeItemEditActivity form. The static starters
 * open it blank, blank with a start date, or with an existing WorkBean and a delete flag. onCreate
 * fills the fields from that bean and turns a passed date into yyyyMM form. save() and delete()
 * each build a request with a BaseApiCallback, show a progress dialog, and run the request with
 * HttpExecutor. The dialog is dismissed in onComplete, and the screen closes only on success.
 */
package com.mitera.bradelia.module.my.activity.geek;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;
import com.mitera.bradelia.R;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.my.entity.WorkBean;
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
public class WorkExpEditActivity extends ResumeItemEditActivity {
    /**
     * Read only in onCreate, and only for a new entry. It carries a yyyyMM or yyyyMMdd date.
     */
    private static final String EXTRA_WORK_DATE = AppConstants.appPrefix + ".WORK_DATE";

    private WorkBean workBean;
    private EditText companyEdit, positionEdit, departmentEdit, startEdit, endEdit, responsibilityEdit;

    /**
     * Opens a blank entry. With no date extra, the start stays unset.
     */
    public static void start(Context context) {
        ActivityNavigator.startActivity(context, new Intent(context, WorkExpEditActivity.class));
    }

    /** Adds an experience that starts at the given work date (yyyyMM or yyyyMMdd). */
    public static void start(Context context, long workDate) {
        Intent intent = new Intent(context, WorkExpEditActivity.class);
        intent.putExtra(EXTRA_WORK_DATE, workDate);
        ActivityNavigator.startActivity(context, intent);
    }

    /**
     * Same as start(activity).
     */
    public static void startAdd(Activity activity) {
        start(activity);
    }

    /**
     * Like start(context, workDate), but the screen opens with the given animation.
     */
    public static void launchCreate(Activity activity, long workDate, int anim) {
        Intent intent = new Intent(activity, WorkExpEditActivity.class);
        intent.putExtra(EXTRA_WORK_DATE, workDate);
        ActivityNavigator.startActivityWithAnim(activity, intent, anim);
    }

    /**
     * The canDelete flag decides in onCreate whether the delete button appears.
     */
    public static void startEdit(Activity activity, WorkBean workBean, boolean canDelete, int anim) {
        Intent intent = new Intent(activity, WorkExpEditActivity.class);
        intent.putExtra(AppConstants.dataEntity, workBean);
        intent.putExtra(AppConstants.dataBoolean, canDelete);
        ActivityNavigator.startActivityWithAnim(activity, intent, anim);
    }

    /**
     * Same as startEdit.
     */
    public static void launchEdit(Activity activity, WorkBean workBean, boolean canDelete, int anim) {
        startEdit(activity, workBean, canDelete, anim);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews(R.layout.activity_work_exp_edit, R.string.work_exp_title);
        workBean = (WorkBean) getIntent().getSerializableExtra(AppConstants.dataEntity);
        if (workBean == null) {
            workBean = new WorkBean();
            // An absent extra reads as -1, which fails the check below and leaves the start unset.
            long workDate = getIntent().getLongExtra(EXTRA_WORK_DATE, -1);
            if (workDate > 0) {
                // More than six digits is taken as yyyyMMdd and reduced by dropping the day, so
                // 20190315 becomes 201903. A value such as 201903 is kept as it is.
                workBean.startDate = (int) (workDate > 999999 ? workDate / 100 : workDate);
            }
        } else if (getIntent().getBooleanExtra(AppConstants.dataBoolean, false)) {
            showDelete();
        }
        companyEdit = initEdit(R.id.et_work_company, workBean.company);
        positionEdit = initEdit(R.id.et_work_position, workBean.positionName);
        departmentEdit = initEdit(R.id.et_work_department, workBean.department);
        // Dates of 0 or less show as an empty field rather than "0".
        startEdit = initEdit(R.id.et_work_start, workBean.startDate > 0 ? String.valueOf(workBean.startDate) : "");
        endEdit = initEdit(R.id.et_work_end, workBean.endDate > 0 ? String.valueOf(workBean.endDate) : "");
        responsibilityEdit = initEdit(R.id.et_work_responsibility, workBean.responsibility);
    }

    @Override
    protected void save() {
        String company = text(companyEdit);
        String position = text(positionEdit);
        int start = LText.getInt(text(startEdit));
        int end = LText.getInt(text(endEdit));
        // Company and position are required, and the dates must make a valid range. Department and
        // responsibility may be empty.
        if (!isComplete(start, end, company, position)) return;
        WorkExpSaveRequest request = new WorkExpSaveRequest(new BaseApiCallback<WorkExpSaveResponse>() {
            @Override
            public void onSuccess(HttpResponse2<WorkExpSaveResponse> response) {
                // Only on success: confirms the save and closes the screen. A failure shows the
                // server's reason and keeps the form.
                T.ss(getString(R.string.resume_item_saved));
                ActivityNavigator.finishActivity(WorkExpEditActivity.this);
            }

            @Override
            public void onFailed(ErrorReason reason) {
                T.ss(reason.getErrReason());
            }

            // Runs after success or failure, so the dialog shown before execute() is always taken
            // down.
            @Override
            public void onComplete() {
                dismissProgressDialog();
            }
        });
        // For a new entry this is the default updateId of a fresh WorkBean.
        request.extra_map.put("workId", String.valueOf(workBean.updateId));
        request.extra_map.put("company", company);
        request.extra_map.put("positionName", position);
        request.extra_map.put("department", text(departmentEdit));
        request.extra_map.put("startDate", String.valueOf(start));
        // An end that parses to 0 or less is sent empty, for a job still held.
        request.extra_map.put("endDate", end > 0 ? String.valueOf(end) : "");
        request.extra_map.put("responsibility", text(responsibilityEdit));
        // The dialog is shown before the request runs, so onComplete always has a dialog to
        // dismiss.
        showProgressDialog(getString(R.string.resume_item_save));
        HttpExecutor.execute(request);
    }

    @Override
    protected void delete() {
        WorkExpDeleteRequest request = new WorkExpDeleteRequest(new BaseApiCallback<SuccessResponse>() {
            @Override
            public void onSuccess(HttpResponse2<SuccessResponse> response) {
                // A successful delete closes the screen without a toast.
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
