/*
 * Shows the recruiter card under a job's details: avatar, real-name badge, name, title, activity
 * text and an optional medal, all read from the UserBean and JobDetailBean inside a JobBossInfo.
 * bind pulls the job id first so the avatar's click handler can report it together with the user
 * id. It returns early, without touching any view, when the user or its bossInfo is missing. The
 * avatar gets a new AvatarClickListener on every bind, replacing the one from any earlier binding.
 */
package com.mitera.bradelia.module.position.holder.btb;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.common.SwitchManager;
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.common.interaction.AvatarClickListener;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.commend.entity.JobDetailBean;
import com.mitera.bradelia.module.login.entity.BossInfoBean;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.main.entity.JobBean;
import com.mitera.bradelia.module.position.entity.JobBossInfo;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MTextView;

/**
 * 职位详情底部招聘者信息ViewHolder
 */
public class JobBossInfoBtBViewHolder extends RecyclerView.ViewHolder{

    private SimpleDraweeView avatarView;/* Boss头像 */
    private ImageView authTagView;/* 实名认证标签 */
    private MTextView nameView;/* Boss姓名 */
    private MTextView titleView;/* Boss在企业中的职位 */
    private MTextView activeStatusView;/* Boss活跃状态 */
    private SimpleDraweeView medalView;/* Boss徽章 */

    public JobBossInfoBtBViewHolder(View itemView) {
        super(itemView);

        avatarView = (SimpleDraweeView) itemView.findViewById(R.id.iv_avatar);
        authTagView = (ImageView) itemView.findViewById(R.id.iv_boss_authentication_tag);
        nameView = (MTextView) itemView.findViewById(R.id.tv_boss_name);
        titleView = (MTextView) itemView.findViewById(R.id.tv_boss_title);
        activeStatusView = (MTextView) itemView.findViewById(R.id.tv_active_status);
        medalView = (SimpleDraweeView) itemView.findViewById(R.id.iv_medal);
    }

    public void bind(Activity activity,JobBossInfo depend) {
        JobDetailBean jobDetailBean = depend.jobDetail;
        UserBean bossUserBean = depend.user;

        // Stays 0 when the job detail or its job is absent, so the avatar analytics event then
        // sends "0" as p2.
        long jobId = 0;
        if (jobDetailBean != null && jobDetailBean.job != null) {
            JobBean job = jobDetailBean.job;
            jobId = job.id;
        }

        // Returning here leaves every view with whatever the holder showed before.
        if (bossUserBean == null || bossUserBean.bossInfo == null) {
            return;
        }

        final long userId = bossUserBean.id;
        String userName = bossUserBean.name;
        BossInfoBean bossInfo = bossUserBean.bossInfo;

        // Boss的头像
        ViewUtils.loadAvatar(avatarView, bossInfo.headDefaultImageIndex, bossUserBean.avatar);
        // Boss有没有进行实名认证（3为已认证）
        authTagView.setVisibility(bossInfo.certification == 3 ? View.VISIBLE : View.GONE);
        // 使用头像点击监听事件
        final long finalJobId = jobId;
        // jobId is reassigned above, so the anonymous class cannot capture it; it reads the copy
        // finalJobId instead, and userId is declared final for the same reason.
        AvatarClickListener avatarClickListener = new AvatarClickListener(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.create().setAction("detail-headimg")
                        .addParam("p", userId + "")
                        .addParam("p2", finalJobId + "")
                        .send();
            }
        });
        // The small and large avatar URLs and the default-image index all go to the listener; how
        // they are used is decided inside AvatarClickListener.
        avatarClickListener.setAvatarUrl(bossUserBean.avatar);
        avatarClickListener.setOriginUrl(bossUserBean.largeAvatar);
        avatarClickListener.setAvatarIndex(bossInfo.headDefaultImageIndex);
        avatarView.setOnClickListener(avatarClickListener);
        // Boss真实名字
        nameView.showText(userName, MTextView.GONE);
        // Boss活跃状态
        activeStatusView.showText(bossInfo.activeTimeDesc, MTextView.GONE);
        // Boss在自己企业中的职位
        titleView.setText(bossInfo.positionDesc);
        // BOSS的徽章
        String medalUrl = bossInfo.medalUrl;
        // The medal needs both the switch to be on and a non-empty URL. The else branch hides the
        // view explicitly, so a reused holder does not keep a medal from an earlier boss.
        if (SwitchManager.isFlag25Enabled()&&!TextUtils.isEmpty(medalUrl)) {
            medalView.setVisibility(View.VISIBLE);
            medalView.setImageURI(ImageUtils.parseUri(medalUrl));
        } else {
            medalView.setVisibility(View.GONE);
        }
    }
}
