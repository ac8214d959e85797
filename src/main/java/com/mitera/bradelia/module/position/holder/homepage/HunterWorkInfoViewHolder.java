package com.mitera.bradelia.module.position.holder.homepage;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.position.entity.HPHunterWorkInfo;
import com.mitera.bradelia.views.MTextView;

import net.bradelia.api.bean.ServerHunterHomePageBean;

/**
 * A headhunter's career: years in the trade, industry, positions and salaries placed.
 */
public class HunterWorkInfoViewHolder extends RecyclerView.ViewHolder {
    private MTextView careerView;
    private MTextView industryView;
    private MTextView positionView;
    private MTextView salaryView;

    public HunterWorkInfoViewHolder(View itemView) {
        super(itemView);
        careerView = (MTextView) itemView.findViewById(R.id.tv_career_time);
        industryView = (MTextView) itemView.findViewById(R.id.tv_industry);
        positionView = (MTextView) itemView.findViewById(R.id.tv_position_name);
        salaryView = (MTextView) itemView.findViewById(R.id.tv_year_salary);
    }

    public void bind(HPHunterWorkInfo info) {
        ServerHunterHomePageBean page = info.hunterHomePage;
        if (page == null) return;
        careerView.setText(page.careerTime);
        industryView.setText(page.industry);
        positionView.setText(page.positionName);
        salaryView.setText(page.yearSalary);
    }
}
