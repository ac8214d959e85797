package com.mitera.bradelia.module.announce.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.ConcernDataCache;
import com.mitera.bradelia.data.account.ContactManager;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.module.announce.NoticeInfo;
import com.mitera.bradelia.module.announce.NoticeListContract;
import com.mitera.bradelia.module.announce.NoticeView;
import com.mitera.bradelia.module.announce.entity.NoticeItem;
import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.utils.ReceiverUtils;
import com.zalsara.lbase.util.LList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import message.handler.dao.MessageDaoFactory;

public class NoticeChatPresenter implements NoticeListContract {
    /**
     * Holds at most one id, because loadMessages drops the old entry before adding the new one.
     */
    private final List<Long> loadedIds = new ArrayList<>(1);
    /**
     * Ids queried for the All view. The order here is the order passed to the message query.
     */
    private static final List<Long> defaultNoticeIds = new ArrayList<>();
    private NoticeView view;
    private List<NoticeItem> noticeItems;
    private ChatLoadTask loadTask;
    /**
     * -1 means nothing is selected yet, so the first selectNotice call always goes through.
     */
    private long selectedId = -1;

    static {
        defaultNoticeIds.add(NoticeInfo.POSITION_NOTICE.id);
        defaultNoticeIds.add(NoticeInfo.ITEM_NOTICE.id);
        defaultNoticeIds.add(NoticeInfo.MATE_NOTICE.id);
        defaultNoticeIds.add(NoticeInfo.ACTIVE_NOTICE.id);
        defaultNoticeIds.add(NoticeInfo.FINANCE_NOTICE.id);
        defaultNoticeIds.add(NoticeInfo.SYSTEM_NOTICE.id);
    }

    public NoticeChatPresenter(NoticeView view) {
        this.view = view;
        //初始化未读counter
        getNoticeItems();
    }

    @Override
    public void selectNotice(Activity activity,long noticeId) {
        // Picking the current notice again does nothing, so the list is not reset and nothing is
        // marked read twice.
        if (noticeId == selectedId) return;
        selectedId = noticeId;
        // The cache and lastTime are static and shared by every task, so they must be cleared
        // here. Otherwise the next load for the new id would continue paging from the old id's
        // position.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask.refresh();
        }
        view.resetView();
        //洗白当前未读
        List<NoticeItem> items = getNoticeItems();
        for (NoticeItem item : items) {
            if (item == null) continue;
            if (item.id == noticeId) {
                // Only the in-memory badge is zeroed. Stored counts are cleared by the
                // markChatRead and markAllRead calls below.
                item.count = 0;//刷新未读数
                break;
            }
        }
        //所有未读
        List<ContactBean> noticeContacts;
        if (noticeId == NoticeInfo.All_NOTICE.id) {
            noticeContacts = ContactManager.getInstance().getNoticeContacts();
        } else {
            noticeContacts = new ArrayList<>();
            ContactManager.getInstance().addIfUnread(noticeContacts, noticeId);
        }
        // With no unread contacts, the mark-read calls and the refresh broadcast are skipped.
        if (LList.getCount(noticeContacts) == 0) return;
        List<Long> cleanUnreadId = new ArrayList<>();
        for (ContactBean noticeContact : noticeContacts) {
            cleanUnreadId.add(noticeContact.friendId);
        }
        ContactManager.getInstance().markChatRead(cleanUnreadId);
        ContactManager.getInstance().markAllRead(noticeContacts);
        // Broadcast after both read marks, so receivers reload contacts that are already marked
        // read.
        ReceiverUtils.sendBroadcast2(activity, new Intent(AppConstants.receiverContactRefreshAction));
    }

    @Override
    public void loadMessages() {
        loadTask = new ChatLoadTask();
        loadTask.setView(view);
        if (selectedId == NoticeInfo.All_NOTICE.id) {
            loadTask.execute(defaultNoticeIds);
        } else {
            // Replaces the single previous id, so the query only ever covers the selected notice.
            if (!LList.isEmpty(loadedIds)) {
                loadedIds.remove(0);
            }
            loadedIds.add(selectedId);
            loadTask.execute(loadedIds);
        }
    }

    @Override
    public long getSelectedId() {
        return selectedId;
    }

    @Override
    public List<NoticeItem> getNoticeItems() {
        // Built once and cached. Counts are only read at first call; afterwards only selectNotice
        // changes them, by zeroing one.
        if (noticeItems == null) {
            int positionCount = ContactManager.getInstance().unreadCountOf(NoticeInfo.POSITION_NOTICE.id);
            int itemCount = ContactManager.getInstance().unreadCountOf(NoticeInfo.ITEM_NOTICE.id);
            int activeCount = ContactManager.getInstance().unreadCountOf(NoticeInfo.ACTIVE_NOTICE.id);
            int financeCount = ContactManager.getInstance().unreadCountOf(NoticeInfo.FINANCE_NOTICE.id);
            int systemCount = ContactManager.getInstance().unreadCountOf(NoticeInfo.SYSTEM_NOTICE.id);
            int mateCount = ConcernDataCache.countMateUnread();
            noticeItems = new ArrayList<>();
            // The All entry always shows 0 unread.
            noticeItems.add(new NoticeItem(NoticeInfo.All_NOTICE.id, NoticeInfo.All_NOTICE.name, 0));
            if (UserManager.isBoss()) {
                noticeItems.add(new NoticeItem(NoticeInfo.POSITION_NOTICE.id, NoticeInfo.POSITION_NOTICE.name, positionCount));
                noticeItems.add(new NoticeItem(NoticeInfo.ITEM_NOTICE.id, NoticeInfo.ITEM_NOTICE.name, itemCount));
                noticeItems.add(new NoticeItem(NoticeInfo.MATE_NOTICE.id, NoticeInfo.MATE_NOTICE.name, mateCount));
                noticeItems.add(new NoticeItem(NoticeInfo.ACTIVE_NOTICE.id, NoticeInfo.ACTIVE_NOTICE.name, activeCount));
                noticeItems.add(new NoticeItem(NoticeInfo.FINANCE_NOTICE.id, NoticeInfo.FINANCE_NOTICE.name, financeCount));
                noticeItems.add(new NoticeItem(NoticeInfo.SYSTEM_NOTICE.id, NoticeInfo.SYSTEM_NOTICE.name, systemCount));
            } else {
                noticeItems.add(new NoticeItem(NoticeInfo.ITEM_NOTICE.id, NoticeInfo.ITEM_NOTICE.name, itemCount));
                noticeItems.add(new NoticeItem(NoticeInfo.ACTIVE_NOTICE.id, NoticeInfo.ACTIVE_NOTICE.name, activeCount));
                noticeItems.add(new NoticeItem(NoticeInfo.FINANCE_NOTICE.id, NoticeInfo.FINANCE_NOTICE.name, financeCount));
                noticeItems.add(new NoticeItem(NoticeInfo.SYSTEM_NOTICE.id, NoticeInfo.SYSTEM_NOTICE.name, systemCount));
            }
        }
        return noticeItems;
    }

    @Override
    public void release() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask.clearCache();
        }
    }

    private static class ChatLoadTask extends AsyncTask<List<Long>, Integer, List<ChatBean>> {
        private NoticeView view;
        private boolean firstLoad = true;
        /**
         * Static, so pages loaded by earlier tasks stay in place when loadMessages creates a new
         * task.
         */
        private final static List<ChatBean> cachedChats = new ArrayList<>();
        private static long lastTime = 0;

        private void setView(NoticeView view) {
            this.view = view;
        }

        public void refresh() {
            lastTime = 0;
            cachedChats.clear();
            view.showChats(cachedChats, 0, true);
        }

        private void clearCache() {
            cachedChats.clear();
            lastTime = 0;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A lastTime of 0 means start from the newest messages. It is widened to
            // Long.MAX_VALUE as the upper time bound, and that value also marks the first load.
            if (lastTime <= 0) lastTime = Long.MAX_VALUE;
            firstLoad = lastTime == Long.MAX_VALUE;
        }

        @Override
        protected List<ChatBean> doInBackground(List<Long>... params) {
            return queryChats(params);
        }

        @Override
        protected void onPostExecute(List<ChatBean> chats) {
            applyResult(chats);
        }

        protected List<ChatBean> queryChats(List<Long>[] params) {
            List<Long> ids = params[0];
            List<ChatBean> chats = MessageDaoFactory.getGroupMessageDao().queryMessages(ids, lastTime);
            if (LList.getCount(chats) > 0) {
                // Reversed before being prepended to the cache. Element 0 of the reversed list
                // supplies the next lastTime.
                Collections.reverse(chats);
            }
            return chats;
        }

        protected void applyResult(List<ChatBean> chats) {
            super.onPostExecute(chats);
            // Each new page goes in front of the pages already cached.
            if (chats != null) cachedChats.addAll(0, chats);
            int count = LList.getCount(chats);
            boolean hasMore = count != 0;
            int lastSelection;
            // Cursor position: on the first load, the last cached item (20 cached → 19). On a
            // later page, the last item of that page, e.g. 5 new → 4, next to the previous top.
            // With no results, 0.
            if (firstLoad) {
                lastSelection = LList.getCount(cachedChats) - 1;
            } else if (hasMore) {
                lastSelection = count - 1;
            } else {
                lastSelection = 0;
            }
            // An empty cache on first load gives -1, which is clamped to 0.
            if (lastSelection <= 0) lastSelection = 0;
            view.showChats(cachedChats, lastSelection, true);
            //the next query starts from the time of the first loaded message
            ChatBean chatBean = LList.getElement(chats, 0);
            if (chatBean != null) {
                lastTime = chatBean.time;
            }
        }
    }
}
