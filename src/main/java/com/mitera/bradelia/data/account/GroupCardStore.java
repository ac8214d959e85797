/*
 * Caches the session account's group chats, each group's members and the account's own group card
 * in memory, and mirrors them in the app database. Every read first calls ensureLoaded, which
 * rebuilds all three caches from the database when the session uid differs from the one last
 * loaded. Server replies come in through Reply subclasses; each success handler stores the data
 * through the same synchronized save methods, and each failure goes to the caller's
 * ContactCallback. Saving a group whose version changed clears its stored members and fetches them
 * again.
 */
package com.mitera.bradelia.data.account;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.data.db.entry.GroupInfoBean;
import com.mitera.bradelia.data.db.entry.GroupMemberBean;
import com.mitera.bradelia.data.db.entry.GroupUserCardBean;
import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;
import com.lordera.http.request.BaseResponse;
import com.zalsara.lbase.orm.db.assit.QueryBuilder;

import net.bradelia.api.EditGroupUserCardRequest;
import net.bradelia.api.GetGroupContactListResponse;
import net.bradelia.api.GetGroupMemberInfoRequest;
import net.bradelia.api.GetGroupMemberInfoResponse;
import net.bradelia.api.GetGroupMemberListRequest;
import net.bradelia.api.GetGroupMemberListResponse;
import net.bradelia.api.GetJoinedGroupContactListRequest;
import net.bradelia.api.GetUserGroupCardRequest;
import net.bradelia.api.GetUserGroupCardResponse;
import net.bradelia.api.GroupRemoveMemberRequest;
import net.bradelia.api.SuccessResponse;
import net.bradelia.api.bean.ServerGroupMemberBean;
import net.bradelia.base.BaseApiCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The account's group chats, their members and my own group card: kept in the app database and
 * cached here, refreshed from the server (group/getJoinedGroups, group/getGroupCard and the member
 * list).
 */
public class GroupCardStore {
    /**
     * The one shared instance; every caller reads and writes the same caches.
     */
    private static final GroupCardStore instance = new GroupCardStore();

    /**
     * Null when the database holds no card row for the uid.
     */
    private GroupUserCardBean userCard;
    private final Map<Long, GroupInfoBean> groups = new LinkedHashMap<>();
    /**
     * Keyed by groupId; reload fills it only for groups present in the groups map.
     */
    private final Map<Long, List<GroupMemberBean>> members = new LinkedHashMap<>();
    /**
     * The uid whose data is in the caches; -1 until the first reload.
     */
    private long loadedUid = -1;

    public static GroupCardStore getInstance() {
        return instance;
    }

    /** Reads the account's card, groups and members from the database into the cache. */
    public synchronized void reload() {
        // loadedUid is set first, so the later reads inside this method see the caches as loaded
        // and do not start another reload.
        long uid = UserManager.getUID();
        loadedUid = uid;
        groups.clear();
        members.clear();
        // Only the first card row for the uid is kept; a uid with no row leaves userCard null.
        userCard = first(App.get().db().query(new QueryBuilder<>(GroupUserCardBean.class)
                .where("userId=?", uid)));
        for (GroupInfoBean group : App.get().db().query(new QueryBuilder<>(GroupInfoBean.class)
                .where("myId=?", uid))) {
            groups.put(group.groupId, group);
        }
        // Every member row is read, then kept only when its group belongs to this account, so
        // members of other accounts' groups stay out of the cache.
        for (GroupMemberBean member : App.get().db().query(new QueryBuilder<>(GroupMemberBean.class))) {
            if (groups.containsKey(member.groupId)) {
                membersOf(member.groupId).add(member);
            }
        }
    }

    private void ensureLoaded() {
        // After another account logs in, the next read throws away the old account's caches and
        // loads the new one's.
        if (loadedUid != UserManager.getUID()) {
            reload();
        }
    }

    private static <T> T first(List<T> list) {
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    private List<GroupMemberBean> membersOf(long groupId) {
        // Creates and registers the group's list on first use, so callers can add to the returned
        // list directly.
        List<GroupMemberBean> list = members.get(groupId);
        if (list == null) {
            list = new ArrayList<>();
            members.put(groupId, list);
        }
        return list;
    }

    // ---------------------------------------------------------------- my group card

    public synchronized GroupUserCardBean getUserCard() {
        ensureLoaded();
        return userCard;
    }

    public GroupUserCardBean getMyGroupCard() {
        return getUserCard();
    }

    public GroupUserCardBean getGroupUserCard() {
        return getUserCard();
    }

    public synchronized void saveUserCard(GroupUserCardBean card) {
        if (card == null) {
            return;
        }
        ensureLoaded();
        // A card without a userId is given the session uid.
        if (card.userId <= 0) {
            card.userId = UserManager.getUID();
        }
        // A card without a row id takes the cached card's id, so it is stored as that same row
        // rather than as a second card.
        if (userCard != null && card.id <= 0) {
            card.id = userCard.id;
        }
        App.get().db().save(card);
        userCard = card;
    }

    public void save(GroupUserCardBean card) {
        saveUserCard(card);
    }

    /** My card from the cache, else from the server. */
    public void loadUserCard(ContactCallback<GroupUserCardBean> callback) {
        // A cached card answers at once on the caller's thread; without one the answer comes when
        // the request returns.
        GroupUserCardBean card = getUserCard();
        if (card != null) {
            callback.onSuccess(card);
        } else {
            requestUserCard(callback);
        }
    }

    public void requestUserCard(final ContactCallback<GroupUserCardBean> callback) {
        HttpExecutor.execute(new GetUserGroupCardRequest(new Reply<GetUserGroupCardResponse>(callback) {
            @Override
            public void onSuccess(HttpResponse2<GetUserGroupCardResponse> response) {
                GetUserGroupCardResponse data = response.data;
                // Only the fields listed below are copied from the reply; any other field of the
                // card keeps its default.
                GroupUserCardBean card = new GroupUserCardBean();
                card.userId = data.userId;
                card.identity = data.identity;
                card.black = data.black;
                card.initFlag = data.initFlag;
                card.certification = data.certification;
                card.name = data.name;
                card.position = data.position;
                card.avatarUrl = data.avatarUrl;
                card.signature = data.signature;
                saveUserCard(card);
                if (callback != null) callback.onSuccess(card);
            }
        }));
    }

    /** Saves my card's fields (nickName, position) on the server, then hands on the card as the server now holds it. */
    public static void updateUserCard(Map<String, String> params, final ContactCallback<GroupUserCardBean> callback) {
        EditGroupUserCardRequest request = new EditGroupUserCardRequest(new Reply<SuccessResponse>(callback) {
            @Override
            public void onSuccess(HttpResponse2<SuccessResponse> response) {
                // On success the card is fetched again, so the callback gets the server's copy and
                // the cache is updated by saveUserCard.
                getInstance().requestUserCard(callback);
            }
        });
        // The caller's fields are sent as extra request parameters, keyed by the names the server
        // expects.
        if (params != null) request.extra_map.putAll(params);
        HttpExecutor.execute(request);
    }

    /** Removes a member from a group on the server (the caller deletes the local record once it succeeds). */
    public static void removeMember(long groupId, long userId, final ContactCallback<SuccessResponse> callback) {
        GroupRemoveMemberRequest request = new GroupRemoveMemberRequest(new Reply<SuccessResponse>(callback) {
            @Override
            public void onSuccess(HttpResponse2<SuccessResponse> response) {
                if (callback != null) callback.onSuccess(response.data);
            }
        });
        request.groupId = groupId;
        request.userId = userId;
        HttpExecutor.execute(request);
    }

    // ---------------------------------------------------------------- groups

    public synchronized GroupInfoBean getGroupInfo(long groupId) {
        ensureLoaded();
        return groups.get(groupId);
    }

    public GroupInfoBean getGroup(long groupId) {
        return getGroupInfo(groupId);
    }

    public synchronized List<GroupInfoBean> getGroups() {
        ensureLoaded();
        // A copy, so callers can change the list without changing the cache.
        return new ArrayList<>(groups.values());
    }

    public List<GroupInfoBean> getJoinedGroups() {
        return getGroups();
    }

    public List<GroupInfoBean> getGroupList() {
        return getGroups();
    }

    /** Stores the group; its chat state stays when the new data is the server's. */
    public synchronized void saveGroupInfo(GroupInfoBean group) {
        // Beans without a positive groupId are dropped without being stored.
        if (group == null || group.groupId <= 0) {
            return;
        }
        ensureLoaded();
        // myId is set to the session uid so that reload's myId query finds the group again.
        group.myId = UserManager.getUID();
        GroupInfoBean cached = groups.get(group.groupId);
        // When the cached object itself is saved again, nothing is copied and the version check is
        // skipped.
        if (cached != null && cached != group) {
            group.id = cached.id;
            // A new version (a member or a member's card changed): the members are fetched again.
            if (cached.version != group.version) {
                // Cleared before the fetch, so until it returns getMembers answers with an empty
                // list rather than the old members.
                saveMembers(group.groupId, new ArrayList<GroupMemberBean>());
                requestMembers(group.groupId, 1, null);
            }
            // Incoming data with no chat time keeps the cached chat state. For example, a server
            // bean with lastChatTime 0 keeps the cached last text, time, unread count and @
            // message id.
            if (group.lastChatTime <= 0) {
                group.lastChatText = cached.lastChatText;
                group.lastChatTime = cached.lastChatTime;
                group.lastChatStatus = cached.lastChatStatus;
                group.lastChatClientMessageId = cached.lastChatClientMessageId;
                group.noneReadCount = cached.noneReadCount;
                group.atFromMessageId = cached.atFromMessageId;
            }
        }
        App.get().db().save(group);
        groups.put(group.groupId, group);
    }

    public void insertOrUpdateGroup(GroupInfoBean group) {
        saveGroupInfo(group);
    }

    /** The group a chat message belongs to (its receiver), made when not yet known. */
    public synchronized GroupInfoBean obtainGroupInfo(ChatBean bean, long myUserId) {
        // For a group message, toUserId holds the group id.
        GroupInfoBean group = getGroupInfo(bean.toUserId);
        if (group == null) {
            group = new GroupInfoBean();
            group.groupId = bean.toUserId;
            group.myId = myUserId;
        }
        // A message time of 0 or less is replaced by the current time.
        group.lastChatTime = bean.time > 0 ? bean.time : System.currentTimeMillis();
        // Send status and client message id are taken only from my own messages.
        if (bean.fromUserId == myUserId) {
            group.lastChatStatus = bean.status;
            group.lastChatClientMessageId = bean.clientTempMessageId;
        }
        // The group is returned without being stored or put in the cache.
        return group;
    }

    public synchronized void updateGroupWatch(long groupId, int watch) {
        GroupInfoBean group = getGroupInfo(groupId);
        // An unknown group is ignored.
        if (group != null) {
            group.watch = watch;
            App.get().db().save(group);
        }
    }

    /** Fetches all my groups from the server, then answers with them. */
    public void loadJoinedGroups(ContactCallback<List<GroupInfoBean>> callback) {
        // An empty id string asks the server for all of the account's groups.
        requestGroups("", callback);
    }

    public void refreshAllGroups(ContactCallback<List<GroupInfoBean>> callback) {
        requestGroups("", callback);
    }

    public void refreshGroup(long groupId, ContactCallback<List<GroupInfoBean>> callback) {
        requestGroups(String.valueOf(groupId), callback);
    }

    public void refreshGroups(List<Long> groupIds) {
        // Joins the ids with commas: [12, 34] gives "12,34". An empty list gives "", which asks
        // for all groups.
        StringBuilder ids = new StringBuilder();
        for (Long id : groupIds) {
            if (ids.length() > 0) ids.append(',');
            ids.append(id);
        }
        requestGroups(ids.toString(), null);
    }

    private void requestGroups(String groupIds, final ContactCallback<List<GroupInfoBean>> callback) {
        GetJoinedGroupContactListRequest request = new GetJoinedGroupContactListRequest(
                new Reply<GetGroupContactListResponse>(callback) {
                    @Override
                    public void onSuccess(HttpResponse2<GetGroupContactListResponse> response) {
                        List<GroupInfoBean> list = GroupInfoBean.fromServerBeanList(response.data.groups);
                        // Each group goes through saveGroupInfo, so cached chat state is kept and
                        // a changed version refetches that group's members.
                        for (GroupInfoBean group : list) {
                            saveGroupInfo(group);
                        }
                        // Groups the server reports as quit are removed from the cache and the
                        // database.
                        if (response.data.quitGroupIds != null) {
                            for (Long quit : response.data.quitGroupIds) {
                                removeGroup(quit);
                            }
                        }
                        // Answers with the whole cached list, not only the groups in this reply.
                        if (callback != null) callback.onSuccess(getGroups());
                    }
                });
        request.groupIds = groupIds;
        HttpExecutor.execute(request);
    }

    private synchronized void removeGroup(long groupId) {
        GroupInfoBean group = groups.remove(groupId);
        if (group != null) {
            App.get().db().delete(group);
        }
    }

    // ---------------------------------------------------------------- members

    public synchronized List<GroupMemberBean> getMembers(long groupId) {
        ensureLoaded();
        List<GroupMemberBean> list = members.get(groupId);
        // Null when no list exists for the group, an empty list after saveMembers cleared it;
        // otherwise a copy.
        return list == null ? null : new ArrayList<>(list);
    }

    public synchronized GroupMemberBean getMember(long groupId, long userId) {
        ensureLoaded();
        List<GroupMemberBean> list = members.get(groupId);
        if (list != null) {
            for (GroupMemberBean member : list) {
                // Returns the first member with that userId.
                if (member.userId == userId) return member;
            }
        }
        return null;
    }

    public GroupMemberBean getGroupMember(long groupId, long userId) {
        return getMember(groupId, userId);
    }

    public synchronized void deleteMember(long groupId, long userId) {
        // getMember is also synchronized on this object, and the lock is re-entrant, so the lookup
        // runs within this method's lock.
        GroupMemberBean member = getMember(groupId, userId);
        if (member != null) {
            membersOf(groupId).remove(member);
            App.get().db().delete(member);
        }
    }

    private synchronized void saveMembers(long groupId, List<GroupMemberBean> list) {
        // The old rows are deleted before the new ones are saved, so the database holds only the
        // latest list.
        for (GroupMemberBean old : membersOf(groupId)) {
            App.get().db().delete(old);
        }
        App.get().db().save(list);
        // A copy is cached, so later changes to the caller's list do not reach the cache.
        members.put(groupId, new ArrayList<>(list));
    }

    /** Fetches one member's card in the group (with the jobs they share there). */
    public void requestMemberInfo(long groupId, long userId, final ContactCallback<GetGroupMemberInfoResponse> callback) {
        GetGroupMemberInfoRequest request = new GetGroupMemberInfoRequest(new Reply<GetGroupMemberInfoResponse>(callback) {
            @Override
            public void onSuccess(HttpResponse2<GetGroupMemberInfoResponse> response) {
                if (callback != null) callback.onSuccess(response.data);
            }
        });
        request.groupId = groupId;
        request.userId = userId;
        HttpExecutor.execute(request);
    }

    /** Fetches the group's members (infoType says which) from the server and stores them. */
    public void requestMembers(final long groupId, int infoType, final ContactCallback<List<GroupMemberBean>> callback) {
        GetGroupMemberListRequest request = new GetGroupMemberListRequest(new Reply<GetGroupMemberListResponse>(callback) {
            @Override
            public void onSuccess(HttpResponse2<GetGroupMemberListResponse> response) {
                // The reply's "members" list, read by its JSON name.
                JsonElement json = new Gson().toJsonTree(response.data).getAsJsonObject().get("members");
                // The reply is turned into a JSON tree and its "members" array is read back as
                // ServerGroupMemberBean. Without that array, null is passed on to
                // fromServerBeanList.
                List<ServerGroupMemberBean> servers = json == null ? null : new Gson().<List<ServerGroupMemberBean>>fromJson(
                        json, new TypeToken<List<ServerGroupMemberBean>>() {}.getType());
                List<GroupMemberBean> list = GroupMemberBean.fromServerBeanList(servers, groupId);
                // Replaces every stored member of the group with the fetched list.
                saveMembers(groupId, list);
                if (callback != null) callback.onSuccess(list);
            }
        });
        request.groupId = groupId;
        request.infoType = infoType;
        HttpExecutor.execute(request);
    }

    /**
     * A reply whose failure goes on to the callback; nothing is left to do on completion. Each
     * use names its response class, which the reply is parsed into.
     */
    private abstract static class Reply<T extends BaseResponse> extends BaseApiCallback<T> {
        /**
         * Held as a wildcard type so one Reply class can serve callbacks of any result type; only
         * onFailed uses it.
         */
        private final ContactCallback<?> callback;

        Reply(ContactCallback<?> callback) {
            this.callback = callback;
        }

        @Override
        public void onFailed(ErrorReason reason) {
            // A null callback means the failure is ignored.
            if (callback != null) callback.onFailed(reason);
        }

        @Override
        public void onComplete() {
        }
    }
}
