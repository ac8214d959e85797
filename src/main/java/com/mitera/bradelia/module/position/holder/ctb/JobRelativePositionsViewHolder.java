/*
 * Binds a related-job card with title, salary, company brand and stage, boss name and title, a tag
 * row of district, experience and degree, and the boss avatar with a certification badge. Both
 * bind methods fill the views the same way and differ only in the screen a tap opens:
 * BossJobActivity or TouristJobDetailActivity, each given a ParamBean built from the job. A card
 * with no related-job data returns before any view changes, so it keeps whatever an earlier bind
 * left.
 */
package com.mitera.bradelia.module.position.holder.ctb;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.position.BossJobActivity;
import com.mitera.bradelia.module.position.entity.JobRelationPositionInfo;
import com.mitera.bradelia.module.tourist.activity.TouristJobDetailActivity;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.PositionCardTagLayout;
import com.zalsara.lbase.util.LText;

import net.bradelia.api.bean.job.ServerRelatedJobItemBean;

public class JobRelativePositionsViewHolder extends RecyclerView.ViewHolder {
    private MTextView titleText;
    private MTextView salaryText;
    private MTextView companyText;
    private MTextView bossInfoText;
    private PositionCardTagLayout tagLayout;
    private SimpleDraweeView avatar;
    private ImageView certificationTag;

    public JobRelativePositionsViewHolder(View itemView) {
        super(itemView);
        titleText = itemView.findViewById(R.id.tv_job_name);
        salaryText = itemView.findViewById(R.id.tv_job_salary);
        companyText = itemView.findViewById(R.id.tv_com_info);
        avatar = itemView.findViewById(R.id.iv_avatar);
        certificationTag = itemView.findViewById(R.id.iv_authentication_tag);
        bossInfoText = itemView.findViewById(R.id.tv_boss_info);
        tagLayout = itemView.findViewById(R.id.ll_company_info);
    }

    public void bindPosition(final Activity activity, JobRelationPositionInfo relationPositionBean) {
        final ServerRelatedJobItemBean relativeJob = relationPositionBean.relativeJob;
        if (relativeJob == null) return;

        // jobName and jobSalary are shown as given, with no empty checks.
        titleText.setText(relativeJob.jobName);
        salaryText.setText(relativeJob.jobSalary);

        // Brand and stage are each followed by a tab, and the result is then trimmed; "X" and "Y"
        // give "X\tY", and a single part has no trailing tab.
        String brand = "";
        if (!LText.empty(relativeJob.brandName)) {
            brand = relativeJob.brandName + "\t";
        }
        if (!LText.empty(relativeJob.brandStageName)) {
            brand = brand + relativeJob.brandStageName + "\t";
        }
        brand = brand.trim();
        companyText.setText(brand);

        // Boss name and title are joined with bullets, and the last bullet is then removed.
        StringBuilder bossSB = new StringBuilder();
        if (!LText.empty(relativeJob.bossName)) {
            bossSB.append(relativeJob.bossName).append(" \u2022 ");
        }
        if (!LText.empty(relativeJob.bossTitle)) {
            bossSB.append(relativeJob.bossTitle).append(" \u2022 ");
        }
        // Remove the trailing separator bullet
        if (bossSB.length() > 1) {
            // For "N • T • " the bullet at length-2 goes, leaving "N • T  " with two trailing
            // spaces that are not trimmed here.
            bossSB.deleteCharAt(bossSB.length() - 2);
        }
        bossInfoText.setText(bossSB.toString());

        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(relativeJob.areaDistrict)) {
            sb.append(ImageUtils.formatDistrict(relativeJob.areaDistrict)).append(" \u2022 ");
        }
        if (!TextUtils.isEmpty(relativeJob.businessDistrict)) {
            sb.append(ImageUtils.formatDistrict(relativeJob.businessDistrict)).append(" \u2022 ");
        }
        // The district list gets the same bullet removal, and trim() then drops the leftover
        // spaces, so "D • B • " becomes "D • B".
        if (sb.length() > 1) {
            sb.deleteCharAt(sb.length() - 2);
        }
        String locText = sb.toString();
        String filterLocText = locText.trim();
        // tagLayout receives location, experience and degree, in that order.
        tagLayout.setTags(filterLocText, relativeJob.jobExperience, relativeJob.jobDegree);
        // An empty avatar URL clears whatever image the recycled view held before.
        if (!TextUtils.isEmpty(relativeJob.bossAvatar)) {
            avatar.setImageURI(ImageUtils.toUri(relativeJob.bossAvatar));
        } else {
            avatar.setImageURI((Uri) null);
        }
        // The badge is set on every bind, so a recycled card never keeps the previous boss's
        // badge.
        certificationTag.setVisibility(relativeJob.isCertificated() ? View.VISIBLE : View.GONE);
        // A new listener replaces the previous item's listener on each bind and reads relativeJob
        // only when tapped.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ParamBean paramBean = new ParamBean();
                paramBean.jobId = relativeJob.jobId;
                paramBean.userId = relativeJob.bossId;
                // lid is copied through unchanged, alongside the job and boss ids.
                paramBean.lid = relativeJob.lid;
                paramBean.jobName = relativeJob.jobName;
                paramBean.degreeName = relativeJob.jobDegree;
                paramBean.experienceName = relativeJob.jobExperience;
                // hasJobClosed is the inverse of isJobValid, so a job that is not valid is passed
                // as closed.
                paramBean.hasJobClosed = !relativeJob.isJobValid();
                BossJobActivity.start(activity, paramBean);
            }
        });
    }

    /**
     * Fills the card exactly as bindPosition does and differs only in the activity started on tap,
     * so formatting changes need to go into both methods.
     */
    public void bindTouristPosition(final Activity activity, JobRelationPositionInfo relationPositionBean) {
        final ServerRelatedJobItemBean relativeJob = relationPositionBean.relativeJob;
        if (relativeJob == null) return;

        titleText.setText(relativeJob.jobName);
        salaryText.setText(relativeJob.jobSalary);

        String brand = "";
        if (!LText.empty(relativeJob.brandName)) {
            brand = relativeJob.brandName + "\t";
        }
        if (!LText.empty(relativeJob.brandStageName)) {
            brand = brand + relativeJob.brandStageName + "\t";
        }
        brand = brand.trim();
        companyText.setText(brand);

        StringBuilder bossSB = new StringBuilder();
        if (!LText.empty(relativeJob.bossName)) {
            bossSB.append(relativeJob.bossName).append(" \u2022 ");
        }
        if (!LText.empty(relativeJob.bossTitle)) {
            bossSB.append(relativeJob.bossTitle).append(" \u2022 ");
        }
        // Remove the trailing separator bullet
        if (bossSB.length() > 1) {
            bossSB.deleteCharAt(bossSB.length() - 2);
        }
        bossInfoText.setText(bossSB.toString());

        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(relativeJob.areaDistrict)) {
            sb.append(ImageUtils.formatDistrict(relativeJob.areaDistrict)).append(" \u2022 ");
        }
        if (!TextUtils.isEmpty(relativeJob.businessDistrict)) {
            sb.append(ImageUtils.formatDistrict(relativeJob.businessDistrict)).append(" \u2022 ");
        }
        // Bullet removal and trimming match bindPosition, so both cards show the same location tag
        // for the same job.
        if (sb.length() > 1) {
            sb.deleteCharAt(sb.length() - 2);
        }
        String locText = sb.toString();
        String filterLocText = locText.trim();
        tagLayout.setTags(filterLocText, relativeJob.jobExperience, relativeJob.jobDegree);
        // An empty avatar URL clears the previous image.
        if (!TextUtils.isEmpty(relativeJob.bossAvatar)) {
            avatar.setImageURI(ImageUtils.toUri(relativeJob.bossAvatar));
        } else {
            avatar.setImageURI((Uri) null);
        }
        certificationTag.setVisibility(relativeJob.isCertificated() ? View.VISIBLE : View.GONE);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ParamBean paramBean = new ParamBean();
                paramBean.jobId = relativeJob.jobId;
                paramBean.userId = relativeJob.bossId;
                paramBean.lid = relativeJob.lid;
                paramBean.jobName = relativeJob.jobName;
                paramBean.degreeName = relativeJob.jobDegree;
                paramBean.experienceName = relativeJob.jobExperience;
                paramBean.hasJobClosed = !relativeJob.isJobValid();
                TouristJobDetailActivity.start(activity, paramBean);
            }
        });
    }
}
