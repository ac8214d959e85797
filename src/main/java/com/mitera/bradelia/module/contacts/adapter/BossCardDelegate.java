/*
 * Holds the boss cards shown when the chat card adapter is in boss-card mode, and builds and binds
 * each card view. The adapter forwards data changes and view requests here. Cards are appended in
 * order and removed only from the front, so position 0 is always the top card. getView reuses a
 * recycled view when one is given and keeps its ViewHolder in the view tag. bindCard then refills
 * every field and reattaches the click handlers that report to the shared listener. Geek cards are
 * ignored.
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
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.module.contacts.entity.ChatCardBossBean;
import com.mitera.bradelia.module.contacts.entity.ChatCardGeekBean;

import java.util.ArrayList;
import java.util.List;

class BossCardDelegate implements CardDelegate {
    /**
     * Ordered queue of cards; position arguments index straight into it.
     */
    private List<ChatCardBossBean> bossCards = new ArrayList<>();

    private ChatCardAdapter.Listener listener;

    @Override
    public Object getItem(int position) {
        return getBossCard(position);
    }

    @Override
    public void addBossCards(List<ChatCardBossBean> bossCards) {
        // A null list is ignored. Otherwise cards go after the existing ones, so the current top
        // card stays on top.
        if (bossCards != null) {
            this.bossCards.addAll(bossCards);
        }
    }

    @Override
    public void addGeekCards(List<ChatCardGeekBean> geekCards) {
    }

    @Override
    public boolean removeTopCard() {
        if (!bossCards.isEmpty()) {
            // Removing index 0 moves each remaining card down one position. The return value tells
            // the adapter whether to refresh.
            bossCards.remove(0);
            return true;
        }
        return false;
    }

    @Override
    public int getCount() {
        return bossCards.size();
    }

    public ChatCardBossBean getBossCard(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to getCount() - 1.
        return bossCards.get(index);
    }

    @Override
    public View getView(LayoutInflater inflater, int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh view does its child lookups once and caches them in its tag. A recycled view
        // reuses that holder, so it must have been built by this delegate.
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
        return inflater.inflate(R.layout.item_fast_handle_chat_boss_card, parent, false);
    }

    /**
     * Looks up each child once, so binding does not repeat findViewById on every scroll.
     */
    private ViewHolder createHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.matchRatio = (TextView) convertView.findViewById(R.id.fast_handle_match_ratio);
        holder.laterView = convertView.findViewById(R.id.fast_handle_later);
        holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.fast_handle_avatar);
        holder.bossName = (TextView) convertView.findViewById(R.id.fast_handle_boss_name);
        holder.chatMessage = (TextView) convertView.findViewById(R.id.fast_handle_chat_message);
        holder.positionName = (TextView) convertView.findViewById(R.id.fast_handle_position_name);
        holder.positionSalary = (TextView) convertView.findViewById(R.id.fast_handle_position_salary);
        holder.companyName = (TextView) convertView.findViewById(R.id.fast_handle_company_name);
        holder.divider = convertView.findViewById(R.id.fast_handle_divider);
        holder.companyScale = (TextView) convertView.findViewById(R.id.fast_handle_company_scale);
        holder.location = (TextView) convertView.findViewById(R.id.fast_handle_location);
        holder.workYear = (TextView) convertView.findViewById(R.id.fast_handle_work_year);
        holder.degree = (TextView) convertView.findViewById(R.id.fast_handle_degree);
        holder.keywords = (TextView) convertView.findViewById(R.id.fast_handle_keywords);
        holder.workCompanyDetail = (TextView) convertView.findViewById(R.id.fast_handle_work_company_detail);
        return holder;
    }

    private void bindCard(ViewHolder holder, int position) {
        final ChatCardBossBean bossCard = getBossCard(position);
        ViewUtils.loadAvatar(holder.avatar, bossCard.headImg, bossCard.tinyUrl);
        // Joins name and title with a middle dot; for example, name A and title B give "A·B".
        holder.bossName.setText(bossCard.name + "·" + bossCard.title);
        holder.chatMessage.setText(bossCard.lastChatMessage);
        holder.companyName.setText(bossCard.brandName);
        holder.companyScale.setText(bossCard.stageName);
        holder.location.setText(bossCard.locationName);
        holder.workYear.setText(bossCard.experienceName);
        holder.degree.setText(bossCard.degreeName);
        holder.workCompanyDetail.setText(bossCard.postDescription);
        holder.positionName.setText(bossCard.positionName);
        holder.positionSalary.setText(bossCard.salaryName);
        // Both branches set visibility because a recycled view still carries what the previous
        // card left. The divider shows only when a stage name exists.
        if (TextUtils.isEmpty(bossCard.stageName)) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        // The not-answered marker uses the matchRatio view and is shown only when the card asks
        // for it.
        if (bossCard.isNeedShowNotAnswer()) {
            holder.matchRatio.setVisibility(View.VISIBLE);
        } else {
            holder.matchRatio.setVisibility(View.GONE);
        }


        // Keywords are shown only when present; otherwise the view is GONE, so it takes no space.
        if (!TextUtils.isEmpty(bossCard.lureKeywords)) {
            holder.keywords.setVisibility(View.VISIBLE);
            holder.keywords.setText(bossCard.lureKeywords);
        } else {
            holder.keywords.setVisibility(View.GONE);
        }

        // Handlers are replaced on each bind and capture this bind's bossCard, so a recycled view
        // reports the card it now shows. The listener is read at click time, so one set later
        // still takes effect.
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
                    // Passes the boss user id, with the job id as the second argument.
                    listener.onChatClick(bossCard.userId, bossCard.jobId);
                }
            }
        });
    }

    /**
     * Cached child views of one inflated boss card, stored in the card's tag.
     */
    private static class ViewHolder {
        TextView matchRatio;
        View laterView;
        SimpleDraweeView avatar;
        TextView bossName;
        TextView chatMessage;
        TextView positionName;
        TextView positionSalary;
        TextView companyName;
        View divider;
        TextView companyScale;
        TextView location;
        TextView workYear;
        TextView degree;
        TextView keywords;
        TextView workCompanyDetail;
    }
}
