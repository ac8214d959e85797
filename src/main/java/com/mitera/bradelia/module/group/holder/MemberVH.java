/*
 * Base holder for selectable member rows. Its click handler toggles SelectableMember.isSelected
 * and lets the adapter's listener accept or veto the change; subclasses only implement bind.
 */
package com.mitera.bradelia.module.group.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mitera.bradelia.module.group.adapter.MemberAdapter;
import com.mitera.bradelia.module.group.bean.SelectableMember;
import com.mitera.bradelia.module.group.listener.OnMemberSelectedChangeListener;
import com.zalsara.lbase.util.L;

public abstract class MemberVH extends RecyclerView.ViewHolder {
    public MemberVH(final MemberAdapter adapter, View itemView) {
        super(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it matches the row's current place in the
                // adapter; a null member means there is nothing to toggle.
                SelectableMember member = adapter.getMember(getAdapterPosition());
                if (member == null) return;
                OnMemberSelectedChangeListener listener = adapter.getOnMemberSelectedChangeListener();
                // Without a listener the selection never changes; the click is only logged.
                if (listener == null) {
                    L.d("MemberVH", "没有设置OnMemberSelectedChangeListener监听器");
                } else {
                    // The flag is flipped before the listener is asked, so the listener sees the
                    // proposed new state. A true return keeps the change and redraws the row; a
                    // false return flips it back without a redraw.
                    member.isSelected = !member.isSelected;
                    if (listener.onMemberSelectedChanged(member)) {
                        adapter.notifyItemChanged(getAdapterPosition());
                    } else {
                        // the listener rejected the change, so restore the previous state
                        member.isSelected = !member.isSelected;
                    }
                }
            }
        });
    }

    public abstract void bind(SelectableMember member);

}
