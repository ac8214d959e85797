package com.mitera.bradelia.module.position.holder.common;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.position.entity.JobComIntroInfo;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LList;
import com.lordera.ui.flexbox.StringTagAdapter;
import com.lordera.ui.flexbox.widget.TagFlowLayout;

/**
 * The team introduction of a job, or the company introduction of a headhunter job, with the
 * team's attractions as tags.
 */
public class JobComIntroduceViewHolder extends RecyclerView.ViewHolder {
    private MTextView titleView;
    private MTextView descView;
    private TagFlowLayout lureLayout;

    public JobComIntroduceViewHolder(View itemView) {
        super(itemView);
        titleView = (MTextView) itemView.findViewById(R.id.tv_title);
        descView = (MTextView) itemView.findViewById(R.id.tv_desc);
        lureLayout = (TagFlowLayout) itemView.findViewById(R.id.flow_layout);
    }

    public void bind(Activity activity, JobComIntroInfo info) {
        titleView.setText(info.isHunter ? R.string.string_company_introduce : R.string.string_team_introduce);
        descView.setText(info.desc);
        if (LList.isEmpty(info.lureList)) {
            lureLayout.setVisibility(View.GONE);
        } else {
            lureLayout.setVisibility(View.VISIBLE);
            lureLayout.setAdapter(new StringTagAdapter(activity, info.lureList));
        }
    }
}
