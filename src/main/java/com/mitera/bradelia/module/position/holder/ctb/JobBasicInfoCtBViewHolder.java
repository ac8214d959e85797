/*
 * Binds a job's headline card from the server job bean inside a JobBasicInfo: the job name,
 * salary, location, required experience and required degree. bindJobInfo is the single entry
 * point. It calls bindJobName first, then fills the three requirement texts, then calls
 * collectChildren on the prior layout, and sets the salary line last. Each text is passed to
 * showText with View.GONE as its second argument. How the job name is sized depends on the display
 * width from App and on whether the hunter tag is shown.
 */
package com.mitera.bradelia.module.position.holder.ctb;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.module.position.entity.JobBasicInfo;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.RightViewPriorLayout;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.util.Scale;

import net.bradelia.api.bean.job.ServerJobBaseInfoBean;

public class JobBasicInfoCtBViewHolder extends RecyclerView.ViewHolder {
    private MTextView jobNameText;
    private MTextView salaryText;
    private MTextView locationText;
    private MTextView degreeText;
    private MTextView workExpText;
    private RightViewPriorLayout priorLayout;
    private MTextView hunterTagText;

    public JobBasicInfoCtBViewHolder(View itemView) {
        super(itemView);
        jobNameText = itemView.findViewById(R.id.tv_job_name);
        salaryText = itemView.findViewById(R.id.tv_job_salary);
        locationText = itemView.findViewById(R.id.tv_required_location);
        degreeText = itemView.findViewById(R.id.tv_required_degree);
        workExpText = itemView.findViewById(R.id.tv_required_work_exp);
        priorLayout = itemView.findViewById(R.id.prior_layout);
        hunterTagText = itemView.findViewById(R.id.tv_authenticated_hunter);
    }

    /**
     * basicInfo and its serverJob are both dereferenced without checks, so neither may be null.
     */
    public void bindJobInfo(Activity activity, JobBasicInfo basicInfo) {
        ServerJobBaseInfoBean serverJob = basicInfo.serverJob;

        // bind job name
        bindJobName(activity, serverJob.positionName, basicInfo.isHunter);

        // bind job location
        StringBuilder builder = new StringBuilder();
        // Joins the location and business district, each followed by " • ". Example: "Haidian" and
        // "Wangjing" give "Haidian • Wangjing • " (length 21), and deleteCharAt(19) then removes
        // the last bullet, leaving "Haidian • Wangjing" followed by two spaces. With both parts
        // empty the builder stays empty.
        if (!LText.empty(serverJob.locationName)) {
            builder.append(serverJob.locationName).append(" • ");
        }
        if (!LText.empty(serverJob.businessDistrict)) {
            builder.append(serverJob.businessDistrict).append(" • ");
        }
        // Guards the index: any non-empty builder holds at least one part plus its three-character
        // separator, so length - 2 is the last bullet.
        if (builder.length() > 1) {
            builder.deleteCharAt(builder.length() - 2);
        }
        locationText.showText(builder.toString(), View.GONE);

        // required work exp
        workExpText.showText(serverJob.experienceName, View.GONE);

        // required degree
        degreeText.showText(serverJob.degreeName, View.GONE);

        // collect items inner prior layout
        priorLayout.collectChildren();

        // bind salary
        if (serverJob.isJobValid()) {
            // A salary range is only formatted when both bounds are positive. Otherwise the text
            // is cleared, and the green color still applies.
            if (serverJob.lowSalary > 0 && serverJob.highSalary > 0) {
                // string_job_salary is formatted with two arguments, low bound first and high
                // bound second.
                salaryText.setText(activity.getString(R.string.string_job_salary, serverJob.lowSalary, serverJob.highSalary));
            } else {
                salaryText.setText("");
            }
            salaryText.setTextColor(ContextCompat.getColor(activity, R.color.app_green_dark));
        } else {
            // A job that fails isJobValid shows the offline status text in the text_c3 color
            // instead of a salary.
            salaryText.setText(activity.getString(R.string.string_job_status_offline));
            salaryText.setTextColor(ContextCompat.getColor(activity, R.color.text_c3));
        }
    }

    /**
     * Picks 26dp or 28dp by comparing the name's measured width against the room left, then caps
     * the view at that room. The paint's current size is used, which on a recycled holder may
     * still be the size from an earlier bind. The room is the display width minus 48dp and 90dp,
     * minus another 60dp when the hunter tag shows. Example: a 1080px display at density 3 in the
     * hunter case leaves 1080 - 144 - 180 - 270 = 486px, so a name measuring 500px gets 26dp.
     */
    private void bindJobName(Activity activity, String jobName, boolean isHunter) {
        if (!TextUtils.isEmpty(jobName)) {
            float jobNameWidth = jobNameText.getPaint().measureText(jobName);
            int screenWidth = App.get().getDisplayWidth();
            if (isHunter) {
                //xx位认证猎头
                hunterTagText.setVisibility(View.VISIBLE);
                if (jobNameWidth > screenWidth - Scale.dip2px(activity, 48) - Scale.dip2px(activity, 60) - Scale.dip2px(activity, 90)) {
                    jobNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                } else {
                    jobNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                }
                int maxWidth = screenWidth - Scale.dip2px(activity, 48) - Scale.dip2px(activity, 60) - Scale.dip2px(activity, 90);
                jobNameText.setMaxWidth(maxWidth);
            } else {
                hunterTagText.setVisibility(View.GONE);
                if (jobNameWidth > screenWidth - Scale.dip2px(activity, 48) - Scale.dip2px(activity, 90)) {
                    jobNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                } else {
                    jobNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                }
                int offsetWidth = screenWidth - Scale.dip2px(activity, 48) - Scale.dip2px(activity, 90);
                jobNameText.setMaxWidth(offsetWidth);
            }
        }
        // Runs for an empty name too. In that case the text size, max width and hunter tag keep
        // whatever an earlier bind set.
        jobNameText.showText(jobName, View.GONE);
    }
}
