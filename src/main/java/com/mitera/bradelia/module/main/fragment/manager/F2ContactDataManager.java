package com.mitera.bradelia.module.main.fragment.manager;

import com.mitera.bradelia.R;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.ContactManager;
import com.mitera.bradelia.data.account.ContactSorter;
import com.mitera.bradelia.data.account.GroupCardStore;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.data.db.entry.GroupInfoBean;
import com.mitera.bradelia.module.announce.NoticeInfo;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.util.SP;

import java.util.ArrayList;
import java.util.List;

import net.bradelia.api.bean.ServerInteractBean;

public final class F2ContactDataManager {
    private static F2ContactDataManager instance = new F2ContactDataManager();
    private static int cachedRole = UserManager.getUserRole().get();

    private boolean filterMode;
    private final List<ContactBean> topContacts = new ArrayList<>();
    private final List<ContactBean> otherContacts = new ArrayList<>();

    private F2ContactDataManager() {
    }

    public static F2ContactDataManager getInstance() {
        int role = UserManager.getUserRole().get();
        if (role != cachedRole) {
            cachedRole = role;
            resetCache();
        }
        return instance;
    }

    private static void resetCache() {
        instance.topContacts.clear();
        instance.otherContacts.clear();
        instance.filterMode = false;
    }

    public List<ContactBean> getContacts() {
        return isFilterMode() ? buildAllContacts() : buildCompactContacts();
    }

    public int countPinned() {
        List<ContactBean> contacts = ContactManager.getInstance().getContactList();
        contacts.addAll(buildGroupContacts());
        int count = 0;
        for (ContactBean c : contacts) {
            if (c.isTop) {
                count++;
            }
        }
        return count;
    }

    private List<ContactBean> buildAllContacts() {
        topContacts.clear();
        List<ContactBean> contacts = ContactManager.getInstance().getContactList();
        contacts.addAll(buildGroupContacts());
        ContactSorter.sortContacts(contacts);
        List<ContactBean> unreadList = new ArrayList<>();
        List<ContactBean> readList = new ArrayList<>();
        for (ContactBean contact : contacts) {
            if (UserManager.isBoss() && contact.isReject || !contact.isTop) {
                continue;
            }
            if (contact.noneReadCount > 0) {
                unreadList.add(contact);
            } else {
                readList.add(contact);
            }
        }
        topContacts.addAll(unreadList);
        topContacts.addAll(readList);
        return topContacts;
    }

    private List<ContactBean> buildCompactContacts() {
        topContacts.clear();
        List<ContactBean> contacts = ContactManager.getInstance().getContactList();
        contacts.addAll(buildGroupContacts());
        ContactSorter.sortContacts(contacts);
        List<ContactBean> readList = new ArrayList<>();
        List<ContactBean> unreadList = new ArrayList<>();
        for (ContactBean contact : contacts) {
            if (UserManager.isBoss() && contact.isReject || !contact.isTop) {
                continue;
            }
            if (contact.noneReadCount > 0) {
                unreadList.add(contact);
            } else {
                readList.add(contact);
            }
        }

        int unreadCount = LList.getCount(unreadList);

        if (unreadCount == 0) {
            ContactBean firstRead = LList.getElement(readList, 0);
            if (firstRead != null) {
                topContacts.add(firstRead);
            }
        } else {
            int showCount = unreadCount > 3 ? 3 : unreadCount;
            topContacts.addAll(unreadList.subList(0, showCount));
        }
        return topContacts;
    }

    public boolean hasMultipleTopContacts() {
        List<ContactBean> contacts = ContactManager.getInstance().getContactList();
        contacts.addAll(buildGroupContacts());
        List<ContactBean> readList = new ArrayList<>();
        List<ContactBean> unreadList = new ArrayList<>();
        for (ContactBean contact : contacts) {
            if (!contact.isTop) {
                continue;
            }
            if (contact.noneReadCount > 0) {
                unreadList.add(contact);
            } else {
                readList.add(contact);
            }
        }

        int unreadCount = LList.getCount(unreadList);

        if (unreadCount == 0) {
            return LList.getCount(readList) > 1;
        } else if (unreadCount > 3) {
            return true;
        } else {
            return LList.getCount(readList) > 0;
        }
    }

    public int countPinnedContacts() {
        List<ContactBean> contacts = ContactManager.getInstance().getContactList();
        contacts.addAll(buildGroupContacts());
        int count = 0;
        for (ContactBean c : contacts) {
            if (c.isTop) {
                count++;
            }
        }
        return count;
    }

    public List<ContactBean> getOtherContacts() {
        otherContacts.clear();
        List<ContactBean> allContacts = loadAllContacts();
        for (ContactBean contact : allContacts) {
            if (UserManager.isBoss()) {
                if (!contact.isTop && !contact.isReject) {
                    otherContacts.add(contact);
                }
            } else if (!contact.isTop) {
                otherContacts.add(contact);
            }
        }
        List<ContactBean> sorted = ContactSorter.sortContacts(otherContacts);
        if (UserManager.isBoss()) {
            ContactBean unfit = buildUnfitContact();
            if (unfit != null) {
                sorted.add(unfit);
            }
        }
        return sorted;
    }

    private List<ContactBean> buildGroupContacts() {
        List<ContactBean> result = new ArrayList<>();
        List<GroupInfoBean> groups = GroupCardStore.getInstance().getGroups();
        if (groups == null) {
            return result;
        }
        for (GroupInfoBean group : groups) {
            if (group == null || group.groupId <= 0) {
                continue;
            }
            ContactBean contact = new ContactBean();
            contact.isGroup = true;
            contact.lastChatText = group.lastChatText;
            contact.lastChatTime = group.lastChatTime;
            contact.noneReadCount = group.noneReadCount;
            contact.friendName = group.name;
            contact.friendDefaultAvatar = group.avatarUrl;
            contact.friendId = group.groupId;
            contact.id = group.groupId;
            contact.lastChatStatus = group.lastChatStatus;
            contact.isTop = group.isWatched();
            contact.RoughDraft = SP.get().getString(AppConstants.loginUserNoneSendChatContentKeyPrefix + group.groupId);
            contact.isAtMe = group.atFromMessageId > 0;
            result.add(contact);
        }
        return result;
    }

    public void toggleFilterMode() {
        filterMode = !filterMode;
    }

    public boolean isFilterMode() {
        return filterMode;
    }


    public int sumTopUnread() {
        int sum = 0;
        List<ContactBean> contacts = loadAllContacts();
        for (ContactBean contact : contacts) {
            if (contact.isTop) {
                sum += contact.noneReadCount;
            }
        }
        return sum;
    }

    public int sumOtherUnread() {
        int sum = 0;
        List<ContactBean> contacts = loadAllContacts();
        for (ContactBean contact : contacts) {
            if (!contact.isTop) {
                sum += contact.noneReadCount;
            }
        }
        return sum;
    }

    public int sumUnreadExcludingSilent() {
        int sum = 0;
        List<ContactBean> contacts = loadAllContacts();
        for (ContactBean contact : contacts) {
            if (contact.isGroup()) {
                GroupInfoBean group = GroupCardStore.getInstance().getGroup(contact.id);
                if (group != null && group.isSilent()) {
                    continue;
                }
            }
            sum += contact.noneReadCount;
        }
        return sum;
    }

    public int getTotalUnread() {
        return sumUnreadExcludingSilent();
    }

    /** The unread count of the messages tab, as getTotalUnread. */
    public int sumUnread() {
        return sumUnreadExcludingSilent();
    }

    public boolean hasContacts() {
        return !LList.isEmpty(topContacts) || !LList.isEmpty(otherContacts);
    }

    public List<ContactBean> loadAllContacts() {
        ContactBean topContact = pickLatestNotice();
        ContactBean contactNotice = buildNoticeContact(topContact);
        ContactBean contactInteract = buildInteractContact();
        ContactBean contactViewed = buildViewedContact();
        List<ContactBean> result = buildGroupContacts();
        result.add(contactNotice);
        result.add(contactInteract);
        result.add(contactViewed);
        return ContactManager.getInstance().getContactsWith(result);
    }

    private ContactBean buildNoticeContact(ContactBean topContact) {
        ContactBean notice = null;
        if (topContact != null) {
            notice = new ContactBean();
            notice.friendName = "通知";
            notice.lastChatTime = topContact.lastChatTime;
            notice.updateTime = topContact.updateTime;
            notice.geekPositionName = notice.bossJobPosition = NoticeInfo.getName(topContact.friendId);
            notice.myRole = UserManager.getUserRole().get();
            notice.isTop = false;
            notice.myId = UserManager.getUid();
            String lastChatText = topContact.lastChatText;
            notice.lastChatText = LText.empty(lastChatText) ? "您有一条新的通知" : lastChatText;
            notice.friendId = 9223372036854775806L;
            notice.noneReadCount = ContactManager.getInstance().getNoticeUnreadCount();
        }
        return notice;
    }

    private ContactBean buildInteractContact() {
        ContactBean interact = null;
        ServerInteractBean interested = ServerInteractCache.getInstance().getInterested();
        if (interested != null) {
            interact = new ContactBean();
            interact.lastChatTime = interested.timeMills;
            interact.updateTime = interested.timeMills;
            interact.friendName = interested.title;
            interact.myRole = UserManager.getUserRole().get();
            interact.isTop = false;
            interact.myId = UserManager.getUid();
            interact.lastChatText = interested.desc;
            interact.friendId = 9223372036854775805L;
            interact.noneReadCount = interested.noneReadCount;
        }
        return interact;
    }

    private ContactBean buildViewedContact() {
        ContactBean viewed = null;
        ServerInteractBean viewedMe = ServerInteractCache.getInstance().getViewedMe();
        if (viewedMe != null) {
            viewed = new ContactBean();
            viewed.lastChatTime = viewedMe.timeMills;
            viewed.updateTime = viewedMe.timeMills;
            viewed.friendName = viewedMe.title;
            viewed.myRole = UserManager.getUserRole().get();
            viewed.isTop = false;
            viewed.myId = UserManager.getUid();
            viewed.lastChatText = viewedMe.desc;
            viewed.friendId = 9223372036854775804L;
            viewed.noneReadCount = viewedMe.noneReadCount;
        }
        return viewed;
    }

    private ContactBean buildUnfitContact() {
        ContactBean unfit = null;
        int unfitCount = ContactManager.getInstance().getRejectCount();
        if (unfitCount > 0) {
            unfit = new ContactBean();
            unfit.lastChatTime = 0;
            unfit.updateTime = 0;
            unfit.friendName = "不适合的牛人";
            unfit.myRole = UserManager.getUserRole().get();
            unfit.isTop = false;
            unfit.myId = UserManager.getUid();
            unfit.lastChatText = unfitCount + "个联系人";
            unfit.friendId = 9223372036854775803L;
        }
        return unfit;
    }

    private ContactBean pickLatestNotice() {
        ContactBean notice = ContactManager.getInstance().getContact(NoticeInfo.POSITION_NOTICE.id,
                UserManager.getUserRole().get());
        ContactBean mate = ContactManager.getInstance().getContact(NoticeInfo.MATE_NOTICE.id,
                UserManager.getUserRole().get());
        ContactBean share = ContactManager.getInstance().getContact(NoticeInfo.ITEM_NOTICE.id,
                UserManager.getUserRole().get());
        ContactBean active = ContactManager.getInstance().getContact(NoticeInfo.ACTIVE_NOTICE.id,
                UserManager.getUserRole().get());
        ContactBean fund = ContactManager.getInstance().getContact(NoticeInfo.FINANCE_NOTICE.id,
                UserManager.getUserRole().get());
        ContactBean system = ContactManager.getInstance().getContact(NoticeInfo.SYSTEM_NOTICE.id,
                UserManager.getUserRole().get());
        ContactBean topContact = null;
        long latest = 0;
        if (notice != null) {
            latest = notice.lastChatTime;
            topContact = notice;
        }
        if (mate != null && mate.lastChatTime > latest) {
            latest = mate.lastChatTime;
            topContact = mate;
        }
        if (share != null && share.lastChatTime > latest) {
            latest = share.lastChatTime;
            topContact = share;
        }
        if (active != null && active.lastChatTime > latest) {
            latest = active.lastChatTime;
            topContact = active;
        }
        if (fund != null && fund.lastChatTime > latest) {
            latest = fund.lastChatTime;
            topContact = fund;
        }
        if (system != null && system.lastChatTime > latest) {
            topContact = system;
        }
        return topContact;
    }

    public boolean isSpecialFriend(long friendId) {
        for (TypeAndResource tar : TypeAndResource.values()) {
            if (tar.friendId == friendId) {
                return true;
            }
        }
        return false;
    }

    public enum TypeAndResource {
        NOTICE(R.mipmap.ic_notice, 9223372036854775806L),
        INTERESTED(R.mipmap.ic_like, 9223372036854775805L),
        VIEWED_ME(R.mipmap.ic_look, 9223372036854775804L),
        UNFIT(R.mipmap.ic_f2_unfit, 9223372036854775803L);

        public long friendId;
        public int resourceId;

        TypeAndResource(int resId, long friend) {
            this.resourceId = resId;
            this.friendId = friend;
        }
    }
}
