/*
 * Callback for changed group info together with the user's role, and for count changes.
 */
package com.mitera.bradelia.module.group.chat;

import com.mitera.bradelia.data.db.entry.GroupInfoBean;

public interface GroupInfoListener {
    void onInfoChanged(GroupInfoBean info, int groupUserRole);

    void onCountChanged(int count);
}
