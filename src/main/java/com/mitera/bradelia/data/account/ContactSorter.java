/*
 * Sorts contacts newest first, in place, and returns the same list; the key is the last chat time,
 * or the update time when the last chat time is not positive.
 */
package com.mitera.bradelia.data.account;

import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.utils.SortUtils;

import java.util.Comparator;
import java.util.List;

public final class ContactSorter {

    public static List<ContactBean> sortContacts(List<ContactBean> orgContacts) {
        if (null != orgContacts) {
            for (ContactBean contact : orgContacts) {
                // Each non-null contact gets its sort key written into compareSort, so the entries
                // are modified as well as reordered.
                if (contact != null)
                    contact.compareSort = contact.lastChatTime > 0 ? contact.lastChatTime : contact.updateTime;
            }
            //按时间排序
            SortUtils.sort(orgContacts, new Comparator<ContactBean>() {
                @Override
                public int compare(ContactBean o1, ContactBean o2) {
                    return compareByTime(o1, o2);
                }

                public int compareByTime(ContactBean o1, ContactBean o2) {
                    long diff = o1.compareSort - o2.compareSort;
                    // Descending order. For keys 500 and 300, diff is 200 and the result is -1, so
                    // the 500 contact comes first. The sign is mapped to -1/1/0 rather than cast
                    // to int.
                    return diff > 0 ? -1 : (diff < 0 ? 1 : 0);
                }
            });
        }
        return orgContacts;
    }
}
