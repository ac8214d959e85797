package com.mitera.bradelia.data.account;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.common.activity.ThreadUtils;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.task.ContactCache;
import com.mitera.bradelia.data.account.task.ContactLoadTask;
import com.mitera.bradelia.data.task.SingleRunTask;
import com.mitera.bradelia.data.db.dao.ContactDao;
import com.mitera.bradelia.data.db.dao.ContactExtraDao;
import com.mitera.bradelia.data.db.dao.DaoProvider;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.data.db.entry.ContactExtraInfo;
import com.mitera.bradelia.data.db.operation.AnalyticsDbThread;
import com.mitera.bradelia.data.db.operation.DbRequest;
import com.mitera.bradelia.module.announce.NoticeInfo;
import com.mitera.bradelia.module.contacts.entity.ChatReaderBean;
import com.mitera.bradelia.module.contacts.entity.reader.ChatReaderFactory;
import com.mitera.bradelia.utils.ReceiverUtils;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.util.SP;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import message.handler.ChatMessageSender;

import net.bradelia.api.bean.job.ServerBossBaseInfoBean;
import net.bradelia.api.bean.job.ServerBrandComInfoBean;

/**
 * Singleton front for ContactCache. Each write updates the cache first and then queues the
 * database write on AnalyticsDbThread with its own message code, so readers see the change before
 * it is stored.
 */
public class ContactManager {
    private static volatile ContactManager instance;

    private SingleRunTask contactDataSource;
    private ContactDao contactDao;
    private ContactExtraDao contactExtraDao;
    private ContactCache contactCache;

    /**
     * Global broadcast. FLAG_INCLUDE_STOPPED_PACKAGES also lets receivers in stopped packages get
     * it. sendContactUpdate uses a local broadcast and carries the friend id.
     */
    public static void sendRefreshBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction(AppConstants.receiverContactRefreshAction);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent);
    }

    public static void sendContactUpdate(Context context, long friendId) {
        Intent intent = new Intent();
        intent.setAction(AppConstants.receiverContactRefreshAction2);
        intent.putExtra(AppConstants.dataLong, friendId);
        ReceiverUtils.sendLocalBroadcast(context, intent);
    }

    private ContactManager() {
        contactDao = DaoProvider.obtainDao(ContactDao.class);
        contactExtraDao = DaoProvider.obtainDao(ContactExtraDao.class);
        contactCache = ContactCache.getInstance();
    }

    /**
     * Created lazily and kept until clearCache() drops it; the next call then builds a new
     * ContactLoadTask.
     */
    public SingleRunTask getDataSource() {
        if (contactDataSource == null)
            contactDataSource = new ContactLoadTask();
        return contactDataSource;
    }

    /**
     * Double-checked locking. instance is volatile so another thread never sees a partly built
     * manager.
     */
    public static ContactManager getInstance() {
        if (instance == null) {
            synchronized (ContactManager.class) {
                if (instance == null)
                    instance = new ContactManager();
            }
        }
        return instance;
    }

    /**
     * 清除当前已有的缓存
     */
    public void clearCache() {
        // Dropping the data source makes getDataSource() build a fresh task on its next call.
        contactDataSource = null;
        contactCache.clear();
    }

    /**
     * 主动进行刷新
     */
    public void reload() {
        contactCache.reload();
    }

    /**
     * 主动进行重新加载
     */
    public void reloadAll() {
        contactCache.reloadAll();
    }

    /**
     * 获取联系人
     *
     * @param friendId
     * @param role
     * @return
     */
    public synchronized ContactBean getContact(long friendId, int role) {
        return contactCache.getContact(friendId, role);
    }

    /**
     * 被拒绝的人
     *
     * @return
     */
    public int countRejected() {
        // A null list from the cache gives 0.
        List<ContactBean> list = contactCache.getContactList();
        int rejectCount = 0;
        if (list != null) {
            for (ContactBean bean : list) {
                if (bean.isReject) {
                    rejectCount++;
                }
            }
        }
        return rejectCount;
    }


    /**
     * 全部联系人
     *
     * @return
     */
    public List<ContactBean> getVisibleContacts() {
        return filterVisible(filterRejected(contactCache.getContactList()));
    }

    /**
     * 全部联系人（包含拒绝的人）
     *
     * @return
     */
    public List<ContactBean> getAllContacts() {
        return filterVisible(contactCache.getContactList());
    }

    /**
     * When rejected contacts are not hidden, this returns the same list instance unchanged. When
     * they are hidden it builds a new list, and null input gives an empty list.
     */
    private List<ContactBean> filterRejected(List<ContactBean> list) {
        if (UserManager.shouldHideRejected()) {
            List<ContactBean> visibleList = new ArrayList<>();
            if (list != null) {
                for (ContactBean bean : list) {
                    if (!bean.isReject) {
                        visibleList.add(bean);
                    }
                }
            }
            return visibleList;
        } else {
            return list;
        }
    }

    /**
     * Non-null entries of additional are appended to the list the cache returns, then both filters
     * apply. A null additional adds nothing.
     */
    public List<ContactBean> getContactsWith(List<ContactBean> additional) {
        List<ContactBean> list = contactCache.getContactList();
        if (additional != null) {
            for (ContactBean bean : additional)
                if (bean != null)
                    list.add(bean);
        }
        return filterVisible(filterRejected(list));
    }

    /**
     * 统计所有的未读消息数
     *
     * @return
     */
    public int totalUnreadCount() {
        int count = 0;
        List<ContactBean> contacts = getVisibleContacts();
        for (ContactBean contact : contacts) {
            count += contact.noneReadCount;
        }
        return count;
    }

    /**
     * Counts contacts, not messages. Example: unread counts 3, 0 and 2 give 2 here and 5 from
     * totalUnreadCount().
     */
    public int unreadContactCount() {
        int  cnt=0;
        List<ContactBean> contacts = getVisibleContacts();
        for (ContactBean contact : contacts) {
            if (contact.noneReadCount > 0) {
                cnt++;
            }
        }
        return cnt;
    }

    /**
     * friendIds must not be null. An id with no contact under the current role adds 0.
     */
    public int sumUnread(List<Long> friendIds) {
        int count = 0;
        for (long id : friendIds) {
            count += unreadCountOf(id);
        }
        return count;
    }

    /**
     * Only contacts found under the current role are reset to 0 and persisted through
     * persistContact. Unknown ids are skipped.
     */
    public void markRead(List<Long> friendIds) {
        for (long friendId : friendIds) {
            ContactBean bean = ContactManager.getInstance().getContact(friendId, UserManager.getUserRole().get());
            if (bean != null) {
                bean.noneReadCount = 0;
                persistContact(bean);
            }
        }

    }

    public int unreadCountOf(long friendId) {
        ContactBean bean = ContactManager.getInstance().getContact(friendId, UserManager.getUserRole().get());
        return bean != null ? bean.noneReadCount : 0;
    }

    /**
     * 统计消息通知的未读消息数
     *
     * @return
     */
    public int totalNoticeUnread() {
        // getNoticeContacts() holds only notice contacts with unread > 0, so this sums just those.
        List<ContactBean> noticeBeans = getNoticeContacts();
        int count = 0;
        int size = LList.getCount(noticeBeans);
        ContactBean bean;
        for (int i = 0; i < size; i++) {
            bean = LList.getElement(noticeBeans, i);
            if (bean != null) {
                count += bean.noneReadCount;
            }
        }
        return count;
    }

    /**
     * 添加一个未读消息联系人到列表
     *
     * @param list
     * @param friendId
     * @return
     */
    public List<ContactBean> addIfUnread(List<ContactBean> list, long friendId) {
        // list must not be null. The same list is returned, with the contact appended only if it
        // exists and has unread messages.
        ContactBean contactBean = ContactManager.getInstance().getContact(friendId, UserManager.getUserRole().get());
        if (contactBean != null && contactBean.noneReadCount > 0) {
            list.add(contactBean);
        }
        return list;
    }

    /**
     * 获取消息通知列表
     *
     * @return
     */
    public List<ContactBean> getNoticeContacts() {
        // Checks six fixed notice ids in this order: position, mate, item, activity, finance,
        // system. A contact is kept only if it exists under the current role and has unread > 0.
        List<ContactBean> list = new ArrayList<>();
        ContactBean contactBean = ContactManager.getInstance().getContact(NoticeInfo.POSITION_NOTICE.id, UserManager.getUserRole().get());
        if (contactBean != null && contactBean.noneReadCount > 0) {
            list.add(contactBean);
        }
        contactBean = ContactManager.getInstance().getContact(NoticeInfo.MATE_NOTICE.id, UserManager.getUserRole().get());
        if (contactBean != null && contactBean.noneReadCount > 0) {
            list.add(contactBean);
        }
        contactBean = ContactManager.getInstance().getContact(NoticeInfo.ITEM_NOTICE.id, UserManager.getUserRole().get());
        if (contactBean != null && contactBean.noneReadCount > 0) {
            list.add(contactBean);
        }
        //活动
        contactBean = ContactManager.getInstance().getContact(NoticeInfo.ACTIVE_NOTICE.id, UserManager.getUserRole().get());
        if (contactBean != null && contactBean.noneReadCount > 0) {
            list.add(contactBean);
        }
        //金融
        contactBean = ContactManager.getInstance().getContact(NoticeInfo.FINANCE_NOTICE.id, UserManager.getUserRole().get());
        if (contactBean != null && contactBean.noneReadCount > 0) {
            list.add(contactBean);
        }
        contactBean = ContactManager.getInstance().getContact(NoticeInfo.SYSTEM_NOTICE.id, UserManager.getUserRole().get());
        if (contactBean != null && contactBean.noneReadCount > 0) {
            list.add(contactBean);
        }
        return list;
    }

    public void markAllRead(List<ContactBean> contacts) {
        // A null list is tolerated through LList; null elements are skipped.
        int count = LList.getCount(contacts);
        ContactBean item = null;
        for (int i = 0; i < count; i++) {
            item = LList.getElement(contacts, i);
            if (item != null) {
                item.noneReadCount = 0;
                persistContact(item);
            }
        }
    }

    /**
     * 通知服务器消息已读
     *
     * @param friendIds
     */
    public void markChatRead(final List<Long> friendIds) {
        // Read receipts go out on ThreadUtils.scheduledExecutor. friendIds is iterated later on
        // that executor, so the caller must not change it after this call. Ids with no reader bean
        // send nothing.
        if (friendIds != null && friendIds.size() > 0) {
            ThreadUtils.scheduledExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    for (Long friend : friendIds) {
                        ChatReaderBean readerBean = ChatReaderFactory.getInstance().create(friend);
                        if (readerBean != null) {
                            ChatMessageSender.sendReadReceipt(readerBean);
                        }
                    }
                }
            });
        }
    }


    /**
     * 持久化联系人
     *
     * @param contact
     */
    public void saveContact(ContactBean contact) {
        // The cache is updated synchronously; the database write is only queued.
        contactCache.update(contact);
        //持久化联系人
        AnalyticsDbThread.getInstance().obtainMessage(11201, new DbRequest(contact, null)).sendToTarget();
    }

    /**
     * 入库联系人，同时更新缓存
     *
     * @param bean
     * @param ofMyRole
     * @return
     */
    public long addContact(ContactBean bean, int ofMyRole) {
        // Only friendId > 0 is accepted. Otherwise 0 is returned and nothing is cached or queued.
        long id = 0;
        if (bean.friendId > 0) {
            id = contactCache.add(bean, ofMyRole);
            //持久化联系人
            AnalyticsDbThread.getInstance().obtainMessage(11101, new DbRequest(bean, null)).sendToTarget();
        }
        return id;
    }

    public void updateRole(ContactBean bean, int role) {
        if (bean.friendId > 0) {
            // myRole is set on the bean itself before the cache moves it to that role. friendId <=
            // 0 is ignored.
            bean.myRole = role;
            contactCache.updateToMyRole(bean, role);
            //持久化联系人
            AnalyticsDbThread.getInstance().obtainMessage(11301, new DbRequest(bean, null)).sendToTarget();
        }
    }

    /**
     * 删除
     *
     * @param bean
     */
    public void removeContact(ContactBean bean) {
        contactCache.delete(bean);
        //持久化联系人
        AnalyticsDbThread.getInstance().obtainMessage(11302, new DbRequest(bean, null)).sendToTarget();
    }

    public void updateStatus(ContactBean bean) {
        contactCache.updateStatus(bean);
        AnalyticsDbThread.getInstance().obtainMessage(11303, new DbRequest(bean, null)).sendToTarget();
    }

    public void updateLabel(ContactBean bean) {
        contactCache.updateLabel(bean);
        AnalyticsDbThread.getInstance().obtainMessage(11304, new DbRequest(bean, null)).sendToTarget();
    }

    public void updateMark(ContactBean bean) {
        contactCache.updateMark(bean);
        AnalyticsDbThread.getInstance().obtainMessage(11305, new DbRequest(bean, null)).sendToTarget();
    }

    public void updateTag(ContactBean bean) {
        contactCache.updateTag(bean);
        AnalyticsDbThread.getInstance().obtainMessage(11306, new DbRequest(bean, null)).sendToTarget();
    }

    public void updateHidden(ContactBean bean) {
        contactCache.updateHidden(bean);
        AnalyticsDbThread.getInstance().obtainMessage(11309, new DbRequest(bean, null)).sendToTarget();
    }

    /**
     * 更新最后发送的信息
     *
     * @param bean
     * @param lastChatClientMessageId
     */
    public void setLastChatMessageId(ContactBean bean, long lastChatClientMessageId) {
        // The cache gets the id as an argument before the bean field is set, and the queued write
        // then carries the new value.
        contactCache.updateLastChatClientMessageId(bean, lastChatClientMessageId);
        bean.lastChatClientMessageId = lastChatClientMessageId;
        AnalyticsDbThread.getInstance().obtainMessage(11307, new DbRequest(bean, null)).sendToTarget();
    }

    /**
     * 更新备注
     *
     * @param friendId
     * @param remark
     * @param remarkDesc
     */
    public void saveRemark(long friendId, String remark, String remarkDesc) {
        ContactBean bean = contactCache.saveRemark(friendId, remark, remarkDesc);
        // Nothing is queued when the cache returns null.
        if (bean != null) {
            //持久化联系人
            AnalyticsDbThread.getInstance().obtainMessage(11310, new DbRequest(bean, null)).sendToTarget();
        }
    }

    /**
     * 持久化数据库
     *
     * @param bean
     */
    public void persistContact(ContactBean bean) {
        contactCache.persist(bean);
        AnalyticsDbThread.getInstance().obtainMessage(11308, new DbRequest(bean, null)).sendToTarget();
    }

    public void updateRoleAll(List<ContactBean> addList, int identity) {
        // addList must not be null. Each entry goes through updateRole, so entries with friendId
        // <= 0 are skipped.
        for (ContactBean contact : addList) {
            updateRole(contact, identity);
        }
    }

    public void applyBossInfo(ServerBossBaseInfoBean bossInfo, ServerBrandComInfoBean brandInfo, long jobId, long jobIntentId) {
        // Only acts for bossId > 0 and an existing contact under the current role. A blank name,
        // avatar or brand keeps the local value. jobId and jobIntentId are filled only when not
        // yet positive. certification is always overwritten. The contact is then re-added through
        // addContact.
        if (bossInfo != null && bossInfo.bossId > 0) {
            ContactBean contact = getContact(bossInfo.bossId, UserManager.getUserRole().get());
            if (contact != null) {
                if (!LText.empty(bossInfo.name))
                    contact.friendName = bossInfo.name;
                if (!LText.empty(bossInfo.tinyAvatar))
                    contact.friendDefaultAvatar = bossInfo.tinyAvatar;
                if (contact.jobId <= 0)
                    contact.jobId = jobId;
                if (contact.jobIntentId <= 0)
                    contact.jobIntentId = jobIntentId;
                if (brandInfo != null && !LText.empty(brandInfo.brandName))
                    contact.bossCompanyName = brandInfo.brandName;

                //认证状态
                contact.certification = bossInfo.certStatus;

                addContact(contact, UserManager.getUserRole().get());
            }
        }
    }

    public List<ContactBean> queryContacts(int myRole) {
        // Reads the database directly on the caller's thread and bypasses the cache.
        return contactDao.queryByRole(myRole);
    }


    /**
     * Besides filtering, this loads each kept contact's unsent draft from SP into RoughDraft. list
     * must not be null. Groups are dropped only for friendId < 0, so a group with id 0 is kept.
     * Ranges differ at the edges: 900 through 1000 are both dropped, 799 is dropped but 800 is
     * kept.
     */
    private List<ContactBean> filterVisible(List<ContactBean> list) {
        long myId = UserManager.getUID();
        int myRole = UserManager.getUserRole().get();

        Set<Long> excludes = new HashSet<>();
        List<ContactBean> visibles = new ArrayList<>();
        for (ContactBean bean : list) {
            if (null == bean) {
                continue;
            }
            if (bean.isGroup()) {
                if (bean.friendId < 0 || excludes.contains(bean.friendId)) {
                    continue;
                }
            } else if (bean.friendId <= 0 ||
                    (bean.myId == bean.friendId) ||
                    (bean.friendId >= 900 && bean.friendId <= 1000) ||
                    (bean.friendId >= 700 && bean.friendId < 800) ||
                    (bean.myId != myId) ||
                    (bean.friendId == 899) ||
                    bean.myRole != myRole ||
                    excludes.contains(bean.friendId)) {
                //无效数据过滤：
                // (friendId <= 0 )
                // (我和我自己聊天，不允许)
                // （900-1000 的id）
                // （隐藏一些非法的id ：700-799）
                // (不属于当前账号的数据)
                // （id=899）
                // （角色依赖）
                // （同一个人，可能会有对个会话窗口，我们只取一个）
                continue;
            }
            //读取未发送的草稿
            bean.RoughDraft = SP.get().getString(AppConstants.loginUserNoneSendChatContentKeyPrefix + bean.friendId);
            visibles.add(bean);
            excludes.add(bean.id);
        }

        excludes.clear();

        return visibles;
    }

    public static void init(Context context) {
        getInstance();
    }

    public List<ContactBean> getContactList() {
        return getVisibleContacts();
    }

    public int getRejectCount() {
        return countRejected();
    }

    public int getNoticeUnreadCount() {
        return totalNoticeUnread();
    }

    public ContactBean queryContactByFriendId(long friendId, int myRole) {
        return getContact(friendId, myRole);
    }

    //save and get
    public String getDangerousHint(long friendId) {

        String hint;
        // Returns an empty string when no extra info row exists for friendId.
        ContactExtraInfo bean = contactExtraDao.query(friendId);
        if (bean != null) {
            hint = bean.dangerousHintMessage;
        } else {
            hint = "";
        }
        return hint;
    }

    public void saveDangerousHint(long friendId, String hint) {
        // A null or empty hint does nothing: nothing is saved and nothing is broadcast.
        if (TextUtils.isEmpty(hint))
            return;
        ContactExtraInfo bean = new ContactExtraInfo();
        bean.dangerousHintMessage = hint;
        bean.friendId = friendId;

        bean.myId = UserManager.getUID();
        bean.myRole = UserManager.getUserRole().get();
        // Stored under the current user id and role; the broadcast after it announces the change.
        contactExtraDao.save(bean);

        Intent intent = new Intent();
        intent.addCategory("com.mitera.bradelia.ACTION_UPDATE_DANGEROUS_HINT_MESSAGE");
        ReceiverUtils.sendBroadcast2(App.getAppContext(), intent);
    }

    public void deleteDangerousHint(long friendId) {
        // Deletes without sending any broadcast.
        contactExtraDao.delete(friendId);
    }

}
