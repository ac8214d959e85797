/*
 * Builds the sorted list of visible contacts that can be handled quickly. It takes
 * ContactManager's visible contacts, keeps each non-null one whose isCanFastHandler returns true,
 * and hands the result to ContactSorter for ordering.
 */
package com.mitera.bradelia.module.contacts.protocol;

import com.mitera.bradelia.data.account.ContactManager;
import com.mitera.bradelia.data.account.ContactSorter;
import com.mitera.bradelia.data.db.entry.ContactBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选出可以快速处理的会话
 */
public class FastHandleContacts {
    public static List<ContactBean> getFastHandleContacts() {
        List<ContactBean> contactBeanList = ContactManager.getInstance().getVisibleContacts();
        List<ContactBean> fastHandleContacts = filterFastHandleable(contactBeanList);
        return ContactSorter.sortContacts(fastHandleContacts);
    }

    /**
     * Always returns a new list. A null input yields an empty list rather than null, and null
     * entries are skipped.
     */
    private static List<ContactBean> filterFastHandleable(List<ContactBean> contactBeans) {
        List<ContactBean> fastHandleContacts = new ArrayList<ContactBean>();
        if (contactBeans == null) {
            return fastHandleContacts;
        }

        for (ContactBean contactBean : contactBeans) {
            if (contactBean == null) {
                continue;
            }
            if (contactBean.isCanFastHandler()) {
                fastHandleContacts.add(contactBean);
            }
        }
        return fastHandleContacts;
    }


}
