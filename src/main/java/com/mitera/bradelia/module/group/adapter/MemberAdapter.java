/*
 * Serves as an abstract base for lists of selectable members, where subclasses supply row holders
 * through onCreateItemViewHolder. setMembers keeps only non-null members with a positive userId,
 * notifies the adapter, and shows exactly one of emptyView or contentView. Binding links each
 * member back to this adapter through referAdapter before the holder binds it. The presenter is
 * also returned as the selection-change listener.
 */
package com.mitera.bradelia.module.group.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitera.bradelia.module.group.bean.SelectableMember;
import com.mitera.bradelia.module.group.holder.MemberVH;
import com.mitera.bradelia.module.group.listener.OnMemberSelectedChangeListener;
import com.mitera.bradelia.module.group.presenter.MemberPresenter;

import java.util.ArrayList;
import java.util.List;

public abstract class MemberAdapter<VH extends MemberVH> extends RecyclerView.Adapter {

    private final List<SelectableMember> members = new ArrayList<>();

    private final View emptyView, contentView;
    private final LayoutInflater inflater;

    private final MemberPresenter presenter;

    public MemberAdapter(@NonNull View emptyView, @NonNull View contentView, MemberPresenter presenter) {
        this.emptyView = emptyView;
        this.contentView = contentView;
        this.presenter = presenter;
        // The inflater is taken from emptyView's context, so emptyView must be non-null when the
        // adapter is built.
        this.inflater = LayoutInflater.from(this.emptyView.getContext());
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public MemberPresenter getPresenter() {
        return presenter;
    }

    public OnMemberSelectedChangeListener getOnMemberSelectedChangeListener() {
        // Returns the presenter itself, so MemberPresenter must implement
        // OnMemberSelectedChangeListener.
        return presenter;
    }

    /**
     * Uses SelectableMember's equals and returns -1 when the member is absent.
     */
    public int indexOfMember(SelectableMember member) {
        return members.indexOf(member);
    }

    public void setMembers(@Nullable List<SelectableMember> members) {
        this.members.clear();
        if (members != null && members.size() > 0) {
            for (SelectableMember member : members) {
                // Entries that are null or have a userId of 0 or below, such as -1, are dropped.
                if (member == null || member.userId <= 0) {
                    continue;
                }
                this.members.add(member);
            }
        }
        notifyDataSetChanged();

        // Both views are toggled from the filtered count, so exactly one is visible; a list of
        // only invalid members shows the empty view.
        emptyView.setVisibility(getItemCount() > 0 ? View.GONE : View.VISIBLE);
        contentView.setVisibility(getItemCount() <= 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMemberViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The unchecked cast holds because every holder comes from onCreateItemViewHolder, which
        // returns VH.
        bindViewHolder((VH)holder, position);
    }

    public VH createMemberViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }

    public void bindViewHolder(VH holder, int pos) {
        SelectableMember member = getMember(pos);
        if (member != null) {
            // The back-reference to this adapter is set again on every bind, before the holder
            // renders the member.
            member.referAdapter(this);
            holder.bind(member);
        }
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    @Nullable
    public SelectableMember getMember(int pos) {
        // Out-of-range positions return null, and bindViewHolder then skips the row.
        return (pos > -1 && pos < getItemCount()) ? members.get(pos) : null;
    }

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

}
