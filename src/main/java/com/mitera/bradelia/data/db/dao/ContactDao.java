/*
 * Reads and writes ContactBean rows in the app database, keyed by owner account (myId), its role
 * (myRole) and friendId. Each query builds a where clause with placeholders bound to those values.
 * saveContact first copies the id of any stored row with the same key onto the bean before saving.
 * Every update, add and persist method goes through saveContact.
 */
package com.mitera.bradelia.data.db.dao;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.zalsara.lbase.orm.db.assit.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts table: one row per (myId, myRole, friendId). Writes come from AnalyticsDbThread.
 */
public class ContactDao {

    public List<ContactBean> queryByRole(long myId, int myRole) {
        QueryBuilder<ContactBean> qb = new QueryBuilder<>(ContactBean.class)
                .where("myId=? AND myRole=?", new Object[]{myId, myRole});
        List<ContactBean> list = App.get().db().query(qb);
        // A null result from the database becomes an empty list, so callers such as ContactCache
        // can wrap or iterate it without a check.
        return list != null ? list : new ArrayList<ContactBean>();
    }

    /** The contacts of the current account in the given role. */
    public List<ContactBean> queryByRole(int myRole) {
        return queryByRole(UserManager.getUID(), myRole);
    }

    public long countByRole(int myRole) {
        // Counts by loading every row of the role for the current UID and taking the list's size.
        return queryByRole(myRole).size();
    }

    public ContactBean query(long myId, int myRole, long friendId) {
        QueryBuilder<ContactBean> qb = new QueryBuilder<>(ContactBean.class)
                .where("myId=? AND myRole=? AND friendId=?", new Object[]{myId, myRole, friendId});
        List<ContactBean> list = App.get().db().query(qb);
        // If several rows match, the first one returned wins; no match gives null.
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /** Inserts the contact, or replaces the stored row of the same friend. */
    public long saveContact(ContactBean bean) {
        // && binds tighter than ||, so this rejects a null bean, or a bean whose friendId is 0 or
        // less and that is not a group. A group with friendId 0 and type 1 still passes. The
        // return value 0 means nothing was saved.
        if (bean == null || bean.friendId <= 0 && !bean.isGroup()) {
            return 0;
        }
        // The lookup runs only when the bean has no id yet; a bean with a positive id is saved as
        // it is.
        if (bean.id <= 0) {
            ContactBean stored = query(bean.myId, bean.myRole, bean.friendId);
            if (stored != null) {
                bean.id = stored.id;
            }
        }
        App.get().db().save(bean);
        // Gives the bean's id after the save, which is the stored row's id when the lookup found
        // one.
        return bean.id;
    }

    public long addContact(ContactBean bean, int myRole) {
        bean.myRole = myRole;
        return saveContact(bean);
    }

    public void removeContact(ContactBean bean) {
        // A bean with a positive id is deleted directly; otherwise the stored row with the same
        // key is looked up, and nothing happens if there is none.
        ContactBean stored = bean.id > 0 ? bean : query(bean.myId, bean.myRole, bean.friendId);
        if (stored != null) {
            App.get().db().delete(stored);
        }
    }

    public void updateContactState(ContactBean bean) {
        saveContact(bean);
    }

    public void updateStatus(ContactBean bean) {
        saveContact(bean);
    }

    public void updateLabel(ContactBean bean) {
        saveContact(bean);
    }

    public void updateMark(ContactBean bean) {
        saveContact(bean);
    }

    public void updateTag(ContactBean bean) {
        saveContact(bean);
    }

    public void updateHidden(ContactBean bean) {
        saveContact(bean);
    }

    public void updateExtra(ContactBean bean) {
        saveContact(bean);
    }

    public void persistContact(ContactBean bean) {
        saveContact(bean);
    }

    public void setLastChatMessageId(ContactBean bean, long lastChatClientMessageId) {
        // The field is set on the given bean and then the whole bean is saved, so all its other
        // fields are written as well.
        bean.lastChatClientMessageId = lastChatClientMessageId;
        saveContact(bean);
    }
}
