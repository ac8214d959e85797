/*
 * Binds a job chat card whose body type is 8. It shows the boss avatar and info line, job title,
 * salary, company, stage, requirement tags and a bottom line from the body's job bean, plus up to
 * three small badges driven by bit flags. getView reuses or creates a JobCardViewHolder through
 * the view tag, then bindJob fills it. bindJob returns early when any link down to the job bean is
 * null. A tap anywhere on the card opens TouristJobDetailActivity with ids and names copied from
 * the job.
 */
package com.mitera.bradelia.module.tutorial.adapter.chat;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatJobBean;
import com.mitera.bradelia.module.tourist.activity.TouristJobDetailActivity;
import com.mitera.bradelia.module.tutorial.adapter.cards.CardType;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.PositionCardTagLayout;
import com.zalsara.lbase.util.LText;

public class JobCardItemDelegate implements CardType<ChatBean> {
    @Override
    public int getLayoutId() {
        return R.layout.item_contact_geek_view_boss_job_card;
    }

    @Override
    public boolean accepts(ChatBean data, int position) {
        return data != null && data.message != null && data.message.messageBody != null && data.message.messageBody.type == 8;
    }

    @Override
    public View getView(Context context, View convertView, ChatBean data, int position) {
        JobCardViewHolder holder;
        Object tag = convertView.getTag();
        // The holder is cached on the view tag, so the twelve findViewById lookups happen only
        // once per inflated view.
        if (tag != null && tag instanceof JobCardViewHolder) {
            holder = (JobCardViewHolder) tag;
        } else {
            holder = new JobCardViewHolder(convertView);
            convertView.setTag(holder);
        }

        bindJob(context, convertView, data, holder);

        return convertView;
    }

    private void bindJob(final Context context, View convertView, ChatBean chatMessage, JobCardViewHolder holder) {
        if (chatMessage == null || chatMessage.message == null || chatMessage.message.messageBody == null || chatMessage.message.messageBody.job == null)
            return;
        final ChatJobBean job = chatMessage.message.messageBody.job;

        if (job.bossInfo != null) {
            // Without bossInfo the avatar is loaded with default index 0 and an empty URL.
            ViewUtils.loadAvatar(holder.avatar, job.bossInfo.headDefaultImageIndex, job.bossInfo.avatar);
        } else {
            ViewUtils.loadAvatar(holder.avatar, 0, "");
        }
        // Builds a two-element array of boss name and boss position name, then joins them with " ·
        // " through ImageUtils.join for the info line. The name is an empty string when bossInfo
        // is null.
        String[] strings = new String[2];
        strings[0] = job.bossInfo == null ? "" : job.bossInfo.name;
        strings[1] = job.bossPositionName;
        holder.infoText.setText(ImageUtils.join(" · ", strings));
        holder.positionNameText.showText(job.title, View.GONE);
        holder.salaryText.showText(job.salary, View.GONE);
        holder.companyText.showText(job.company, View.GONE);
        holder.stageText.showText(job.stage, View.GONE);
        // City, experience and education go to the tag layout together as one requirements call.
        holder.requestTagLayout.setRequirements(job.city, job.experience, job.education);
        holder.contactTimeText.showText(job.bottomText, View.GONE);

        // Bottom layout visibility depends on bottomText alone: visible when LText.empty reports
        // it non-empty, gone otherwise.
        boolean isBottomShow = !LText.empty(job.bottomText);
        holder.bottomLayout.setVisibility(isBottomShow ? View.VISIBLE : View.GONE);


        // job is final, so each click reads the job bean bound when this listener was set.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ParamBean paramBean = new ParamBean();

                // jobId comes from job.id, while userId is taken from bossId, so the detail screen
                // receives the boss as the user.
                paramBean.jobId = job.id;
                paramBean.userId = job.bossId;
                paramBean.lid = job.lid;
                paramBean.jobName = job.title;
                paramBean.degreeName = job.education;
                paramBean.experienceName = job.experience;

                TouristJobDetailActivity.start(context, paramBean);
            }
        });

        // Each badge maps to one bit: basic is 0x1, question is 0x2 (1 << 1) and media is 0x4 (1
        // << 2). For example, profileFlags 5 (binary 101) shows basic and media and hides
        // question; 0 hides all three.
        long profileFlags = job.profileFlags;
        final long basic = 0x1;
        final long question = 0x1 << 1;
        final long media = 0x1 << 2;
        holder.basicInfoImage.setVisibility((profileFlags & basic) == basic ? View.VISIBLE : View.GONE);
        holder.questionImage.setVisibility((profileFlags & question) == question ? View.VISIBLE : View.GONE);
        holder.mediaImage.setVisibility((profileFlags & media) == media ? View.VISIBLE : View.GONE);
    }


    /**
     * Caches every view that bindJob writes, including the three badge images toggled by
     * profileFlags.
     */
    private static class JobCardViewHolder {

        SimpleDraweeView avatar;
        MTextView infoText;
        MTextView positionNameText;
        MTextView salaryText;
        MTextView companyText;
        MTextView stageText;
        MTextView contactTimeText;
        LinearLayout bottomLayout;
        PositionCardTagLayout requestTagLayout;
        ImageView basicInfoImage;
        ImageView questionImage;
        ImageView mediaImage;


        public JobCardViewHolder(View root) {
            avatar = (SimpleDraweeView) root.findViewById(R.id.iv_avatar);
            infoText = (MTextView) root.findViewById(R.id.tv_user_info);
            positionNameText = (MTextView) root.findViewById(R.id.tv_position_name);
            salaryText = (MTextView) root.findViewById(R.id.tv_salary);
            companyText = (MTextView) root.findViewById(R.id.tv_company_name);
            stageText = (MTextView) root.findViewById(R.id.tv_finance_stage);
            contactTimeText = (MTextView) root.findViewById(R.id.tv_contact_time);
            bottomLayout = (LinearLayout) root.findViewById(R.id.ll_bottom);
            requestTagLayout = (PositionCardTagLayout) root.findViewById(R.id.ll_request);
            basicInfoImage = (ImageView) root.findViewById(R.id.basicInfoImage);
            questionImage = (ImageView) root.findViewById(R.id.questionImage);
            mediaImage = (ImageView) root.findViewById(R.id.mediaImage);

        }
    }
}
