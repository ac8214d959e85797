package com.mitera.bradelia.module.my.activity.boss;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.PositionCommonActionHelper;
import com.mitera.bradelia.common.ProgressView;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.main.entity.JobBean;
import com.mitera.bradelia.views.AppTitleView;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;

import java.io.Serializable;
import java.util.Map;

/**
 * Publishes a new job. PositionCommonActionHelper sends it; when the boss has no free job slot
 * the server answers with its paywall page, which the helper opens (BlockActivity).
 */
public class BossCreatePositionActivity extends BaseActivity implements ProgressView {

    /** Where the screen was opened from and what it passes on to the server. */
    public static class TempClass implements Serializable {
        private static final long serialVersionUID = 1L;
        private boolean finish = true;
        private String sourceClass;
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
    private EditText nameEdit, lowSalaryEdit, highSalaryEdit, addressEdit, descriptionEdit;
    private PositionCommonActionHelper actionHelper;

    public static void launch(Activity activity) {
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
        addressEdit = (EditText) findViewById(R.id.et_work_address);
        descriptionEdit = (EditText) findViewById(R.id.et_position_description);
        findViewById(R.id.btn_publish_position).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
    }

    private void publish() {
        String name = nameEdit.getText().toString().trim();
        int low = LText.getInt(lowSalaryEdit.getText().toString().trim());
        int high = LText.getInt(highSalaryEdit.getText().toString().trim());
        String description = descriptionEdit.getText().toString().trim();
        if (LText.empty(name) || LText.empty(description) || low <= 0 || high < low) {
            T.ss(getString(R.string.create_position_incomplete));
            return;
        }
        JobBean job = new JobBean();
        job.positionName = name;
        job.lowSalary = low;
        job.highSalary = high;
        job.workAddress = addressEdit.getText().toString().trim();
        job.responsibility = description;
        actionHelper = new PositionCommonActionHelper(this, this);
        actionHelper.setEditMode(false);
        actionHelper.setJob(job);
        actionHelper.setExtraParams(tempClass.zpParams);
        actionHelper.submitJob();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (actionHelper != null) {
            actionHelper.onActivityResult(requestCode, resultCode, data);
        }
    }
}
