package com.mitera.bradelia.data.account.task;

import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.data.db.dao.ContactDao;
import com.mitera.bradelia.data.db.dao.DaoProvider;
import com.mitera.bradelia.data.db.entry.ContactBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts of the current account in its current role, in memory. Loaded from ContactDao on
 * first use and again after reload(); ContactManager changes it first and stores afterwards.
 */
public class ContactCache {
    private static final ContactCache instance = new ContactCache();

    private List<ContactBean> contacts;
    private long loadedUid = -1;
    private int loadedRole = -1;

    public static ContactCache getInstance() {
        return instance;
    }

    private synchronized List<ContactBean> contacts() {
        long uid = UserManager.getUID();
        int role = UserManager.getUserRole().get();
        if (contacts == null || uid != loadedUid || role != loadedRole) {
            contacts = new ArrayList<>(DaoProvider.get(ContactDao.class).queryByRole(uid, role));
            loadedUid = uid;
            loadedRole = role;
        }
        return contacts;
    }

    /** A copy of the contacts, so that callers may iterate while the cache changes. */
    public synchronized List<ContactBean> getContactList() {
        return new ArrayList<>(contacts());
    }

    public synchronized ContactBean getContact(long friendId, int role) {
        if (role != UserManager.getUserRole().get()) {
            return DaoProvider.get(ContactDao.class).query(UserManager.getUID(), role, friendId);
        }
        for (ContactBean bean : contacts()) {
            if (bean.friendId == friendId) {
                return bean;
            }
        }
        return null;
    }

    public synchronized void clear() {
        contacts = null;
    }

    public void reload() {
        clear();
        contacts();
    }

    public void reloadAll() {
        reload();
    }

    /** Puts the contact in place of the cached one of the same friend, or adds it. */
    public synchronized void update(ContactBean bean) {
        if (bean.myRole != UserManager.getUserRole().get() || bean.myId != UserManager.getUID()) {
            return;
        }
        List<ContactBean> list = contacts();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).friendId == bean.friendId) {
                list.set(i, bean);
                return;
            }
        }
        list.add(bean);
    }

    public synchronized long add(ContactBean bean, int myRole) {
        bean.myRole = myRole;
        if (bean.myId <= 0) {
            bean.myId = UserManager.getUID();
        }
        update(bean);
        return bean.friendId;
    }

    /**
     * Puts the server's data of a contact in place of the cached one; what the chat counted here
     * (unread messages, the stage, the last message) stays.
     */
    public synchronized void updateToMyRole(ContactBean bean, int role) {
        ContactBean cached = role == UserManager.getUserRole().get() ? getContact(bean.friendId, role) : null;
        if (cached != null && cached != bean) {
            bean.noneReadCount = cached.noneReadCount;
            bean.fridendStage = cached.fridendStage;
            bean.switch1 = cached.switch1;
            bean.lastChatTime = cached.lastChatTime;
            bean.lastChatText = cached.lastChatText;
            bean.lastChatStatus = cached.lastChatStatus;
            bean.lastChatClientMessageId = cached.lastChatClientMessageId;
        }
        add(bean, role);
    }

    public synchronized void delete(ContactBean bean) {
        List<ContactBean> list = contacts();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).friendId == bean.friendId) {
                list.remove(i);
            }
        }
    }

    public void updateStatus(ContactBean bean) {
        update(bean);
    }

    public void updateLabel(ContactBean bean) {
        update(bean);
    }

    public void updateMark(ContactBean bean) {
        update(bean);
    }

    public void updateTag(ContactBean bean) {
        update(bean);
    }

    public void updateHidden(ContactBean bean) {
        update(bean);
    }

    public void persist(ContactBean bean) {
        update(bean);
    }

    public synchronized void updateLastChatClientMessageId(ContactBean bean, long lastChatClientMessageId) {
        ContactBean cached = getContact(bean.friendId, bean.myRole);
        if (cached != null) {
            cached.lastChatClientMessageId = lastChatClientMessageId;
        }
    }

    /** Sets the remark on the cached contact; null when the friend is not a contact. */
    public synchronized ContactBean saveRemark(long friendId, String remark, String remarkDesc) {
        ContactBean bean = getContact(friendId, UserManager.getUserRole().get());
        if (bean != null) {
            bean.remark = remark;
            bean.remarkDesc = remarkDesc;
        }
        return bean;
    }
}
