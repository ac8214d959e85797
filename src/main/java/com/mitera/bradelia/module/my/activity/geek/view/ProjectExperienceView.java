/*
 * Supplies the base view's section, add and row texts for project entries (ProjectBean).
 */
package com.mitera.bradelia.module.my.activity.geek.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.mitera.bradelia.module.my.entity.ProjectBean;

public class ProjectExperienceView extends WorkExperienceView<ProjectBean> {

    public ProjectExperienceView(Context context) {
        super(context);
    }

    public ProjectExperienceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ProjectExperienceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getSectionTitle() {
        return "项目经历";
    }

    @Override
    protected String getAddTitle() {
        // The add entry reuses the section heading.
        return getSectionTitle();
    }

    @Override
    protected String getItemTitle(ProjectBean item) {
        // Each row is titled by its project name.
        return item.projectName;
    }

    @Override
    protected String getItemTime(ProjectBean item) {
        // startData and endData are joined with " - " as they stand, with no date formatting.
        return item.startData + " - " + item.endData;
    }
}
