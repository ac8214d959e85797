package com.mitera.bradelia.module.my.activity.geek;

import android.app.Activity;
import android.content.Intent;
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
import com.mitera.bradelia.module.login.entity.ShareTextBean;
import com.mitera.bradelia.module.my.activity.geek.dialog.EduExpUpdater;
import com.mitera.bradelia.module.my.activity.geek.util.ResumeWorkDateUtil;
import com.mitera.bradelia.module.my.entity.EduBean;
import com.mitera.bradelia.views.AppTitleView;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.net.result.ApiResult;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds or edits one education entry of the geek's resume (dates as yyyyMM), or deletes it when
 * the opener allows (the last entry can't be deleted).
 */
public class EduExpEditActivity extends BaseActivity {
    private static final String EXTRA_WORK_DATE = AppConstants.appPrefix + ".WORK_DATE";

    private EduBean eduBean;
    private EditText schoolEdit, majorEdit, degreeEdit, startEdit, endEdit, experienceEdit;

    /** Adds an education entry, asked for after the given work date (yyyyMM or yyyyMMdd) was set. */
    public static void start(Activity activity, long workDate) {
        Intent intent = new Intent(activity, EduExpEditActivity.class);
        intent.putExtra(EXTRA_WORK_DATE, workDate);
        ActivityNavigator.startActivity(activity, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edu_exp_edit);
        AppTitleView titleView = (AppTitleView) findViewById(R.id.title_view);
        titleView.setTitle(getString(R.string.edu_exp_title));
        titleView.setBackClickListener();
        schoolEdit = (EditText) findViewById(R.id.et_edu_school);
        majorEdit = (EditText) findViewById(R.id.et_edu_major);
        degreeEdit = (EditText) findViewById(R.id.et_edu_degree);
        startEdit = (EditText) findViewById(R.id.et_edu_start);
        endEdit = (EditText) findViewById(R.id.et_edu_end);
        experienceEdit = (EditText) findViewById(R.id.et_edu_experience);

        eduBean = (EduBean) getIntent().getSerializableExtra(AppConstants.dataEntity);
        if (eduBean == null) {
            eduBean = new EduBean();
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
        schoolEdit.setText(eduBean.school);
        majorEdit.setText(eduBean.major);
        degreeEdit.setText(eduBean.degreeName);
        startEdit.setText(eduBean.startDate);
        endEdit.setText(eduBean.endDate);
        experienceEdit.setText(eduBean.schoolExperience);
        findViewById(R.id.btn_resume_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        String school = schoolEdit.getText().toString().trim();
        String major = majorEdit.getText().toString().trim();
        String degree = degreeEdit.getText().toString().trim();
        int start = LText.getInt(startEdit.getText().toString().trim());
        int end = LText.getInt(endEdit.getText().toString().trim());
        if (LText.empty(school) || LText.empty(major) || LText.empty(degree)) {
            T.ss(getString(R.string.resume_item_incomplete));
            return;
        }
        if (!ResumeWorkDateUtil.isValidRange(start, end)) {
            T.ss(getString(R.string.resume_item_bad_dates));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("eduId", String.valueOf(eduBean.updateId));
        params.put("school", school);
        params.put("schoolId", String.valueOf(eduBean.schoolId));
        params.put("major", major);
        params.put("degreeName", degree);
        params.put("degree", String.valueOf(eduBean.degreeIndex));
        params.put("startDate", String.valueOf(start));
        params.put("endDate", end > 0 ? String.valueOf(end) : "");
        params.put("eduDescription", experienceEdit.getText().toString().trim());
        new EduExpUpdater().updateEduExp(this, params, new EduExpUpdater.EduExpListener() {
            @Override
            public void onEduExpUpdated(long eduId, String shareUrl, ShareTextBean shareTextBean) {
                T.ss(getString(R.string.resume_item_saved));
                ActivityNavigator.finishActivity(EduExpEditActivity.this);
            }
        });
    }

    private void delete() {
        String url = ApiUrls.geekDeleteEduExpUrl;
        Params params = new Params();
        params.put("eduId", String.valueOf(eduBean.updateId));
        showProgressDialog(getString(R.string.resume_item_delete));
        new Request().post(url, Request.buildParams(url, params), new RequestCallback3() {
            @Override
            protected void onComplete(ApiResult result) {
                dismissProgressDialog();
                if (Request.isSuccess(result)) {
                    ActivityNavigator.finishActivity(EduExpEditActivity.this);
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
