package com.mitera.bradelia.module.position.holder.homepage;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.position.entity.HPHunterEvaluationInfo;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LList;
import com.lordera.ui.flexbox.StringTagAdapter;
import com.lordera.ui.flexbox.widget.TagFlowLayout;

/**
 * A headhunter's praise rate and the tags geeks gave.
 */
public class HunterEvaluationInfoViewHolder extends RecyclerView.ViewHolder {
    private MTextView rateView;
    private TagFlowLayout tagLayout;

    public HunterEvaluationInfoViewHolder(View itemView) {
        super(itemView);
        rateView = (MTextView) itemView.findViewById(R.id.tv_praise_rate);
        tagLayout = (TagFlowLayout) itemView.findViewById(R.id.flow_layout);
    }

    public void bind(Activity activity, HPHunterEvaluationInfo info) {
        rateView.setText(info.highPraiseRate);
        if (LList.isEmpty(info.highPraiseTags)) {
            tagLayout.setVisibility(View.GONE);
        } else {
            tagLayout.setVisibility(View.VISIBLE);
            tagLayout.setAdapter(new StringTagAdapter(activity, info.highPraiseTags));
        }
    }
}
