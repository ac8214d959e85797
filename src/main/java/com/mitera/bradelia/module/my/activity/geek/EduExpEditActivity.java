/*
 * Edits one education entry through the shared ResumeItemEditActivity form. onCreate either starts
 * a blank EduBean or fills the fields from the one passed in; the delete button appears only when
 * a boolean extra allows it. The degree field opens a wheel picker, which writes both the degree
 * code into the bean and the name into the field. save() checks the fields, then sends them with
 * the bean's ids to EduExpUpdater and closes the screen on success. delete() posts the entry's id.
 */
package com.mitera.bradelia.module.my.activity.geek;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.BasicDataManager;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.login.entity.ShareTextBean;
import com.mitera.bradelia.module.my.activity.SubmitCallback;
import com.mitera.bradelia.module.my.activity.geek.dialog.EduExpUpdater;
import com.mitera.bradelia.module.my.entity.EduBean;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.views.wheelview.WheelPicker;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds or edits one education entry of the geek's resume (dates as yyyyMM), or deletes it when
 * the opener allows (the last entry can't be deleted).
 */
public class EduExpEditActivity extends ResumeItemEditActivity {
    /**
     * Prefixed with the app prefix, so the extra key does not clash with other apps' keys.
     */
    private static final String EXTRA_WORK_DATE = AppConstants.appPrefix + ".WORK_DATE";

    /**
     * Holds the ids (updateId, schoolId) and the picked degree code, which have no text field. The
     * text fields hold everything else until save().
     */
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
        initViews(R.layout.activity_edu_exp_edit, R.string.edu_exp_title);
        eduBean = (EduBean) getIntent().getSerializableExtra(AppConstants.dataEntity);
        // A new entry never shows delete. An existing one shows it only when the opener passes
        // true for the boolean extra.
        if (eduBean == null) {
            eduBean = new EduBean();
        } else if (getIntent().getBooleanExtra(AppConstants.dataBoolean, false)) {
            showDelete();
        }
        schoolEdit = initEdit(R.id.et_edu_school, eduBean.school);
        majorEdit = initEdit(R.id.et_edu_major, eduBean.major);
        degreeEdit = initEdit(R.id.et_edu_degree, eduBean.degreeName);
        // Tapping the degree field opens the picker, so the degree's code and name stay in step.
        degreeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDegree();
            }
        });
        startEdit = initEdit(R.id.et_edu_start, eduBean.startDate);
        endEdit = initEdit(R.id.et_edu_end, eduBean.endDate);
        experienceEdit = initEdit(R.id.et_edu_experience, eduBean.schoolExperience);
    }

    /** The degree is picked from the degrees of the basic data, so that its code goes with its name. */
    private void pickDegree() {
        LevelBean selected = new LevelBean();
        // Preselects the current degree by its code on the wheel.
        selected.code = eduBean.degreeIndex;
        WheelPicker picker = new WheelPicker(this, R.id.et_edu_degree);
        picker.setData(BasicDataManager.getInstance().getDegreeLevels());
        picker.setTitle(getString(R.string.hint_edu_degree));
        picker.setSelected(selected);
        picker.setCallback(new WheelPicker.Callback() {
            @Override
            public void onLevelSelected(LevelBean level, int resId) {
                // The picked code is stored as an int on the bean and sent later as "degree". The
                // name goes into the field and is sent as "degreeName".
                eduBean.degreeIndex = LText.getInt(level.code);
                degreeEdit.setText(level.name);
            }
        });
        picker.show();
    }

    @Override
    protected void save() {
        String school = text(schoolEdit);
        String major = text(majorEdit);
        String degree = text(degreeEdit);
        // Dates are read as numbers in yyyyMM form, such as 201809.
        int start = LText.getInt(text(startEdit));
        int end = LText.getInt(text(endEdit));
        // School, major and degree must be non-empty and the dates must form a valid range, or a
        // toast explains why and nothing is sent.
        if (!isComplete(start, end, school, major, degree)) return;
        Map<String, String> params = new HashMap<>();
        // A new entry sends the default updateId of a freshly made EduBean.
        params.put("eduId", String.valueOf(eduBean.updateId));
        params.put("school", school);
        params.put("schoolId", String.valueOf(eduBean.schoolId));
        params.put("major", major);
        params.put("degreeName", degree);
        params.put("degree", String.valueOf(eduBean.degreeIndex));
        params.put("startDate", String.valueOf(start));
        // An end that parses to 0 or less, such as an empty field, goes out as an empty string
        // rather than "0".
        params.put("endDate", end > 0 ? String.valueOf(end) : "");
        params.put("eduDescription", text(experienceEdit));
        // The screen closes only in the success callback, so the form stays open if the update
        // does not succeed.
        new EduExpUpdater().updateEduExp(this, params, new EduExpUpdater.EduExpListener() {
            @Override
            public void onEduExpUpdated(long eduId, String shareUrl, ShareTextBean shareTextBean) {
                T.ss(getString(R.string.resume_item_saved));
                ActivityNavigator.finishActivity(EduExpEditActivity.this);
            }
        });
    }

    @Override
    protected void delete() {
        Params params = new Params();
        params.put("eduId", String.valueOf(eduBean.updateId));
        // Passes 0 where save paths pass a saved-message resource.
        SubmitCallback.post(this, ApiUrls.geekDeleteEduExpUrl, params, R.string.resume_item_delete, 0);
    }
}
