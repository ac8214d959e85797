/*
 * Binds the boss card of a job detail list: avatar with a certification badge, name, title,
 * activity text and a flow of team tags. Tapping the avatar goes through AvatarClickListener,
 * which gets the tiny and large image URLs and sends an analytics event carrying the boss and job
 * ids. The whole row shows an arrow and takes the caller's click listener only when the boss is
 * not the signed-in user.
 */
package com.mitera.bradelia.module.position.holder.ctb;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.common.interaction.AvatarClickListener;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.position.entity.JobHunterInfo;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LList;
import com.lordera.ui.flexbox.StringTagAdapter;
import com.lordera.ui.flexbox.widget.TagFlowLayout;

import net.bradelia.api.bean.job.ServerBossBaseInfoBean;
import net.bradelia.api.bean.job.ServerJobBaseInfoBean;

public class JobHunterInfoCtBViewHolder extends RecyclerView.ViewHolder {
    private SimpleDraweeView avatar;
    private ImageView authenticationTag;
    private MTextView bossName;
    private MTextView bossTitle;
    private MTextView activeStatus;
    private ImageView arrow;
    private TagFlowLayout flowLayout;

    public JobHunterInfoCtBViewHolder(final View itemView) {
        super(itemView);
        avatar = itemView.findViewById(R.id.iv_avatar);
        authenticationTag = itemView.findViewById(R.id.iv_boss_authentication_tag);
        bossName = itemView.findViewById(R.id.tv_boss_name);
        bossTitle = itemView.findViewById(R.id.tv_boss_title);
        activeStatus = itemView.findViewById(R.id.tv_active_status);
        arrow = itemView.findViewById(R.id.iv_arrow);
        flowLayout = itemView.findViewById(R.id.flow_layout);
    }

    public void bindHunterInfo(final Activity activity, JobHunterInfo jhBean, View.OnClickListener clickListener) {
        // jhBean and its job must be non-null, since jobId is read before any check; a null user
        // leaves every view as the previous bind left it.
        ServerJobBaseInfoBean jobInfo = jhBean.job;
        ServerBossBaseInfoBean bossInfo = jhBean.user;
        // jobId and bossId are copied into final locals so the anonymous click listener can
        // capture them.
        final long jobId = jobInfo.jobId;
        if (bossInfo != null) {
            final long bossId = bossInfo.bossId;
            String name = bossInfo.name;
            ViewUtils.loadAvatar(avatar, 0, bossInfo.tinyAvatar);
            authenticationTag.setVisibility(bossInfo.isCertificated() ? View.VISIBLE : View.GONE);
            AvatarClickListener avatarClickListener = new AvatarClickListener(activity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action name is fixed; p carries the boss id and p2 the job id, both as
                    // decimal strings.
                    Analytics.create()
                            .setAction("detail-headimg")
                            .addParam("p", String.valueOf(bossId))
                            .addParam("p2", String.valueOf(jobId))
                            .send();
                }
            });
            avatarClickListener.setAvatarUrl(bossInfo.tinyAvatar);
            avatarClickListener.setOriginUrl(bossInfo.largeAvatar);
            avatar.setOnClickListener(avatarClickListener);
            bossName.showText(name, View.GONE);
            bossTitle.setText(bossInfo.title);
            activeStatus.showText(bossInfo.activeTimeDesc, View.GONE);
            // A new StringTagAdapter is built on each bind; an empty tag list hides the layout
            // instead.
            if (LList.isEmpty(bossInfo.teamLureList)) {
                flowLayout.setVisibility(View.GONE);
            } else {
                StringTagAdapter tagAdapter = new StringTagAdapter(activity, bossInfo.teamLureList);
                flowLayout.setAdapter(tagAdapter);
                flowLayout.setVisibility(View.VISIBLE);
            }
            // When the boss is the signed-in user the arrow is hidden and the row listener set to
            // null, which also removes a listener left by an earlier bind of this recycled holder.
            if (UserManager.getUserId() != bossId) {
                arrow.setVisibility(View.VISIBLE);
                itemView.setOnClickListener(clickListener);
            } else {
                arrow.setVisibility(View.GONE);
                itemView.setOnClickListener(null);
            }
        }
    }
}
