/*
 * Backs a list of group contact rows on LBaseAdapter. getView forwards to getGroupView, which
 * reuses convert views through a tag-stored holder and binds each GroupInfoBean to a
 * GroupContactItemView. selectedType decides whether the row's action shows "加入" or no text. Both
 * branches report a click to the listener as onInfoChanged(group, 0).
 */
package com.mitera.bradelia.module.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.data.db.entry.GroupInfoBean;
import com.mitera.bradelia.module.group.chat.GroupInfoListener;
import com.mitera.bradelia.module.group.holder.GroupContactItemView;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.adapter.LBaseAdapter;

import java.util.List;

public class GroupContactAdapter extends LBaseAdapter {

    private GroupInfoListener listener;
    /**
     * Defaults to 0; only 1 and 2 show the join text. Changing it does not refresh rows that are
     * already drawn.
     */
    private int selectedType;

    public GroupContactAdapter(Context context, List<GroupInfoBean> list, GroupInfoListener listener) {
        super(context, list);
        this.listener = listener;
    }

    public void setSelectedType(int selectedType) {
        this.selectedType = selectedType;
    }

    @Override
    public View getView(int position, View convertView, Object item, LayoutInflater mInflater) {
        return getGroupView(position, convertView, (GroupInfoBean) item, mInflater);
    }

    public View getGroupView(int position, View convertView, final GroupInfoBean groupInfo, LayoutInflater mInflater) {
        GroupContactViewHolder holder = null;
        if (convertView == null) {
            // The holder is stored in the view's tag, so recycled rows skip the findViewById
            // lookups.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_group_chat_contact, null);
            holder = new GroupContactViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupContactViewHolder) convertView.getTag();
        }
        // A null item leaves a recycled row showing whatever it was last bound to.
        if (groupInfo != null) {
            bindGroupView(groupInfo, holder);
        }
        return convertView;
    }

    private void bindGroupView(final GroupInfoBean groupInfo, final GroupContactViewHolder holder) {
        holder.contactItem.setData(groupInfo);
        // Types 1 and 2 label the action "加入"; any other value clears the label.
        if (selectedType == 2 || selectedType == 1) {
            holder.contactItem.setGroupActionText("加入");
            holder.contactItem.setGroupActionClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onInfoChanged(groupInfo, 0);
                    }
                }
            });
        }else {
            // The text is cleared, but a click listener is still attached, and it reports the same
            // event as the join branch.
            holder.contactItem.setGroupActionText(null);
            // The listener is replaced on every bind, so a recycled row never reports the group it
            // showed before.
            holder.contactItem.setGroupActionClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onInfoChanged(groupInfo, 0);
                    }
                }
            });
        }
    }

    static class GroupContactViewHolder {
        View rootView;
        GroupContactItemView contactItem;
        MTextView typeTitle, viewAll;

        public GroupContactViewHolder(View rootView) {
            this.rootView = rootView;
            typeTitle = (MTextView) rootView.findViewById(R.id.tv_group_type_title);
            contactItem = (GroupContactItemView) rootView.findViewById(R.id.group_contact_item_view);
            viewAll = (MTextView) rootView.findViewById(R.id.tv_view_all);
        }
    }
}
