package com.mitera.bradelia.module.position.holder.homepage;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.position.entity.HPBossJobItem;
import com.mitera.bradelia.views.MTextView;

import net.bradelia.api.bean.ServerJobItemBean;

/**
 * One job of the boss: name, salary and requirements; a tap opens the job.
 */
public class JobListItemViewHolder extends RecyclerView.ViewHolder {
    private MTextView jobNameView;
    private MTextView salaryView;
    private MTextView requireView;

    public JobListItemViewHolder(View itemView) {
        super(itemView);
        jobNameView = (MTextView) itemView.findViewById(R.id.tv_job_name);
        salaryView = (MTextView) itemView.findViewById(R.id.tv_salary);
        requireView = (MTextView) itemView.findViewById(R.id.tv_required_info);
    }

    public void bind(Activity activity, HPBossJobItem item, View.OnClickListener listener) {
        ServerJobItemBean bean = item.bean;
        if (bean == null) return;
        jobNameView.setText(bean.jobName);
        salaryView.setText(bean.salary);
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{bean.cityAndArea, bean.workYear, bean.degreeName}) {
            if (TextUtils.isEmpty(part)) continue;
            if (sb.length() > 0) sb.append(" · ");
            sb.append(part);
        }
        requireView.setText(sb.toString());
        itemView.setOnClickListener(listener);
    }
}
