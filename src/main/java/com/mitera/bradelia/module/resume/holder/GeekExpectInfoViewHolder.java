/*
 * Binds the job-expectation entry of a resume. It builds three display strings from the
 * JobIntentBean: position with city, expected salary range, and expected industries.
 */
package com.mitera.bradelia.module.resume.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.my.entity.JobIntentBean;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.module.resume.entity.ResumeExpectInfo;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;

import java.util.List;

/**
 * 个人简历，求职期望
 */
public class GeekExpectInfoViewHolder extends RecyclerView.ViewHolder {
    private MTextView jobAndCityView;
    private MTextView salaryView;
    private MTextView industryView;

    public GeekExpectInfoViewHolder(View itemView) {
        super(itemView);
        jobAndCityView = itemView.findViewById(R.id.tv_job_and_city);
        salaryView = itemView.findViewById(R.id.tv_salary);
        industryView = itemView.findViewById(R.id.tv_industry);
    }

    public void bind(ResumeExpectInfo expectInfo) {
        JobIntentBean bean = expectInfo.bean;
        // When bean is null nothing is set, so a recycled holder keeps the text of its previous
        // entry.
        if (bean != null) {
            // Position and city are joined by a full-width comma with the trailing one dropped.
            // For example, position P in city C gives P，C.
            StringBuilder jobAndCityeBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(bean.positionClassName)) {
                jobAndCityeBuilder.append(bean.positionClassName).append("，");
            }
            if (!TextUtils.isEmpty(bean.locationName)) {
                jobAndCityeBuilder.append(bean.locationName).append("，");
            }
            if (jobAndCityeBuilder.length() > 0) {
                jobAndCityeBuilder.deleteCharAt(jobAndCityeBuilder.length() - 1);
            }
            jobAndCityView.setText(jobAndCityeBuilder.toString());

            //期望薪资
            String salary = "";
            // A range is shown only when both ends are non-zero, e.g. 10 and 20 give 10k-20k. If
            // either end is 0 the salary reads 面议.
            if (bean.lowSalary != 0 && bean.highSalary != 0) {
                salary = bean.lowSalary + "k-" + bean.highSalary + "k";
            } else {
                salary = "面议";
            }
            salaryView.setText(salary);

            //期望行业
            String industry = "";
            // An empty list reads 不限. Otherwise the names of non-null entries that have text are
            // joined by " • " and the last bullet is removed. If every entry is skipped, the
            // builder stays empty and industry remains the empty string.
            if (LList.isEmpty(bean.industryList)) {
                industry = "期望行业：不限";
            } else {
                List<LevelBean> cdata = bean.industryList;
                StringBuilder builder = new StringBuilder();
                for (LevelBean levelBean : cdata) {
                    if (levelBean != null && !LText.empty(levelBean.name)) {
                        builder.append(levelBean.name).append(" • ");
                    }
                }
                if (builder.length() > 1) {
                    builder.deleteCharAt(builder.length() - 2);
                    industry = "期望行业：" + builder.toString();
                }
            }
            industryView.showText(industry, View.GONE);
        }
    }
}
