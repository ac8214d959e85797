/*
 * Holds the geek cards shown when the chat card adapter is in geek-card mode. New cards are
 * appended at the end and only the front one is removed, so position 0 is the top card. getView
 * reuses a recycled view and its cached ViewHolder. bindCard fills the profile fields, a summary
 * of the first work entry and the first education entry, and four click handlers that report to
 * the shared listener. Boss cards are ignored.
 */
package com.mitera.bradelia.module.contacts.adapter;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.module.contacts.entity.ChatCardBossBean;
import com.mitera.bradelia.module.contacts.entity.ChatCardGeekBean;
import com.mitera.bradelia.module.my.entity.EduBean;
import com.mitera.bradelia.module.my.entity.WorkBean;
import com.mitera.bradelia.views.wheelview.b.LevelDataUtil;
import com.zalsara.lbase.util.LList;

import java.util.ArrayList;
import java.util.List;

class GeekCardDelegate implements CardDelegate {
    private List<ChatCardGeekBean> geekCards = new ArrayList<>();
    private ChatCardAdapter.Listener listener;

    @Override
    public Object getItem(int position) {
        return getGeekCard(position);
    }

    @Override
    public void addBossCards(List<ChatCardBossBean> bossCards) {
    }

    @Override
    public void addGeekCards(List<ChatCardGeekBean> geekCards) {
        // Null is ignored; new cards go after the existing ones.
        if (geekCards != null) {
            this.geekCards.addAll(geekCards);
        }
    }

    @Override
    public boolean removeTopCard() {
        if (!geekCards.isEmpty()) {
            // Each later card moves down one position, and true tells the adapter to redraw.
            geekCards.remove(0);
            return true;
        }
        return false;
    }

    @Override
    public int getCount() {
        return geekCards.size();
    }

    public ChatCardGeekBean getGeekCard(int position) {
        // Throws IndexOutOfBoundsException when position is outside 0 to getCount() - 1.
        return geekCards.get(position);
    }

    @Override
    public View getView(LayoutInflater inflater, int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // On first use the view is inflated and its child lookups are cached in the view tag. A
        // recycled view reuses its holder, so it must have been built here.
        if (convertView == null) {
            convertView = inflateCard(inflater, parent);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindCard(holder, position);
        return convertView;
    }

    @Override
    public void setListener(ChatCardAdapter.Listener listener) {
        this.listener = listener;
    }

    @NonNull
    private View inflateCard(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.item_fast_handle_chat_geek_card, parent, false);
    }

    /**
     * Resolves every child once per inflated view, so binding only sets text and visibility.
     */
    private ViewHolder createHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.matchRatio = (TextView) convertView.findViewById(R.id.fast_handle_match_ratio);
        holder.laterView = convertView.findViewById(R.id.fast_handle_later);
        holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.fast_handle_avatar);
        holder.chatMessage = (TextView) convertView.findViewById(R.id.fast_handle_chat_message);

        holder.geekName = (TextView) convertView.findViewById(R.id.fast_handle_geek_name);
        holder.applyPosition = (TextView) convertView.findViewById(R.id.fast_handle_apply_position);
        holder.geekSalary = (TextView) convertView.findViewById(R.id.fast_handle_geek_salary);

        holder.geekLocation = (TextView) convertView.findViewById(R.id.fast_handle_geek_location);
        holder.geekWorkYear = (TextView) convertView.findViewById(R.id.fast_handle_geek_work_year);

        holder.geekDegree = (TextView) convertView.findViewById(R.id.fast_handle_geek_degree);
        holder.workLayout = convertView.findViewById(R.id.fast_handle_work_layout);
        holder.moreWork = convertView.findViewById(R.id.fast_handle_more_work);
        holder.workCompanyName = (TextView) convertView.findViewById(R.id.fast_handle_work_company_name);
        holder.divider = convertView.findViewById(R.id.fast_handle_divider);
        holder.workCompanyPosition = (TextView) convertView.findViewById(R.id.fast_handle_work_company_position);
        holder.workCompanyTime = (TextView) convertView.findViewById(R.id.fast_handle_work_company_time);
        holder.workCompanyDetail = (TextView) convertView.findViewById(R.id.fast_handle_work_company_detail);

        holder.eduLayout = convertView.findViewById(R.id.fast_handle_edu_layout);
        holder.moreEducation = convertView.findViewById(R.id.fast_handle_more_education);
        holder.educationSchool = (TextView) convertView.findViewById(R.id.fast_handle_education_school);
        holder.educationMajor = (TextView) convertView.findViewById(R.id.fast_handle_education_major);
        holder.educationDegree = (TextView) convertView.findViewById(R.id.fast_handle_education_degree);
        return holder;
    }

    private void bindCard(ViewHolder holder, int position) {
        final ChatCardGeekBean geekCard = getGeekCard(position);
        ViewUtils.loadAvatar(holder.avatar, geekCard.headImg, geekCard.tinyUrl);
        holder.chatMessage.setText(geekCard.lastChatMessage);

        holder.geekName.setText(geekCard.name);
        // Yields null when there is no apply job or its position name is empty, and null shows as
        // empty text. Otherwise the position name is inserted into the format string from
        // resources.
        String applyJob = (geekCard.applyJob == null || TextUtils.isEmpty(geekCard.applyJob.positionName)) ? null
                : String.format(App.getAppContext().getString(R.string.fast_handle_apply_position_format), geekCard.applyJob.positionName);
        holder.applyPosition.setText(applyJob);
        holder.geekSalary.setText(geekCard.salaryName);
        holder.geekLocation.setText(geekCard.locationName);
        holder.geekWorkYear.setText(geekCard.workYearsDesc);

        holder.geekDegree.setText(geekCard.degreeName);

        // Both branches set visibility because a recycled view keeps the previous card's state.
        if (geekCard.isNeedShowNotAnswer()) {
            holder.matchRatio.setVisibility(View.VISIBLE);
        } else {
            holder.matchRatio.setVisibility(View.GONE);
        }
        // 工作经历
        int workCount = LList.getCount(geekCard.workExperienceList);
        // With no work entries the whole work block is hidden. With entries, only the first is
        // shown, and the more-work button appears when there are at least two; for example, three
        // entries show entry 0 plus the button.
        if (workCount <= 0) {
            holder.workLayout.setVisibility(View.GONE);
        } else {
            holder.workLayout.setVisibility(View.VISIBLE);
            holder.moreWork.setVisibility(workCount > 1 ? View.VISIBLE : View.GONE);
            WorkBean workBean = geekCard.workExperienceList.get(0);
            holder.workCompanyName.setText(workBean.company);
            holder.workCompanyPosition.setText(workBean.positionName);
            // The time text comes from LevelDataUtil.toRangeText applied to the entry's start and
            // end dates.
            holder.workCompanyTime.setText(LevelDataUtil.toRangeText(workBean.startDate, workBean.endDate));
            holder.workCompanyDetail.setText(workBean.responsibility);
            // The divider follows whether the first entry has a position name.
            if (TextUtils.isEmpty(workBean.positionName)) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        }

        // 教育经历
        int eduCount = LList.getCount(geekCard.eduExperienceList);
        // Education follows the same rule: hidden when there are none, first entry shown, and the
        // more-education button when there are two or more.
        if (eduCount <= 0) {
            holder.eduLayout.setVisibility(View.GONE);
        } else {
            holder.eduLayout.setVisibility(View.VISIBLE);
            holder.moreEducation.setVisibility(eduCount > 1 ? View.VISIBLE : View.GONE);
            EduBean eduBean = geekCard.eduExperienceList.get(0);
            holder.educationSchool.setText(eduBean.school);
            holder.educationMajor.setText(eduBean.major);
            holder.educationDegree.setText(eduBean.degreeName);
        }

        // Each handler is rebuilt on every bind and captures this bind's geekCard, so recycled
        // views report the card they now show. The listener is read at click time; when it is
        // null, clicks do nothing.
        holder.laterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLaterClick();
                }
            }
        });
        holder.chatMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The second id is the card's expectId, where boss cards pass a jobId.
                    listener.onChatClick(geekCard.userId, geekCard.expectId);
                }
            }
        });
        // Passes the whole card, which carries the full work list beyond the one entry shown.
        holder.moreWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onWorkClick(geekCard);
                }
            }
        });
        holder.moreEducation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEducationClick(geekCard);
                }
            }
        });
    }

    /**
     * Cached child views of one geek card, kept in the card's view tag.
     */
    private static class ViewHolder {
        TextView matchRatio;
        View laterView;
        SimpleDraweeView avatar;
        TextView chatMessage;
        TextView geekName;
        TextView applyPosition;
        TextView geekSalary;
        TextView geekLocation;
        TextView geekWorkYear;
        TextView geekDegree;
        View workLayout;
        View moreWork;
        TextView workCompanyName;
        View divider;
        TextView workCompanyPosition;
        TextView workCompanyTime;
        TextView workCompanyDetail;
        View eduLayout;
        View moreEducation;
        TextView educationSchool;
        TextView educationMajor;
        TextView educationDegree;
    }
}
