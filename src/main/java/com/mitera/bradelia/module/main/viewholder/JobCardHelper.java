/*
 * Binds one job card into six views from either a ServerJobCardBean (the geek's lists) or a
 * FindJobBean (search results). bind and bindDetail both route to bindJobCard, and bindJob maps
 * the search bean's differently named fields onto the same views.
 */
package com.mitera.bradelia.module.main.viewholder;

import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MTextView;

import com.mitera.bradelia.module.main.entity.FindJobBean;

import net.bradelia.api.bean.ServerJobCardBean;

/**
 * One job card of the geek's lists (R.layout.item_position_card): job, salary, company, place and
 * the boss who posted it.
 */
public class JobCardHelper {
    private final MTextView jobName;
    private final MTextView salary;
    private final MTextView company;
    private final MTextView place;
    private final MTextView bossName;
    private final SimpleDraweeView bossAvatar;

    public JobCardHelper(View itemView) {
        jobName = (MTextView) itemView.findViewById(R.id.tv_job_name);
        salary = (MTextView) itemView.findViewById(R.id.tv_salary);
        company = (MTextView) itemView.findViewById(R.id.tv_company);
        place = (MTextView) itemView.findViewById(R.id.tv_job_place);
        bossName = (MTextView) itemView.findViewById(R.id.tv_boss_name);
        bossAvatar = (SimpleDraweeView) itemView.findViewById(R.id.iv_avatar);
    }

    /**
     * A null job leaves the views as they were from the last bind.
     */
    public void bindJobCard(ServerJobCardBean job) {
        if (job == null) {
            return;
        }
        jobName.setText(job.jobName);
        salary.setText(job.jobSalary);
        company.showText(job.brandName, View.GONE);
        // City, district, business area, experience and degree are joined with " · " into the
        // place line.
        place.setText(ImageUtils.join(" · ", job.cityName, job.areaDistrict, job.businessDistrict, job.jobExperience, job.jobDegree));
        // The boss line is the name alone when the title is null or empty; a name X with a title Y
        // shows "X · Y".
        bossName.setText(job.bossTitle == null || job.bossTitle.isEmpty() ? job.bossName : job.bossName + " · " + job.bossTitle);
        ViewUtils.loadAvatar(bossAvatar, 0, job.bossAvatar);
    }

    public void bind(ServerJobCardBean job) {
        bindJobCard(job);
    }

    /** The card in a chat or a list that shows one job: the same fields. */
    public void bindDetail(ServerJobCardBean job) {
        bindJobCard(job);
    }

    /** A job of a search result. */
    public void bindJob(FindJobBean job) {
        if (job == null) {
            return;
        }
        jobName.setText(job.positionName);
        // The salary is built from the two numbers: lowSalary 10 and highSalary 20 show "10-20K".
        salary.setText(job.lowSalary + "-" + job.highSalary + "K");
        company.showText(job.companyName, View.GONE);
        place.setText(ImageUtils.join(" · ", job.location, job.areaDistrict, job.businessName, job.experienceName, job.degreeName));
        // Same rule as bindJobCard: the title is added after " · " only when it is present and not
        // empty.
        bossName.setText(job.bossPositionTitle == null || job.bossPositionTitle.isEmpty() ? job.bossUserName
                : job.bossUserName + " · " + job.bossPositionTitle);
        ViewUtils.loadAvatar(bossAvatar, 0, job.bossUserAvatar);
    }
}
