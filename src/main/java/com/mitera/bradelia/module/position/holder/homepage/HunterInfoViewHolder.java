package com.mitera.bradelia.module.position.holder.homepage;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.module.position.entity.HPHunterInfo;
import com.mitera.bradelia.views.MTextView;

import net.bradelia.api.bean.ServerBossProfileBean;

/**
 * Head of a headhunter's home page: avatar, name, title and how many jobs are open.
 */
public class HunterInfoViewHolder extends RecyclerView.ViewHolder {
    private SimpleDraweeView avatarView;
    private MTextView nameView;
    private MTextView titleView;
    private MTextView jobCountView;

    public HunterInfoViewHolder(View itemView) {
        super(itemView);
        avatarView = (SimpleDraweeView) itemView.findViewById(R.id.iv_avatar);
        nameView = (MTextView) itemView.findViewById(R.id.tv_name);
        titleView = (MTextView) itemView.findViewById(R.id.tv_title);
        jobCountView = (MTextView) itemView.findViewById(R.id.tv_job_count);
    }

    public void bind(Activity activity, HPHunterInfo info) {
        ServerBossProfileBean profile = info.bossProfile;
        if (profile == null) return;
        ViewUtils.loadAvatar(avatarView, 0, profile.tiny);
        nameView.setText(profile.name);
        titleView.setText(profile.title);
        jobCountView.setText(activity.getString(R.string.string_hunter_job_count, info.jobCount));
    }
}
