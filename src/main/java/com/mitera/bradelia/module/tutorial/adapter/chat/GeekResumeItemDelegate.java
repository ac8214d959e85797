/*
 * Binds a résumé chat card whose body type is 9. It shows avatar, name, gender icon, summary line,
 * salary, experience, degree, age, advantages, job expectations and skill labels, all read from
 * the body's resume bean. getView takes or creates a ResumeViewHolder cached on the view tag and
 * hands it to bindResume. Tapping the head area opens TouristResumeDetailActivity with a ParamBean
 * built from the same resume bean.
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
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatResumeBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatUserInfoModel;
import com.mitera.bradelia.module.tourist.activity.TouristResumeDetailActivity;
import com.mitera.bradelia.module.tutorial.adapter.cards.CardType;
import com.mitera.bradelia.views.GeekWorkCompanyLayout;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.PositionCardTagLayout;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;

import java.util.List;

/**
 * 简历卡片，针对牛人
 */
public class GeekResumeItemDelegate implements CardType<ChatBean> {
    @Override
    public int getLayoutId() {
        return R.layout.item_contact_boss_view_geek_resume;
    }

    /**
     * 消息类型为有简历
     */
    @Override
    public boolean accepts(ChatBean item, int position) {
        // The type is read from messageBody, so a null body rejects the item here rather than in
        // the bind step.
        return item != null && item.message != null && item.message.messageBody != null && item.message.messageBody.type == 9;
    }

    @Override
    public View getView(final Context context, View convertView, ChatBean data, int position) {
        ResumeViewHolder holder;
        // convertView must be non-null since getTag is called on it directly; the holder lookup
        // runs once per inflated view.
        Object tag = convertView.getTag();
        if (tag != null && tag instanceof ResumeViewHolder) {
            holder = (ResumeViewHolder) tag;
        } else {
            holder = new ResumeViewHolder(convertView);
            convertView.setTag(holder);
        }

        bindResume(context, data, holder);
        return convertView;
    }

    private void bindResume(final Context context, ChatBean chatMessage, ResumeViewHolder holder) {
        // Views are touched only when every link from chat bean down to resume is non-null;
        // otherwise the method returns without changing anything.
        if (chatMessage != null && chatMessage.message != null && chatMessage.message.messageBody != null
                && chatMessage.message.messageBody.resume != null) {
            final ChatResumeBean resume = chatMessage.message.messageBody.resume;
            if (resume.userInfo != null) {
                // The avatar gets its default-image index and URL from userInfo; without userInfo
                // the else branch loads index 0 with an empty URL, a blank name and the
                // ic_gender_secret icon.
                ViewUtils.loadAvatar(holder.avatar, resume.userInfo.headDefaultImageIndex, resume.userInfo.avatar);
                holder.nameText.setText(resume.userInfo.name);
                // sex 1 selects ic_gender_male and 0 selects ic_gender_female; any other value,
                // for example -1 or 2, falls to ic_gender_secret.
                switch (resume.userInfo.sex) {
                    case 1:
                        holder.genderIcon.setImageResource(R.mipmap.ic_gender_male);
                        break;
                    case 0:
                        holder.genderIcon.setImageResource(R.mipmap.ic_gender_female);
                        break;
                    default:
                        holder.genderIcon.setImageResource(R.mipmap.ic_gender_secret);
                        break;
                }
            } else {
                ViewUtils.loadAvatar(holder.avatar, 0, "");
                holder.nameText.setText(" ");
                holder.genderIcon.setImageResource(R.mipmap.ic_gender_secret);
            }
            // firstText is shown unless LText.empty reports it empty, in which case secondText is
            // used. For example, an empty firstText and a set secondText shows secondText.
            String info = LText.empty(resume.firstText) ? resume.secondText : resume.firstText;
            holder.infoText.setText(info);
            holder.salaryText.showText(resume.expSalary, View.GONE);
            holder.expText.showText(resume.workAge, View.GONE);
            holder.degreeText.showText(resume.education, View.GONE);
            holder.ageText.showText(resume.age, View.GONE);
            holder.advantageText.setText(resume.description);
            holder.incumbencyText.setText(resume.applyStatus);
            holder.contactTimeText.showText(resume.bottomText, View.GONE);


            /**
             * 求职期望
             */
            holder.expectPositionText.showText(resume.positionCategory, View.GONE);
            holder.expectSalaryText.showText(resume.jobSalary, View.GONE);

            /**
             * 牛人标签
             */
            List<String> labels = resume.labels;
            // The label layout is shown and filled only when LList.getCount returns more than
            // zero; otherwise it is hidden and setLabels is not called.
            if (LList.getCount(labels) > 0) {
                holder.skillsLayout.setVisibility(View.VISIBLE);
                holder.skillsLayout.setLabels(labels);
            } else {
                holder.skillsLayout.setVisibility(View.GONE);
            }

            // The bottom strip is hidden only when bottomText, positionCategory and jobSalary are
            // all empty. Any one of them being non-empty keeps it visible, for example when only
            // jobSalary is set.
            boolean bottomEmpty = LText.empty(resume.bottomText) && LText.empty(resume.positionCategory) && LText.empty(resume.jobSalary);
            holder.bottomLayout.setVisibility(bottomEmpty ? View.GONE : View.VISIBLE);

            // The work-companies layout is hidden on every bind and is never filled in this
            // delegate.
            holder.companiesLayout.setVisibility(View.GONE);
            holder.headLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // resume is captured as a final local, so the click reads the bean that was
                    // bound when this listener was set.
                    ChatUserInfoModel userInfo = resume.userInfo;
                    ParamBean paramBean = new ParamBean();
                    paramBean.userId = resume.id;
                    paramBean.expectId = resume.jobId;
                    paramBean.lid = resume.lid;
                    // Geek name, avatar and gender are copied only when userInfo is present; user
                    // id, expect id, lid and securityId always come from the resume itself.
                    if (userInfo != null) {
                        paramBean.geekName = userInfo.name;
                        paramBean.geekAvatar = userInfo.avatar;
                        paramBean.geekGender = userInfo.sex;
                    }
                    paramBean.securityId = resume.securityId;
                    TouristResumeDetailActivity.start(context, paramBean);
                }
            });
        }
    }

    /**
     * Holds every view that bindResume writes, looked up once by id when the holder is created.
     */
    private static class ResumeViewHolder {
        SimpleDraweeView avatar;
        MTextView nameText;
        MTextView incumbencyText;
        MTextView infoText;
        MTextView salaryText;
        MTextView expText;
        MTextView degreeText;
        MTextView ageText;
        MTextView advantageText;
        MTextView contactTimeText;

        MTextView expectPositionText;
        MTextView expectSalaryText;

        ImageView genderIcon;
        PositionCardTagLayout skillsLayout;
        GeekWorkCompanyLayout companiesLayout;
        LinearLayout headLayout;
        LinearLayout bottomLayout;

        private ResumeViewHolder(View convertView) {
            avatar = (SimpleDraweeView) convertView.findViewById(R.id.iv_avatar);
            nameText = (MTextView) convertView.findViewById(R.id.tv_name);
            incumbencyText = (MTextView) convertView.findViewById(R.id.tv_incumbency);

            infoText = (MTextView) convertView.findViewById(R.id.tv_geek_info);
            salaryText = (MTextView) convertView.findViewById(R.id.tv_position_salary);
            expText = (MTextView) convertView.findViewById(R.id.tv_position_exp);
            degreeText = (MTextView) convertView.findViewById(R.id.tv_degree);
            ageText = (MTextView) convertView.findViewById(R.id.tv_age);
            advantageText = (MTextView) convertView.findViewById(R.id.tv_advantage);
            contactTimeText = (MTextView) convertView.findViewById(R.id.tv_contact_time);

            expectPositionText = (MTextView) convertView.findViewById(R.id.tv_expect_position);
            expectSalaryText = (MTextView) convertView.findViewById(R.id.tv_expect_salary);

            genderIcon = (ImageView) convertView.findViewById(R.id.iv_gender);
            skillsLayout = (PositionCardTagLayout) convertView.findViewById(R.id.ll_skills);
            companiesLayout = (GeekWorkCompanyLayout) convertView.findViewById(R.id.ll_work_companies);
            headLayout = (LinearLayout) convertView.findViewById(R.id.ll_head);
            bottomLayout = (LinearLayout) convertView.findViewById(R.id.ll_bottom);
        }
    }

}
