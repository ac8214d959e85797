/*
 * Supplies the base view's section, add and row texts for education entries (EduBean).
 */
package com.mitera.bradelia.module.my.activity.geek.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.mitera.bradelia.module.my.entity.EduBean;

public class EducateExperienceView extends WorkExperienceView<EduBean> {

    public EducateExperienceView(Context context) {
        super(context);
    }

    public EducateExperienceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EducateExperienceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getSectionTitle() {
        return "教育经历";
    }

    @Override
    protected String getAddTitle() {
        // The add entry reuses the section heading.
        return getSectionTitle();
    }

    @Override
    protected String getItemTitle(EduBean item) {
        // Each row is titled by its school.
        return item.school;
    }

    @Override
    protected String getItemTime(EduBean item) {
        // Start and end are joined with " - " as they stand, with no date formatting.
        return item.startDate + " - " + item.endDate;
    }
}
