/*
 * Holder for one job posted by a group member. bind fills the title, salary, city and the
 * experience and education tags from a ServerGroupMemberPostJobBean. A tap anywhere on the row
 * opens the job's url through SchemeRouter.
 */
package com.mitera.bradelia.module.group.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.module.group.bean.GroupUserCardPostJob;
import com.mitera.bradelia.push.SchemeRouter;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.PositionCardTagLayout;

import net.bradelia.api.bean.ServerGroupMemberPostJobBean;

public class UserCardPostJobViewHolder extends RecyclerView.ViewHolder {

    private View rootView;
    private MTextView titleView;
    private MTextView salaryView;
    private MTextView companyInfoView;
    private PositionCardTagLayout tagLayout;

    public UserCardPostJobViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        titleView = itemView.findViewById(R.id.tv_job_name);
        salaryView = itemView.findViewById(R.id.tv_job_salary);
        companyInfoView = itemView.findViewById(R.id.tv_com_info);
        tagLayout = itemView.findViewById(R.id.ll_company_info);
    }

    public void bind(GroupUserCardPostJob item) {
        final ServerGroupMemberPostJobBean job = item.job;
        titleView.setText(job.title);
        salaryView.setText(job.salary);
        // The city is shown in the view named for company info.
        companyInfoView.setText(job.city);
        tagLayout.setTags(job.experience, job.education);
        // The click listener is replaced on every bind, so a recycled row always opens the job it
        // currently shows.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the application context from App rather than the view's context, and
                // dispatches job.url as given.
                SchemeRouter schemeRouter = new SchemeRouter(App.get().getContext(), job.url);
                schemeRouter.dispatch();
            }
        });
    }
}
