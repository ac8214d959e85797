/*
 * Binds the recruiter card of a job page. It covers the avatar and its click handling with
 * analytics, the name, the active time, a homepage update note, a brand-and-title line, and which
 * homepage sections exist. Input is a JobBossInfo holding the job, boss and brand beans. When the
 * boss bean is null nothing is bound, and the views keep what a previous bind left. The item click
 * goes to the caller's listener unless the boss is the logged-in user.
 */
package com.mitera.bradelia.module.position.holder.ctb;

import android.app.Activity;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.common.interaction.AvatarClickListener;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.position.entity.JobBossInfo;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LText;

import net.bradelia.api.bean.job.ServerBossBaseInfoBean;
import net.bradelia.api.bean.job.ServerBrandComInfoBean;
import net.bradelia.api.bean.job.ServerJobBaseInfoBean;

public class JobBossInfoCtBViewHolder extends RecyclerView.ViewHolder {
    private ConstraintLayout parentLayout;
    private SimpleDraweeView avatarView;
    private ImageView authTagView;
    private MTextView bossNameView;
    private MTextView bossTitleView;
    private MTextView activeStatusView;
    private MTextView homepageStatusView;
    private MTextView basicInfoView;
    private MTextView questionView;
    private MTextView mediaView;
    private LinearLayout attributesLayout;

    public JobBossInfoCtBViewHolder(View itemView) {
        super(itemView);
        parentLayout = itemView.findViewById(R.id.cl_parent);
        avatarView = itemView.findViewById(R.id.iv_avatar);
        authTagView = itemView.findViewById(R.id.iv_boss_authentication_tag);
        bossNameView = itemView.findViewById(R.id.tv_boss_name);
        bossTitleView = itemView.findViewById(R.id.tv_boss_title);
        activeStatusView = itemView.findViewById(R.id.tv_active_status);
        homepageStatusView = itemView.findViewById(R.id.tv_boss_homepage_status);
        basicInfoView = itemView.findViewById(R.id.basicInfoImage);
        questionView = itemView.findViewById(R.id.questionImage);
        mediaView = itemView.findViewById(R.id.mediaImage);
        attributesLayout = itemView.findViewById(R.id.ll_boss_homepage_attributes);
    }

    /**
     * serverJob is read before the boss null check, so it must be non-null. serverBrand is
     * dereferenced whenever serverBoss is present.
     */
    public void bind(Activity activity, JobBossInfo bossInfo, View.OnClickListener listener) {
        ServerJobBaseInfoBean serverJob = bossInfo.serverJob;
        ServerBossBaseInfoBean serverBoss = bossInfo.serverBoss;
        ServerBrandComInfoBean serverBrand = bossInfo.serverBrand;
        final long jobId = serverJob.jobId;

        if (serverBoss != null) {
            final long bossId = serverBoss.bossId;
            String bossName = serverBoss.name;

            // avatar
            ViewUtils.loadAvatar(avatarView, 0, serverBoss.tinyAvatar);
            authTagView.setVisibility(serverBoss.isCertificated() ? View.VISIBLE : View.GONE);
            // The wrapped listener only sends the detail-headimg analytics event, with the boss id
            // as p and the job id as p2. Both ids are final locals so the anonymous class can
            // capture them.
            AvatarClickListener avatarListener = new AvatarClickListener(activity, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Analytics.create()
                            .setAction("detail-headimg")
                            .addParam("p", String.valueOf(bossId))
                            .addParam("p2", String.valueOf(jobId))
                            .send();
                }
            });
            // Both the tiny and the large avatar URL are handed to AvatarClickListener for its own
            // handling of the tap.
            avatarListener.setAvatarUrl(serverBoss.tinyAvatar);
            avatarListener.setOriginUrl(serverBoss.largeAvatar);
            avatarView.setOnClickListener(avatarListener);

            // boss name
            bossNameView.showText(bossName, View.GONE);
            activeStatusView.showText(serverBoss.activeTimeDesc, View.GONE);

            // boss homepage info
            String homePageInfo = "";
            // updateStatus values 1, 2 and 3 each map to a homepage update note. Any other value
            // leaves homePageInfo empty.
            switch (serverBoss.updateStatus) {
                case 1:
                    homePageInfo = "开通了Boss主页";
                    break;
                case 2:
                    homePageInfo = "更新了问答";
                    break;
                case 3:
                    homePageInfo = "更新了图片/视频";
                    break;
            }
            homepageStatusView.showText(homePageInfo, View.GONE);

            // Joins brand name and boss title the same way as other lines. "Acme • CTO • " (length
            // 13) loses the bullet at index 11 and becomes "Acme • CTO" followed by two spaces.
            StringBuilder builder = new StringBuilder();
            if (!LText.empty(serverBrand.brandName)) {
                builder.append(serverBrand.brandName).append(" • ");
            }
            if (!LText.empty(serverBoss.title)) {
                builder.append(serverBoss.title).append(" • ");
            }
            if (builder.length() > 1) {
                builder.deleteCharAt(builder.length() - 2);
            }
            // Uses setText rather than showText, so this view's visibility is not changed even
            // when the line is empty.
            bossTitleView.setText(builder.toString());

            // bind boss home page attributes
            if (UserManager.getUid() == bossId) {
                itemView.setOnClickListener(null);
            } else {
                itemView.setOnClickListener(listener);
            }
            // profileFlags is a bit set: bit 0 for basic info, bit 1 for Q&A and bit 2 for media.
            // For example, flags 5 shows basicInfoView and mediaView and hides questionView.
            basicInfoView.setVisibility((serverBoss.profileFlags & 0x01) == 1 ? View.VISIBLE : View.GONE);
            questionView.setVisibility((serverBoss.profileFlags & 0x02) == 2 ? View.VISIBLE : View.GONE);
            mediaView.setVisibility((serverBoss.profileFlags & 0x04) == 4 ? View.VISIBLE : View.GONE);
            // Reads back the three visibilities just set. The attributes row hides when none of
            // the three bits is on, for example flags 0 or 8.
            if (basicInfoView.getVisibility() == View.GONE && questionView.getVisibility() == View.GONE
                    && mediaView.getVisibility() == View.GONE) {
                attributesLayout.setVisibility(View.GONE);
            } else {
                attributesLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
