package com.mitera.bradelia.module.position.holder.homepage;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.position.entity.HPHunterSelfDescriptionInfo;
import com.mitera.bradelia.views.MTextView;

/**
 * What a headhunter says about himself.
 */
public class HunterSelfDescriptionViewHolder extends RecyclerView.ViewHolder {
    private MTextView descView;

    public HunterSelfDescriptionViewHolder(View itemView) {
        super(itemView);
        descView = (MTextView) itemView.findViewById(R.id.tv_desc);
    }

    public void bind(Activity activity, HPHunterSelfDescriptionInfo info) {
        descView.setText(info.description);
    }
}
