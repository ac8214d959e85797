/*
 * A new job is filled in piece by piece on one shared JobBean. Picker choices land in it as each
 * picker returns, through onActivityResult or onLevelSelected. The typed fields are read only when
 * the boss publishes. publish checks every field, copies the typed values into the job and gives
 * it to a new PositionCommonActionHelper to submit. Any activity result this screen does not
 * handle itself is forwarded to that helper. TempClass travels in the launch intent and carries
 * extra server params into the submit.
 */
package com.mitera.bradelia.module.my.activity.boss;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.BasicDataManager;
import com.mitera.bradelia.common.PositionCommonActionHelper;
import com.mitera.bradelia.common.ProgressView;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.main.entity.JobBean;
import com.mitera.bradelia.module.my.activity.ExpectPositionActivity;
import com.mitera.bradelia.module.my.activity.SkillActivity;
import com.mitera.bradelia.module.my.activity.boss.location.CreateLocationActivity;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.views.AppTitleView;
import com.mitera.bradelia.views.wheelview.WheelPicker;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Publishes a new job. PositionCommonActionHelper sends it; when the boss has no free job slot
 * the server answers with its paywall page, which the helper opens (BlockActivity). The class,
 * skills, experience, degree and place are chosen with the pickers the job editor uses, since the
 * editor requires each of them.
 */
public class BossCreatePositionActivity extends BaseActivity implements ProgressView, View.OnClickListener, WheelPicker.Callback {
    /**
     * These are the request codes of this screen's own pickers; results with other codes go to
     * actionHelper once it exists.
     */
    private static final int REQ_SKILLS = 2, REQ_CLASS = 4, REQ_LOCATION = 6;

    /** Where the screen was opened from and what it passes on to the server. */
    public static class TempClass implements Serializable {
        private static final long serialVersionUID = 1L;
        private boolean finish = true;
        private String sourceClass;
        /**
         * Passed to the helper as extra params at publish; stays null unless a caller set it.
         */
        private Map<String, String> zpParams;

        public void setFinish(boolean finish) {
            this.finish = finish;
        }

        public void setSourceClass(String sourceClass) {
            this.sourceClass = sourceClass;
        }

        public void setZpParams(Map<String, String> zpParams) {
            this.zpParams = zpParams;
        }
    }

    private TempClass tempClass;
    private EditText nameEdit, lowSalaryEdit, highSalaryEdit, descriptionEdit;
    private TextView classView, skillView, addressView;
    private PositionCommonActionHelper actionHelper;
    /**
     * Each picker writes into this one object, and the whole object is passed to the location
     * screen so that screen sees the choices made so far.
     */
    private final JobBean job = new JobBean();

    public static void launch(Activity activity) {
        // Starts the screen with a fresh TempClass, which sets no source class and no extra
        // params.
        start(activity, new TempClass());
    }

    public static void start(Context context, TempClass tempClass) {
        Intent intent = new Intent(context, BossCreatePositionActivity.class);
        intent.putExtra(AppConstants.dataEntity, tempClass);
        ActivityNavigator.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tempClass = (TempClass) getIntent().getSerializableExtra(AppConstants.dataEntity);
        // The fallback means publish can read tempClass.zpParams without a null check even when
        // the extra is missing.
        if (tempClass == null) {
            tempClass = new TempClass();
        }
        setContentView(R.layout.activity_boss_create_position);
        AppTitleView titleView = (AppTitleView) findViewById(R.id.title_view);
        titleView.setTitle(getString(R.string.create_position_title));
        titleView.setBackClickListener();
        nameEdit = (EditText) findViewById(R.id.et_position_name);
        lowSalaryEdit = (EditText) findViewById(R.id.et_low_salary);
        highSalaryEdit = (EditText) findViewById(R.id.et_high_salary);
        descriptionEdit = (EditText) findViewById(R.id.et_position_description);
        classView = (TextView) findViewById(R.id.tv_position_class);
        skillView = (TextView) findViewById(R.id.tv_skill_require);
        addressView = (TextView) findViewById(R.id.tv_work_address);
        // One listener serves all six clickable views, and onClick tells them apart by view id.
        for (int id : new int[]{R.id.tv_position_class, R.id.tv_skill_require, R.id.tv_experience, R.id.tv_degree,
                R.id.tv_work_address, R.id.btn_publish_position}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    /** Opens the position class picker, which hands its choice back (see applyPositionClass). */
    static void pickPositionClass(Activity activity, int requestCode) {
        // false: the picker returns the choice rather than saving it as a geek's job intention.
        Intent intent = new Intent(activity, ExpectPositionActivity.class).putExtra(AppConstants.dataBoolean, false);
        ActivityNavigator.startActivityForResult(activity, intent, requestCode);
    }

    /**
     * Package-visible and static so another screen in this package can reuse it. A missing code
     * extra gives index 0, which publish treats as no class chosen.
     */
    static void applyPositionClass(JobBean job, Intent data, TextView view) {
        job.positionClassName = data.getStringExtra("com.mitera.bradelia.SELECTED_POSITION_TYPE");
        job.positionClassIndex = data.getIntExtra("com.mitera.bradelia.SELECTED_POSITION_CODE", 0);
        view.setText(job.positionClassName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_position_class:
                pickPositionClass(this, REQ_CLASS);
                break;
            case R.id.tv_skill_require:
                // The class code is passed as a string; it is "0" if no class has been picked yet.
                SkillActivity.startForResult(this, String.valueOf(job.positionClassIndex), job.skillRequire, REQ_SKILLS);
                break;
            case R.id.tv_experience:
                pickLevel(R.id.tv_experience, BasicDataManager.getInstance().getExperienceLevels(), getString(R.string.hint_experience));
                break;
            case R.id.tv_degree:
                pickLevel(R.id.tv_degree, BasicDataManager.getInstance().getDegreeLevels(), getString(R.string.minimum_education));
                break;
            case R.id.tv_work_address:
                Intent intent = new Intent(this, CreateLocationActivity.class);
                intent.putExtra(AppConstants.dataEntity, job);
                ActivityNavigator.startActivityForResult(this, intent, REQ_LOCATION);
                break;
            case R.id.btn_publish_position:
                publish();
                break;
        }
    }

    private void pickLevel(int id, List<LevelBean> levels, String title) {
        // The view id doubles as the picker's tag: it comes back in onLevelSelected to tell which
        // field was picked.
        WheelPicker picker = new WheelPicker(this, id);
        picker.setData(levels);
        picker.setCallback(this);
        picker.setTitle(title);
        picker.show();
    }

    @Override
    public void onLevelSelected(LevelBean level, int id) {
        // Only the experience and degree pickers exist, so any id other than experience is treated
        // as degree.
        if (id == R.id.tv_experience) {
            // The level's code is turned into an int, so for example a code of "3" is stored as
            // index 3.
            job.experienceIndex = LText.getInt(level.code);
            job.experienceName = level.name;
        } else {
            job.degreeIndex = LText.getInt(level.code);
            job.degreeName = level.name;
        }
        ((TextView) findViewById(id)).setText(level.name);
    }

    private void publish() {
        String name = nameEdit.getText().toString().trim();
        int low = LText.getInt(lowSalaryEdit.getText().toString().trim());
        int high = LText.getInt(highSalaryEdit.getText().toString().trim());
        String description = descriptionEdit.getText().toString().trim();
        // Every field is required. An index of 0 or less means that picker was never used. For
        // example, low 10 and high 8 are refused because high < low, while 10 and 10 pass.
        if (LText.empty(name) || LText.empty(description) || low <= 0 || high < low || job.positionClassIndex <= 0
                || LText.empty(job.skillRequire) || job.experienceIndex <= 0 || job.degreeIndex <= 0 || job.locationIndex <= 0) {
            T.ss(getString(R.string.create_position_incomplete));
            return;
        }
        job.positionName = name;
        job.lowSalary = low;
        job.highSalary = high;
        job.responsibility = description;
        // A new helper is made for each publish attempt and kept so onActivityResult can forward
        // results to it.
        actionHelper = new PositionCommonActionHelper(this, this);
        // Setting false makes this a create rather than an edit of an existing job.
        actionHelper.setEditMode(false);
        actionHelper.setJob(job);
        actionHelper.setExtraParams(tempClass.zpParams);
        actionHelper.submitJob();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for one of these three codes that is not OK or has no data falls through to the
        // last branch and goes to the helper when one exists.
        if (resultCode == RESULT_OK && data != null && requestCode == REQ_CLASS) {
            applyPositionClass(job, data, classView);
        } else if (resultCode == RESULT_OK && data != null && requestCode == REQ_SKILLS) {
            job.skillRequire = data.getStringExtra("com.mitera.bradelia.SELECTED_RESULT");
            skillView.setText(job.skillRequire);
        } else if (resultCode == RESULT_OK && data != null && requestCode == REQ_LOCATION) {
            // applyLocation writes the place into job and returns the text that is displayed.
            addressView.setText(BossEditPositionActivity.applyLocation(job, data));
        } else if (actionHelper != null) {
            // The helper only receives results after a publish has created it, for example when it
            // returns from the paywall page it opened.
            actionHelper.onActivityResult(requestCode, resultCode, data);
        }
    }
}
