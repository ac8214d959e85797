package com.mitera.bradelia.module.group.listener;

import com.mitera.bradelia.module.group.bean.SelectableMember;

public interface OnMemberSelectedChangeListener {

    /**
     * The member's isSelected already holds the proposed state.
     *
     * @return false to refuse the change
     */
    boolean onMemberSelectedChanged(SelectableMember member);
}
