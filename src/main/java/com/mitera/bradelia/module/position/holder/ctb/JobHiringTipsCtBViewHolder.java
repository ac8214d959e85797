/*
 * Shows one tip string in a list row, copying the tips field of the given info object into a text
 * view found once at construction.
 */
package com.mitera.bradelia.module.position.holder.ctb;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.position.entity.JobHiringTipsInfo;
import com.mitera.bradelia.views.MTextView;

public class JobHiringTipsCtBViewHolder extends RecyclerView.ViewHolder {
    private MTextView tipsText;

    public JobHiringTipsCtBViewHolder(View itemView) {
        super(itemView);
        tipsText = itemView.findViewById(R.id.tv_job_tip);
    }

    /**
     * tipsInfo must be non-null, since its field is read without a check.
     */
    public void bindTips(JobHiringTipsInfo tipsInfo) {
        String tips = tipsInfo.tips;
        tipsText.setText(tips);
    }
}
