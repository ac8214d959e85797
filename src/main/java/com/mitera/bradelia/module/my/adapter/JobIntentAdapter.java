/*
 * Shows a user's job intents, one row per JobIntentBean, as a title line and a description line.
 * getView recycles the row and its holder, then builds both strings from the bean's location,
 * position class, salary range and industry list. It also toggles a hint view that marks the
 * intent as incomplete when the salary range is missing.
 */
package com.mitera.bradelia.module.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.my.entity.JobIntentBean;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;

import java.util.ArrayList;
import java.util.List;

public class JobIntentAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<JobIntentBean> jobIntents;

    /**
     * A null list is replaced by an empty one so the adapter always holds a list.
     */
    public JobIntentAdapter(Context context, List<JobIntentBean> jobIntents) {
        inflater = LayoutInflater.from(context);
        this.jobIntents = jobIntents;
        if (this.jobIntents == null) {
            this.jobIntents = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return LList.getCount(jobIntents);
    }

    @Override
    public Object getItem(int position) {
        return LList.getElement(jobIntents, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JobIntentViewHolder holder;
        if (convertView == null) {
            holder = new JobIntentViewHolder();
            convertView = inflater.inflate(R.layout.item_job_intent, null);
            holder.jobName = (MTextView) convertView.findViewById(R.id.tv_job_name);
            holder.description = (MTextView) convertView.findViewById(R.id.tv_job_description);
            holder.incompleteHint = convertView.findViewById(R.id.tv_job_not_complete);
            convertView.setTag(holder);
        } else {
            holder = (JobIntentViewHolder) convertView.getTag();
        }

        JobIntentBean bean = (JobIntentBean) getItem(position);
        // A null bean leaves the recycled row's old text and hint state unchanged.
        if (bean != null) {
            // The title is "[location] position class", each part skipped when empty, e.g.
            // location "Beijing" and class "Android" give "[Beijing] Android".
            StringBuilder jobName = new StringBuilder();
            if (!LText.empty(bean.locationName)) {
                jobName.append("[").append(bean.locationName).append("] ");
            }
            if (!LText.empty(bean.positionClassName)) {
                jobName.append(bean.positionClassName);
            }
            holder.jobName.setText(jobName.toString());

            StringBuilder description = new StringBuilder();
            // Both bounds must be non-zero to print a range, e.g. 10 and 15 give "10k-15k "; if
            // either is 0 the fixed negotiable label is written instead and the incomplete hint is
            // shown.
            if (bean.lowSalary != 0 && bean.highSalary != 0) {
                description.append(bean.lowSalary + "k-" + bean.highSalary + "k").append(" ");
                holder.incompleteHint.setVisibility(View.GONE);
            } else {
                description.append("面议 ");
                holder.incompleteHint.setVisibility(View.VISIBLE);
            }

            if (bean.industryList != null && bean.industryList.size() > 0) {
                // Each industry name is followed by the "、" separator, e.g. two industries give
                // "A、B、" before the trailing one is removed; with no industries the fixed
                // unrestricted label is appended instead.
                for (LevelBean levelBean : bean.industryList) {
                    description.append(levelBean.name).append("、");
                }
                // drop the trailing separator
                description = description.deleteCharAt(description.length() - 1);
            } else {
                description.append("不限");
            }

            holder.description.setText(description.toString());
        }
        return convertView;
    }

    static class JobIntentViewHolder {
        MTextView jobName;
        MTextView description;
        View incompleteHint;
    }
}
