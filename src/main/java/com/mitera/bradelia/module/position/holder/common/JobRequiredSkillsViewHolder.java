/*
 * Lists a job's required skills as tags by passing info.skills to a new StringTagAdapter on the
 * TagFlowLayout.
 */
package com.mitera.bradelia.module.position.holder.common;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.position.entity.JobRequiredSkillsInfo;
import com.lordera.ui.flexbox.StringTagAdapter;
import com.lordera.ui.flexbox.widget.TagFlowLayout;

public class JobRequiredSkillsViewHolder extends RecyclerView.ViewHolder {
    private TagFlowLayout flowLayout;

    public JobRequiredSkillsViewHolder(View itemView) {
        super(itemView);
        flowLayout = (TagFlowLayout) itemView.findViewById(R.id.flow_layout);
    }

    public void bind(Activity activity, JobRequiredSkillsInfo info) {
        // A new adapter is built on each bind, so a recycled holder shows only the current item's
        // skills.
        StringTagAdapter adapter = new StringTagAdapter(activity, info.skills);
        flowLayout.setAdapter(adapter);
    }
}
