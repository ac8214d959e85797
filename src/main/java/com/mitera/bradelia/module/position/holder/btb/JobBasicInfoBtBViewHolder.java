/*
 * Fills the job-detail header row from the JobBean inside a JobBasicInfo: name, salary range, a
 * bullet-joined location line, experience and degree, and a status badge. The constructor looks up
 * the six text views once. bind then writes into them each time the holder is reused, reading only
 * depend.job and using the activity for string formatting and color lookup. The status badge is
 * decided by a chain of checks in which later matches overwrite earlier ones.
 */
package com.mitera.bradelia.module.position.holder.btb;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.main.entity.JobBean;
import com.mitera.bradelia.module.position.entity.JobBasicInfo;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LText;

/**
 * 职位详情基本信息ViewHolder
 */
public class JobBasicInfoBtBViewHolder extends RecyclerView.ViewHolder{

    private MTextView jobNameView;/* 职位名称 */
    private MTextView salaryView;/* 职位薪资 */
    private MTextView locationView;/* 职位需要的区域位置 */
    private MTextView degreeView;/* 需要的学历 */
    private MTextView experienceView;/* 需要的工作经验 */
    private MTextView statusView;/* 职位的状态 */

    public JobBasicInfoBtBViewHolder(View itemView) {
        super(itemView);
        jobNameView = (MTextView) itemView.findViewById(R.id.tv_job_name);
        salaryView = (MTextView) itemView.findViewById(R.id.tv_job_salary);
        locationView = (MTextView) itemView.findViewById(R.id.tv_required_location);
        degreeView = (MTextView) itemView.findViewById(R.id.tv_required_degree);
        experienceView = (MTextView) itemView.findViewById(R.id.tv_required_work_exp);
        statusView = (MTextView) itemView.findViewById(R.id.tv_job_status);
    }

    public void bind(Activity activity, JobBasicInfo depend) {
        JobBean jobBean = depend.job;
        jobNameView.showText(jobBean.positionName, MTextView.GONE);
        // Salary is written only when both bounds are positive; otherwise setText is not called
        // and the view keeps whatever text it already had.
        if (jobBean.lowSalary > 0 && jobBean.highSalary > 0) {
            salaryView.setText(activity.getString(R.string.string_job_salary, jobBean.lowSalary, jobBean.highSalary));
        }

        StringBuilder locationSB = new StringBuilder();
        // Prefers locationName and falls back to city, so at most one of the two is added; each
        // added part is followed by " • ".
        if (!LText.empty(jobBean.locationName)) {
            locationSB.append(ImageUtils.formatLocation(jobBean.locationName))
                    .append(" • ");
        } else if (!LText.empty(jobBean.city)) {
            locationSB.append(ImageUtils.formatLocation(jobBean.city))
                    .append(" • ");
        }
        if (!LText.empty(jobBean.businessDistrict)) {
            locationSB.append(jobBean.businessDistrict)
                    .append(" • ");
        }
        // Removes only the bullet of the final " • " and leaves its two spaces, so "Beijing •
        // Chaoyang • " becomes "Beijing • Chaoyang  ". An empty builder has length 0 and is
        // skipped; any appended part brings the length past 1.
        if (locationSB.length() > 1) {
            locationSB.deleteCharAt(locationSB.length() - 2);
        }
        locationView.showText(locationSB.toString(), MTextView.GONE);
        experienceView.showText(jobBean.experienceName, MTextView.GONE);
        degreeView.showText(jobBean.degreeName, MTextView.GONE);

        // If none of these three branches match, the status view is not touched here and keeps its
        // previous text, color and background.
        if (jobBean.isJobStatusShutDown()) {
            statusView.setText(R.string.string_job_status_close);
            statusView.setTextColor(ContextCompat.getColor(activity, R.color.app_red));
            statusView.setBackgroundResource(R.drawable.bg_job_status_close);
        } else if (jobBean.isJobStatusOpen() || jobBean.isJobStatusAboutToOverdue()) {
            statusView.setText(R.string.string_job_status_open);
            statusView.setTextColor(ContextCompat.getColor(activity, R.color.app_green));
            statusView.setBackgroundResource(R.drawable.bg_job_status_open);
        } else if (jobBean.isJobStatusWaitForOpening()) {
            statusView.setText(R.string.string_job_status_hold_on_for_opening);
            statusView.setTextColor(ContextCompat.getColor(activity, R.color.app_red));
            statusView.setBackgroundResource(R.drawable.bg_job_status_close);
        }

        // Checked after the open/closed chain, so an audit failure overwrites whatever that chain
        // wrote.
        if (jobBean.isPositionAuthenticatedFailed()) {
            statusView.setText(R.string.string_job_status_audit_failed);
            statusView.setTextColor(ContextCompat.getColor(activity, R.color.text_c3));
            statusView.setBackgroundResource(R.drawable.bg_job_status_audit_failed);
        }

        // Last in order, so a deleted position shows this badge even when it is also shut down or
        // failed audit.
        if (jobBean.isPositionDeleted()) {
            statusView.setText(R.string.string_job_status_deleted);
            statusView.setTextColor(ContextCompat.getColor(activity, R.color.text_c3));
            statusView.setBackgroundResource(R.drawable.bg_job_status_audit_failed);
        }
    }

}
