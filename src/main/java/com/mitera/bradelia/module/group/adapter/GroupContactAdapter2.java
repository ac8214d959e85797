/*
 * Shows invitation groups followed by interest groups as one scrolling list, with both sections
 * held in adapter-owned lists. setData copies the caller's lists and "more" flags. getItemViewType
 * maps a position to section 0 or 1, or to 2 when it falls outside both, and getGroup uses that to
 * index into the right list. getView reuses or inflates a row holder and hands it to bindItem.
 * bindItem shows a section title on the first row of each section and a "view all" link on a
 * section's last row when more exist, and routes clicks to the GroupInfoListener.
 */
package com.mitera.bradelia.module.group.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mitera.bradelia.R;
import com.mitera.bradelia.data.db.entry.GroupInfoBean;
import com.mitera.bradelia.module.group.chat.GroupInfoListener;
import com.mitera.bradelia.module.group.holder.GroupContactItemView;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LList;

import java.util.ArrayList;
import java.util.List;

public class GroupContactAdapter2 extends BaseAdapter {

    /**
     * Adapter-owned copies: changes to the caller's lists show only after setData is called again.
     */
    private List<GroupInfoBean> invitations = new ArrayList<GroupInfoBean>();
    private List<GroupInfoBean> interests = new ArrayList<GroupInfoBean>();
    private Activity activity;
    private boolean hasMoreInvitations;
    private boolean hasMoreInterests;
    private GroupInfoListener listener;

    public GroupContactAdapter2(
            Activity activity,
            List<GroupInfoBean> invitations,
            boolean hasMoreInvitations,
            List<GroupInfoBean> interests,
            boolean hasMoreInterests
            , GroupInfoListener listener
    ) {
        this.activity = activity;
        // setData does not call notifyDataSetChanged, so a caller that replaces data on a
        // displayed adapter must refresh it itself.
        setData(invitations, hasMoreInvitations, interests, hasMoreInterests);
        this.listener = listener;
    }

    /**
     * Clears both sections before refilling, so a list that LList.isNull reports leaves its
     * section empty instead of keeping old rows.
     */
    public void setData(List<GroupInfoBean> invitations,
                        boolean hasMoreInvitations,
                        List<GroupInfoBean> interests,
                        boolean hasMoreInterests) {
        this.invitations.clear();
        if (!LList.isNull(invitations)) {
            this.invitations.addAll(invitations);
        }
        this.interests.clear();
        if (!LList.isNull(interests)) {
            this.interests.addAll(interests);
        }
        this.hasMoreInvitations = hasMoreInvitations;
        this.hasMoreInterests = hasMoreInterests;
    }

    @Override
    public int getCount() {
        // Titles and "view all" links live inside each row's layout, so the count is just the two
        // sections added together.
        int invitationsCount = LList.getCount(invitations);
        int interestsCount = LList.getCount(interests);
        return invitationsCount + interestsCount;
    }

    @Override
    public Object getItem(int position) {
        return getGroup(position);
    }

    /**
     * With 3 invitations and 2 interests, position 4 is type 1 and reads interests index 4 - 3 =
     * 1; a type 2 position matches no case and returns null.
     */
    public GroupInfoBean getGroup(int position) {
        GroupInfoBean group = null;
        switch (getItemViewType(position)) {
            case 0:
                group = LList.getElement(invitations, position);
                break;
            case 1:
                group = LList.getElement(interests, position - LList.getCount(invitations));
                break;
        }
        return group;
    }

    @Override
    public int getItemViewType(int position) {
        int itemViewType;
        int invitationsCount = LList.getCount(invitations);
        if (position >= 0 && position < invitationsCount) {
            itemViewType = 0;
        } else if (position >= invitationsCount && position < invitationsCount + LList.getCount(interests)) {
            itemViewType = 1;
        } else {
            itemViewType = 2;
        }
        return itemViewType;
    }

    @Override
    public int getViewTypeCount() {
        // Three types, so out-of-range rows get their own recycling pool apart from the two
        // sections.
        return 3;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        ContactViewHolder contactViewHolder;
        if (contentView == null) {
            // Inflated without a parent, so the layout's root layout parameters are not applied.
            contentView = LayoutInflater.from(activity).inflate(R.layout.item_group_chat_contact, null);
            contactViewHolder = new ContactViewHolder(contentView);
            contentView.setTag(contactViewHolder);

        } else {
            contactViewHolder = (ContactViewHolder) contentView.getTag();
        }

        GroupInfoBean group = getGroup(position);
        if (group != null) {
            bindItem(group, contactViewHolder, position);
        } else {
            contentView = new View(activity);
        }
        return contentView;
    }

    private void bindItem(final GroupInfoBean group, ContactViewHolder contactViewHolder, int position) {

        // Each branch sets the title's visibility, because recycled rows keep the previous state.
        // With 3 invitations, position 0 gets the invitation title and position 3 the interest
        // title; with no invitations, position 0 is type 1 and equals the count 0, so it gets the
        // interest title.
        final int type = getItemViewType(position);
        if(type == 0 && position == 0) {
            contactViewHolder.titleView.setVisibility(View.VISIBLE);
            contactViewHolder.titleView.setText(activity.getString(R.string.string_group_chat_contact_invitation_list));
        } else if (type == 1 && position == LList.getCount(invitations)) {
            contactViewHolder.titleView.setVisibility(View.VISIBLE);
            contactViewHolder.titleView.setText(activity.getString(R.string.string_group_chat_contact_interest_list));
        } else {
            contactViewHolder.titleView.setVisibility(View.GONE);
        }

        // The invitation link sits on row count - 1 and the interest link on the last row overall;
        // clicking reports 1 or 2 through onCountChanged.
        if (type == 0 && position == LList.getCount(invitations) - 1 && hasMoreInvitations) {
            contactViewHolder.viewAllView.setVisibility(View.VISIBLE);
            contactViewHolder.viewAllView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCountChanged(1);
                    }
                }
            });
        } else if (type == 1 && position == getCount() - 1 && hasMoreInterests) {
            contactViewHolder.viewAllView.setVisibility(View.VISIBLE);
            contactViewHolder.viewAllView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCountChanged(2);
                    }
                }
            });
        } else {
            contactViewHolder.viewAllView.setVisibility(View.GONE);
        }

        // The action label is fixed and the same for both sections.
        contactViewHolder.itemView.setData(group);
        contactViewHolder.itemView.setGroupActionText("加入");
        contactViewHolder.itemView.setGroupActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type is captured when the row is bound, so the click reports the section the row
                // showed then.
                boolean isInterest = type == 1;
                boolean isInvitation = type == 0;

                // 1 = invitation list, 2 = interest list, 0 = other
                int groupType = 0;
                if(isInterest) {
                    groupType = 2;
                } else if(isInvitation) {
                    groupType = 1;
                }

                if(listener != null) {
                    listener.onInfoChanged(group, groupType);
                }
            }
        });

    }

    /**
     * Caches the three child views looked up once per inflated row.
     */
    static class ContactViewHolder {

        MTextView titleView;
        GroupContactItemView itemView;
        MTextView viewAllView;

        public ContactViewHolder(View convertView) {
            titleView = (MTextView) convertView.findViewById(R.id.tv_group_type_title);
            itemView = (GroupContactItemView) convertView.findViewById(R.id.group_contact_item_view);
            viewAllView = (MTextView) convertView.findViewById(R.id.tv_view_all);
        }
    }
}
