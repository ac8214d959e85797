/*
 * Backs the screen that adds a new job intent, on top of BaseJobIntentActivity, which holds the
 * form fields and calls the check hooks defined here. launchCreate packs the starting bean and
 * origin into the Intent. Each check hook sends a tracking event only when its field is still
 * unset: an empty position, industry or salary, or a city that differs from the one passed in.
 */
package com.mitera.bradelia.module.my.activity.geek.jobintent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.my.entity.JobIntentBean;
import com.zalsara.lbase.util.LText;

/**
 * 求职意向-创建
 */
public class F3JobIntentCreateActivity extends BaseJobIntentActivity {

    /**
     * The bean goes under AppConstants.dataEntity and the origin under its own extra key; the
     * replace flag is passed unchanged to ActivityNavigator.startActivityAndFinish.
     */
    public static void launchCreate(Activity activity, JobIntentBean jobIntentBean, int manageOrigin, boolean replace) {
        Intent intent = new Intent(activity, F3JobIntentCreateActivity.class);
        intent.putExtra(AppConstants.dataEntity, jobIntentBean);
        intent.putExtra("com.mitera.bradelia.MARK_TYPE_RESOURCE", manageOrigin);
        ActivityNavigator.startActivityAndFinish(activity, intent, replace);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the base class's onCreate runs against this
        // screen's layout.
        setContentView(R.layout.activity_f3_job_intent_create);
        super.onCreate(savedInstanceState);
        setTitleWithButtons("添加求职意向", true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackClick();
            }
        }, 0, null, 0, null, null, null);
    }

    @Override
    protected void checkPosition() {
        String newPositionText = positionText.getText().toString().trim();
        // The text is trimmed first, so a field holding only spaces, e.g. "  ", counts as empty
        // and the event is sent.
        boolean isDirtyPosition = LText.empty(newPositionText);
        if (isDirtyPosition) {
            EventTracker.reportWithParam("F1g_manage_items_add_position", null, null);
        }
    }

    @Override
    protected void checkIndustry() {
        String newIndustryText = industryText.getText().toString().trim();
        boolean isDirtyIndustry = LText.empty(newIndustryText);
        if (isDirtyIndustry) {
            EventTracker.reportWithParam("F1g_manage_items_add_industry", null, null);
        }
    }

    @Override
    protected void checkSalary() {
        String newSalaryText = salaryText.getText().toString().trim();
        boolean isDirtySalary = LText.empty(newSalaryText);
        if (isDirtySalary) {
            EventTracker.reportWithParam("F1g_manage_items_add_salary", null, null);
        }
    }

    /**
     * Left empty: creating a new intent sends no event when the industry changes.
     */
    @Override
    protected void onIndustryChanged() {
    }

    @Override
    protected void checkCity(String cityName) {
        String newCityText = cityText.getText().toString().trim();
        // The event fires on any mismatch, e.g. field "Shanghai" against cityName "Beijing";
        // matching text sends nothing.
        boolean isCityDirty = !LText.equal(newCityText, cityName);
        if (isCityDirty) {
            EventTracker.reportWithParam("F1g_manage_items_add_city", null, null);
        }
    }
}
