/*
 * Lists group members in a RecyclerView with a single row type. setMembers copies the given
 * members into the adapter's own list. Each bind looks up admin status through GroupAdminChecker
 * using the member's groupId, then passes both to the row view. Each bind also wires click and
 * long click to an optional listener.
 */
package com.mitera.bradelia.module.group.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitera.bradelia.R;
import com.mitera.bradelia.data.db.entry.GroupMemberBean;
import com.mitera.bradelia.module.group.chat2.GroupAdminChecker;
import com.mitera.bradelia.module.group.holder.GroupMemberItemView;
import com.zalsara.lbase.util.LList;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberListAdapter extends RecyclerView.Adapter {

    private OnMemberClickListener listener;

    public interface OnMemberClickListener {
        void onMemberClick(GroupMemberBean member);

        /**
         * Returning true consumes the long press.
         */
        boolean onMemberLongClick(GroupMemberBean member);
    }

    private List<GroupMemberBean> members = new ArrayList<>();
    private Activity activity;

    public GroupMemberListAdapter(Activity activity, List<GroupMemberBean> members) {
        super();
        this.activity = activity;
        setMembers(members);
    }

    public void setOnMemberClickListener(OnMemberClickListener listener) {
        this.listener = listener;
    }

    /**
     * Copies into the internal list, and a null or empty argument leaves it empty. There is no
     * notify call, so the caller must refresh the view after a later change.
     */
    public void setMembers(List<GroupMemberBean> members) {
        this.members.clear();
        if (!LList.isEmpty(members)) {
            this.members.addAll(members);
        }
    }

    public MemberViewHolder createMemberViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity)
                .inflate(R.layout.item_group_chat_member, parent, false);
        MemberViewHolder holder = new MemberViewHolder(itemView);
        return holder;
    }

    public void bindMemberViewHolder(final MemberViewHolder holder, int pos) {
        // The position must be inside the list, because member is used without a null check on the
        // next line.
        final GroupMemberBean member = getMember(pos);
        boolean admin = GroupAdminChecker.isAdminMember(member.groupId, member);
        holder.itemView.bind(member, admin);
        // `holder.itemView` here is the holder's own GroupMemberItemView field, not the ViewHolder
        // root. The listeners are set again on each bind so they hold the current member.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMemberClick(member);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // With no listener set, the long press is not consumed.
                return listener != null && listener.onMemberLongClick(member);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMemberViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMemberViewHolder((MemberViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return LList.getCount(members);
    }

    public GroupMemberBean getMember(int pos) {
        return LList.getElement(members, pos);
    }

    static class MemberViewHolder extends RecyclerView.ViewHolder {
        GroupMemberItemView itemView;

        MemberViewHolder(View v) {
            super(v);
            // This field hides RecyclerView.ViewHolder.itemView; it refers to the inner view found
            // by id.
            itemView = (GroupMemberItemView) v.findViewById(R.id.group_member_item_view);
        }
    }
}
