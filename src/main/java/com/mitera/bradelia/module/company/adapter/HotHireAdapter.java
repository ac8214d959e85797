/*
 * Backs a RecyclerView with a growing list of JobListItemBean. addData appends and redraws the
 * whole list, while appendData appends without notifying, so the caller can announce only the
 * inserted range. Each row shows the job name, the salary, a " · "-joined requirement line and a
 * boss line. A tap packs the job's ids and texts, plus the from value set by setFrom, into a
 * ParamBean and opens BossJobActivity.
 */
package com.mitera.bradelia.module.company.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.company.entity.JobListItemBean;
import com.mitera.bradelia.module.position.BossJobActivity;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LList;

import java.util.ArrayList;
import java.util.List;

/**
 * The hiring jobs of a company page. A tap opens the job detail.
 */
public class HotHireAdapter extends RecyclerView.Adapter<HotHireAdapter.JobHolder> {
    private final Activity activity;
    /**
     * Nothing here removes items, and getData returns this same list, so a caller's changes show
     * at the next bind.
     */
    private final List<JobListItemBean> data = new ArrayList<>();
    /**
     * Stays 0 until setFrom is called, and is copied into every job that gets opened.
     */
    private int from;

    public HotHireAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public List<JobListItemBean> getData() {
        return data;
    }

    public void addData(List<JobListItemBean> jobs) {
        // Even when nothing is added, every row is redrawn.
        if (!LList.isEmpty(jobs)) data.addAll(jobs);
        notifyDataSetChanged();
    }

    /**
     * Adds a page at the end; the caller tells the list which range was inserted.
     */
    public void appendData(List<JobListItemBean> jobs) {
        // The caller must notify, for example notifyItemRangeInserted(20, 10) after adding a page
        // of 10 to 20 items.
        if (!LList.isEmpty(jobs)) data.addAll(jobs);
    }

    @Override
    public JobHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach false gives layout params from the parent and leaves
        // attaching to RecyclerView.
        return new JobHolder(LayoutInflater.from(activity).inflate(R.layout.item_hot_hire_job, parent, false));
    }

    @Override
    public void onBindViewHolder(JobHolder holder, int position) {
        holder.bind(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class JobHolder extends RecyclerView.ViewHolder {
        private final MTextView jobName;
        private final MTextView salary;
        private final MTextView requirement;
        private final MTextView boss;

        JobHolder(View itemView) {
            super(itemView);
            jobName = (MTextView) itemView.findViewById(R.id.tv_job_name);
            salary = (MTextView) itemView.findViewById(R.id.tv_salary);
            requirement = (MTextView) itemView.findViewById(R.id.tv_required_info);
            boss = (MTextView) itemView.findViewById(R.id.tv_boss_info);
        }

        void bind(final JobListItemBean job) {
            jobName.setText(job.jobName);
            salary.setText(job.salaryDesc);
            requirement.setText(ImageUtils.join(" · ", job.cityName, job.jobExperience, job.jobDegree));
            boss.setText(ImageUtils.join(" · ", job.bossName, job.bossTitle));
            // A new listener is set on each bind and captures this row's job, so a recycled view
            // opens the job it now shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ParamBean paramBean = new ParamBean();
                    paramBean.jobId = job.jobId;
                    paramBean.userId = job.bossId;
                    paramBean.lid = job.lid;
                    paramBean.jobName = job.jobName;
                    paramBean.degreeName = job.jobDegree;
                    paramBean.experienceName = job.jobExperience;
                    // from is read when the row is tapped, so a setFrom made after binding still
                    // applies.
                    paramBean.from = from;
                    BossJobActivity.start(activity, paramBean);
                }
            });
        }
    }
}
