/*
 * Shows one member's group card as a RecyclerView list. updateData turns a member-info response
 * into card beans through GroupUserCardBuilder, and each bean carries its own viewType.
 * onCreateViewHolder maps that type to a layout and holder, and onBindViewHolder binds only when
 * the type, the holder class and the bean class all agree. updateData does not notify the adapter,
 * so after a later update the caller must refresh the list itself.
 */
package com.mitera.bradelia.module.group.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.EmptyViewHolder;
import com.mitera.bradelia.module.group.bean.GroupUserCardBaseBean;
import com.mitera.bradelia.module.group.bean.GroupUserCardInfo;
import com.mitera.bradelia.module.group.bean.GroupUserCardIntro;
import com.mitera.bradelia.module.group.bean.GroupUserCardPostJob;
import com.mitera.bradelia.module.group.chat2.GroupUserCardBuilder;
import com.mitera.bradelia.module.group.holder.UserCardInfoViewHolder;
import com.mitera.bradelia.module.group.holder.UserCardIntroViewHolder;
import com.mitera.bradelia.module.group.holder.UserCardPostJobTitleViewHolder;
import com.mitera.bradelia.module.group.holder.UserCardPostJobViewHolder;
import com.mitera.bradelia.module.resume.holder.LoadingViewHolder;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.Scale;

import java.util.ArrayList;
import java.util.List;

import net.bradelia.api.GetGroupMemberInfoResponse;

public class GroupChatUserCardAdapter extends RecyclerView.Adapter {

    private Activity activity;

    /**
     * Final, and cleared and refilled in place by updateData.
     */
    private final List<GroupUserCardBaseBean> items = new ArrayList<>();

    public GroupChatUserCardAdapter(Activity activity, GetGroupMemberInfoResponse response,
                                    int pageType) {
        super();
        this.activity = activity;
        // Items are filled before the adapter is attached, so the first layout already has data.
        updateData(response, pageType);
    }

    public void updateData(GetGroupMemberInfoResponse response, int pageType) {
        // Cleared first, so a null response or an empty build result leaves the list empty.
        items.clear();
        if (response != null) {
            List<GroupUserCardBaseBean> cards = GroupUserCardBuilder
                    .buildCardItems(response.member, response.jobs, pageType);
            if (!LList.isNull(cards)) {
                items.addAll(cards);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Types 0 to 3 are card rows, 99 is a loading row, and 100 is a 50dp blank spacer. Any
        // other type, including the 101 fallback, gets a bare zero-size View.
        if (viewType == 0) {
            View itemView = LayoutInflater.from(activity)
                    .inflate(R.layout.item_group_chat_user_card_info, parent, false);
            holder = new UserCardInfoViewHolder(itemView);
        } else if (viewType == 1) {
            View itemView = LayoutInflater.from(activity)
                    .inflate(R.layout.item_group_chat_user_card_introduction, parent, false);
            holder = new UserCardIntroViewHolder(itemView);
        } else if (viewType == 2) {
            View itemView = LayoutInflater.from(activity)
                    .inflate(R.layout.item_group_chat_user_card_post_job_title, parent, false);
            // Type 2, like type 99, has no branch in onBindViewHolder, so these rows show their
            // layouts exactly as inflated.
            holder = new UserCardPostJobTitleViewHolder(itemView);
        } else if (viewType == 3) {
            View itemView = LayoutInflater.from(activity)
                    .inflate(R.layout.item_group_chat_user_card_post_job, parent, false);
            holder = new UserCardPostJobViewHolder(itemView);
        } else if (viewType == 99) {
            View itemView = LayoutInflater.from(activity)
                    .inflate(R.layout.item_detail_loading_view, parent, false);
            holder = new LoadingViewHolder(itemView);
        } else if (viewType == 100) {
            View itemView = new View(activity);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, Scale.dip2px(activity, 50)));
            holder = new EmptyViewHolder(itemView);
        } else {
            View itemView = new View(activity);
            holder = new EmptyViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        GroupUserCardBaseBean item = getItem(position);
        // All three checks must pass, so a bean whose class does not match its declared type is
        // never cast and its row stays unbound.
        if (viewType == 0 &&
                holder instanceof UserCardInfoViewHolder &&
                item instanceof GroupUserCardInfo) {
            ((UserCardInfoViewHolder) holder).bind((GroupUserCardInfo) item);
        } else if (viewType == 1 &&
                holder instanceof UserCardIntroViewHolder &&
                item instanceof GroupUserCardIntro) {
            ((UserCardIntroViewHolder) holder).bind((GroupUserCardIntro) item);
        } else if (viewType == 3 &&
                holder instanceof UserCardPostJobViewHolder &&
                item instanceof GroupUserCardPostJob) {
            ((UserCardPostJobViewHolder) holder).bind((GroupUserCardPostJob) item);
        }
    }

    private GroupUserCardBaseBean getItem(int pos) {
        return LList.getElement(items, pos);
    }

    @Override
    public int getItemViewType(int position) {
        GroupUserCardBaseBean bean = getItem(position);
        // When no bean is found at the position, 101 routes creation to the final else branch and
        // binding to none.
        return bean != null ? bean.viewType : 101;
    }

    @Override
    public int getItemCount() {
        return LList.getCount(items);
    }
}
