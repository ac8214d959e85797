/*
 * Updates the user's hotJobIds string in place and never saves the user. It splits the string with
 * ImageUtils.splitToSet and keeps up to ten ids in the set's iteration order. It inserts the given
 * job's id first and joins the list back. When ten ids are already present, the tenth is appended
 * to otherJobIds before the insert.
 */
package com.mitera.bradelia.module.my.activity.boss.hotjobs;

import android.support.annotation.NonNull;

import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.main.entity.JobBean;
import com.mitera.bradelia.utils.ImageUtils;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class HotJobIdsUpdater {
    private UserBean user;

    public HotJobIdsUpdater(@NonNull UserBean user) {
        this.user = user;
    }

    // Puts the job id at the front of at most 10 hot job ids; an id pushed out moves to otherJobIds.
    public void updateHotJobIds(JobBean job) {
        // The @NonNull annotation is not enforced, so a null user or job leaves everything
        // unchanged.
        if (user == null || job == null) {
            return;
        }
        String ids = user.hotJobIds;
        if (!LText.empty(ids)) {
            // Passing through a Set drops repeated ids; the kept order depends on the set
            // splitToSet returns. The new id is not checked against it, so it can appear twice.
            Set<String> set = ImageUtils.splitToSet(ids);
            List<String> list = new ArrayList<>(10);
            String id;
            for (Iterator<String> iter = set.iterator(); iter.hasNext(); ) {
                id = iter.next();
                list.add(id);
                // Ids beyond the tenth are simply dropped from hotJobIds; they are not moved to
                // otherJobIds.
                if (LList.getCount(list) >= 10) {
                    break;
                }
            }

            int count = LList.getCount(list);
            // Example: three stored ids become four, with the new id first. A non-empty string
            // that yields no ids gives count 0, so neither branch runs and hotJobIds becomes the
            // join of an empty list.
            if (count > 0 && count < 10) {
                LList.addElement(list, String.valueOf(job.id), 0);
            } else if (count == 10) {
                String thelast = LList.getElement(list, count - 1);
                if (LText.empty(user.otherJobIds)) {
                    user.otherJobIds = thelast;
                } else {
                    // Example: otherJobIds "5" plus "9" gives "5#&#9", and "5#&#" gives the same,
                    // so no empty entry is created.
                    if (user.otherJobIds.endsWith("#&#")) {
                        user.otherJobIds += thelast;
                    } else {
                        user.otherJobIds += "#&#" + thelast;
                    }
                }
                // The last id is removed before inserting, so the list stays at ten.
                LList.delElement(list, count - 1);
                LList.addElement(list, String.valueOf(job.id), 0);
            }
            user.hotJobIds = ImageUtils.joinList(list);
        } else {
            // With no stored ids, the new id becomes the only entry.
            user.hotJobIds = String.valueOf(job.id);
        }
    }
}
