/*
 * Fills a list with job cards. Each row inflates item_position_card once and then reuses the
 * recycled view, filling job name, salary range, company, a place line and a boss line from the
 * FindJobBean at that position. Both composed lines go through BossContactHolder.join, which drops
 * empty parts and puts " · " between the parts that remain.
 */
package com.mitera.bradelia.module.main.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.module.main.entity.FindJobBean;
import com.mitera.bradelia.views.MTextView;

import java.util.List;

/**
 * The preview of jobs shown before the geek makes a job intention: job cards
 * (R.layout.item_position_card) of FindJobBean.
 */
public class JobListAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<Object> jobs;

    public JobListAdapter(Activity activity, List<Object> jobs) {
        this.activity = activity;
        this.jobs = jobs;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing in size().
        return jobs == null ? 0 : jobs.size();
    }

    @Override
    public Object getItem(int position) {
        return jobs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's position, so a row's id changes when items are inserted or removed
        // ahead of it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating with the parent but attachToRoot false applies the parent's layout params
        // without adding the card to it; the list view adds it.
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.item_position_card, parent, false);
        Object item = getItem(position);
        // Only FindJobBean items fill the card's fields.
        if (item instanceof FindJobBean) {
            // Salary reads as "low-highK": lowSalary 10 and highSalary 20 show "10-20K". The place
            // line nests two joins: experience "3-5 years" and degree "Bachelor" give "3-5 years ·
            // Bachelor", then the location is put in front of it.
            FindJobBean job = (FindJobBean) item;
            ((MTextView) view.findViewById(R.id.tv_job_name)).setText(job.positionName);
            ((MTextView) view.findViewById(R.id.tv_salary)).setText(job.lowSalary + "-" + job.highSalary + "K");
            ((MTextView) view.findViewById(R.id.tv_company)).setText(job.companyName);
            ((MTextView) view.findViewById(R.id.tv_job_place)).setText(BossContactHolder.join(job.location,
                    BossContactHolder.join(job.experienceName, job.degreeName)));
            ((MTextView) view.findViewById(R.id.tv_boss_name)).setText(BossContactHolder.join(job.bossUserName, job.bossPositionTitle));
            // The card passes 0 as the default-avatar index, with the boss's avatar URL.
            ViewUtils.loadAvatar((SimpleDraweeView) view.findViewById(R.id.iv_avatar), 0, job.bossUserAvatar);
        }
        return view;
    }
}
