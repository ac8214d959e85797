/*
 * Keeps ContactExtraInfo rows per friend. Each row is keyed by the current account's UID and role,
 * read from UserManager when a method is called. save and delete both begin with query, so they
 * act on the row of the account that is active at that moment.
 */
package com.mitera.bradelia.data.db.dao;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.data.db.entry.ContactExtraInfo;
import com.zalsara.lbase.orm.db.assit.QueryBuilder;

import java.util.List;

/**
 * Extra data on a contact of the current account (the dangerous-contact hint).
 */
public class ContactExtraDao {

    public ContactExtraInfo query(long friendId) {
        QueryBuilder<ContactExtraInfo> qb = new QueryBuilder<>(ContactExtraInfo.class)
                .where("myId=? AND myRole=? AND friendId=?",
                        new Object[]{UserManager.getUID(), UserManager.getUserRole().get(), friendId});
        List<ContactExtraInfo> list = App.get().db().query(qb);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public void save(ContactExtraInfo bean) {
        // The lookup uses the current UID and role, not the bean's own myId and myRole fields.
        ContactExtraInfo stored = query(bean.friendId);
        if (stored != null) {
            // Taking the stored id points the save at the existing row of this friend.
            bean.id = stored.id;
        }
        App.get().db().save(bean);
    }

    public void delete(long friendId) {
        ContactExtraInfo stored = query(friendId);
        if (stored != null) {
            App.get().db().delete(stored);
        }
    }
}
