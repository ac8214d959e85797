/*
 * A group member bean that adds a selection flag and a weak link to the MemberAdapter listing it,
 * so the member can ask that adapter to redraw its own row. notifyMemberChanged does nothing until
 * referAdapter has stored a live adapter.
 */
package com.mitera.bradelia.module.group.bean;

import com.mitera.bradelia.module.group.adapter.MemberAdapter;

import java.lang.ref.WeakReference;

import net.bradelia.api.bean.ServerGroupMemberBean;

public class SelectableMember extends ServerGroupMemberBean {
    private static final long serialVersionUID = -3889900105869113920L;

    /**
     * Transient, so it is not serialized and reads back as false after deserialization.
     */
    public transient boolean isSelected;

    /**
     * Held weakly so that the member does not keep the adapter reachable.
     */
    private transient WeakReference<MemberAdapter> adapterWeakReference;

    public SelectableMember() {
    }

    public SelectableMember(long userId, int identity, String name, String avatarUrl, String company, String position, int certification, String prefix) {
        super();
        this.userId = userId;
        this.identity = identity;
        this.name = name;
        this.avatarUrl = avatarUrl;
        this.company = company;
        this.position = position;
        this.certification = certification;
        this.prefix = prefix;
    }

    public void referAdapter(MemberAdapter memberAdapter) {
        // An adapter that is already held and still reachable is kept. A later call with a
        // different adapter is ignored until the first one has been collected.
        if (adapterWeakReference == null || adapterWeakReference.get() == null) {
            adapterWeakReference = new WeakReference<>(memberAdapter);
        }
    }

    public void notifyMemberChanged() {
        if (adapterWeakReference != null) {
            MemberAdapter memberAdapter = adapterWeakReference.get();
            if (memberAdapter != null) {
                // The row is found by asking the adapter for this object's index.
                memberAdapter.notifyItemChanged(memberAdapter.indexOfMember(this));
            }
        }
    }

}
