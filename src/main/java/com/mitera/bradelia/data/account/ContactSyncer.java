/*
 * Keeps contact counters and contact base info in step with the server through one shared
 * instance. refresh fires independent requests: tag counts chosen by role, the ContactManager
 * data-source task, and, for non-geek users, mate-share counts. Their results land in
 * ServerInteractCache or ConcernDataCache and are announced by broadcasts. requestBaseInfo filters
 * friend ids against a pending set it shares with BaseInfoFetcher. The fetcher sends the remaining
 * ids as one comma-joined request and merges the returned contacts with locally kept fields. It
 * saves them through ContactManager and removes its ids from the pending set in onComplete.
 */
package com.mitera.bradelia.data.account;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.common.pub.entity.ROLE;
import com.mitera.bradelia.data.task.SingleRunTask;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.module.main.fragment.manager.ServerInteractCache;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.bradelia.api.BossGetTagCountRequest;
import net.bradelia.api.BossMateShareGeekCountRequest;
import net.bradelia.api.GeekGetTagCountRequest;
import net.bradelia.api.GetContactBaseInfoListRequest;
import net.bradelia.api.GetContactBaseInfoListResponse;
import net.bradelia.api.GetMateShareGeekResponse;
import net.bradelia.api.GetTagCountResponse;
import net.bradelia.base.BaseApiCallback;

/**
 * 联系人数据加载、同步器
 */
public class ContactSyncer {
    /**
     * Eagerly created singleton; the private constructor leaves getInstance as the only way to
     * reach it.
     */
    private static ContactSyncer instance = new ContactSyncer();

    /**
     * Holds the friend ids whose base-info request is in flight. Access is guarded by
     * synchronizing on the set itself, here and in the fetcher's onComplete.
     */
    private Set<Long> pendingFriendIds;

    public static ContactSyncer getInstance() {
        return instance;
    }

    private ContactSyncer() {
        pendingFriendIds = new HashSet<>();
    }

    /**
     * 刷新数据
     */
    public void refresh() {
        // The three refreshes are asynchronous and independent. Each one checks login itself, so
        // calling refresh while logged out sends nothing.
        refreshTagCount();
        refreshInterviewCount();
        refreshMateShareCount();
    }

    /**
     * 请求获取对方的基本数据
     *
     * @param friendIds
     */
    public void requestBaseInfo(List<Long> friendIds) {
        // Only ids not already pending are added, to both idSet and the pending set. For example,
        // with {5} pending, input [5, 7, 7] gives idSet {7} and leaves {5, 7} pending.
        Set<Long> idSet = new HashSet<>();
        synchronized (pendingFriendIds) {
            for (Long id : friendIds) {
                if (!pendingFriendIds.contains(id)) {
                    pendingFriendIds.add(id);
                    idSet.add(id);
                }
            }
            // With nothing new to send, the method returns inside the lock. Otherwise the fetch
            // starts after the lock is released.
            if (idSet.size() <= 0)
                return;
        }
        new BaseInfoFetcher(idSet).fetch();
    }

    private void refreshTagCount() {
        //标签
        if (UserManager.isLoggedIn()) {
            // Geek users send the geek tag-count request and every other role sends the boss
            // request. The two callbacks store the same three counts in the same way.
            if (UserManager.getUserRole() == ROLE.GEEK) {
                GeekGetTagCountRequest geekGetTagCountRequest = new GeekGetTagCountRequest(new BaseApiCallback<GetTagCountResponse>() {
                    @Override
                    public void onSuccess(HttpResponse2<GetTagCountResponse> response) {
                        // All three counts are saved with the flag true; the refresh broadcast is
                        // sent from onComplete rather than here.
                        ServerInteractCache.getInstance().saveInterested(response.resp.interested, true);
                        ServerInteractCache.getInstance().saveViewedMe(response.resp.viewed, true);
                        ServerInteractCache.getInstance().saveNewGeek(response.resp.newer, true);
                    }

                    @Override
                    public void onComplete() {
                        ContactManager.sendRefreshBroadcast(App.getAppContext());
                    }

                    @Override
                    public void onFailed(ErrorReason errorReason) {

                    }
                });
                geekGetTagCountRequest.tagName = "1";
                HttpExecutor.execute(geekGetTagCountRequest);
            } else {
                BossGetTagCountRequest bossGetTagCountRequest = new BossGetTagCountRequest(new BaseApiCallback<GetTagCountResponse>() {
                    @Override
                    public void onSuccess(HttpResponse2<GetTagCountResponse> response) {
                        ServerInteractCache.getInstance().saveInterested(response.resp.interested, true);
                        ServerInteractCache.getInstance().saveViewedMe(response.resp.viewed, true);
                        ServerInteractCache.getInstance().saveNewGeek(response.resp.newer, true);
                    }

                    @Override
                    public void onComplete() {
                        ContactManager.sendRefreshBroadcast(App.getAppContext());
                    }

                    @Override
                    public void onFailed(ErrorReason errorReason) {

                    }
                });
                bossGetTagCountRequest.tagName = "1";
                HttpExecutor.execute(bossGetTagCountRequest);
            }
        }
    }

    private void refreshInterviewCount() {
        if (UserManager.isLoggedIn()) {
            // Interview counts come from ContactManager's data-source task, which is started only
            // when it exists and canStart returns true.
            SingleRunTask singleTask = ContactManager.getInstance().getDataSource();
            if (singleTask != null && singleTask.canStart())
                singleTask.doWork();
        }
    }

    private void refreshMateShareCount() {
        //牛人分享
        if (UserManager.isLoggedIn() && UserManager.getUserRole() != ROLE.GEEK) {
            HttpExecutor.execute(new BossMateShareGeekCountRequest(new BaseApiCallback<GetMateShareGeekResponse>() {
                @Override
                public void onSuccess(HttpResponse2<GetMateShareGeekResponse> response) {
                    // New and total counts and the current time are all stored before the
                    // broadcast, so listeners read the fresh values.
                    ConcernDataCache.saveNewCount(response.resp.newCount);
                    ConcernDataCache.saveTotalCount(response.resp.totalCount);
                    ConcernDataCache.saveRefreshTime(System.currentTimeMillis());
                    ConcernDataCache.sendBroadcast(App.getAppContext());
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onFailed(ErrorReason errorReason) {

                }
            }));
        }
    }

    /**
     * Non-static inner class so it can reach the outer pendingFriendIds. Each instance owns one id
     * set and sends it as one request.
     */
    public class BaseInfoFetcher {
        Set<Long> friendIds;

        public BaseInfoFetcher(Set<Long> requestIds) {
            friendIds = requestIds;
        }

        public void fetch() {
            // A null or empty set sends nothing, so no callback runs to release ids;
            // requestBaseInfo never passes an empty set.
            if (friendIds == null || friendIds.size() == 0)
                return;

            GetContactBaseInfoListRequest request = new GetContactBaseInfoListRequest(new BaseApiCallback<GetContactBaseInfoListResponse>() {
                @Override
                public void onSuccess(HttpResponse2<GetContactBaseInfoListResponse> response) {
                    ContactManager contactManager = ContactManager.getInstance();
                    List<ContactBean> list = new ArrayList<>();
                    // A missing resp or list leaves the list empty. updateRoleAll is skipped only
                    // when resp itself is null, and the refresh broadcast is sent in every success
                    // case.
                    if (response.resp != null && response.resp.baseInfoList != null) {
                        int count = response.resp.baseInfoList.size();
                        ContactBean originBean;
                        for (int i = 0; i < count; i++) {
                            ContactBean contactBean = new ContactBean().fromServerContactBaseInfoBean(
                                    response.resp.baseInfoList.get(i), response.resp.userId, response.resp.identity);
                            // The contact is rebuilt from server data. The fields below (interview
                            // status, desc and protocol, isBlack, phone, friendWxNumber, freeze
                            // and reject state) are then copied from the stored contact with the
                            // same friendId and identity.
                            originBean = contactManager.getContact(contactBean.friendId, response.resp.identity);
                            if (originBean != null) {
                                //沿用原联系人的本地状态
                                contactBean.currentInterviewStatus = originBean.currentInterviewStatus;
                                contactBean.currentInterviewDesc = originBean.currentInterviewDesc;
                                contactBean.currentInterviewProtocol = originBean.currentInterviewProtocol;
                                contactBean.isBlack = originBean.isBlack;
                                contactBean.friendPhone = originBean.friendPhone;
                                contactBean.friendWxNumber = originBean.friendWxNumber;
                                contactBean.isFreeze = originBean.isFreeze;
                                contactBean.isReject = originBean.isReject;
                                contactBean.rejectReason = originBean.rejectReason;
                            }
                            list.add(contactBean);
                        }
                    }
                    //更新基本数据
                    if (response.resp != null)
                        contactManager.updateRoleAll(list, response.resp.identity);

                    //通知刷新信息
                    ContactManager.sendRefreshBroadcast(App.get().getApplicationContext());
                }

                @Override
                public void onFailed(ErrorReason reason) {

                }

                @Override
                public void onComplete() {
                    // Releases this request's ids so later requestBaseInfo calls may fetch them
                    // again. friendIds here is the fetcher's own set.
                    synchronized (pendingFriendIds) {
                        for (long i : friendIds) {
                            pendingFriendIds.remove(i);
                        }
                    }
                }
            });
            // The ids are sent to the server as one comma-joined string.
            request.friendIds = buildFriendIdsParam();
            HttpExecutor.execute(request);
        }

        /**
         * 构建发送的参数
         * @return
         */
        public String buildFriendIdsParam() {
            StringBuilder sb = new StringBuilder();
            if (friendIds == null || friendIds.size() == 0)
                return sb.toString();
            Iterator<Long> iterator = friendIds.iterator();
            while (iterator.hasNext()) {
                Long id = iterator.next();
                sb.append(id);
                // A separator is added only between ids, so {3, 8, 12} gives "3,8,12" with no
                // trailing comma. The order follows the set's iterator.
                if (iterator.hasNext())
                    sb.append(",");
            }
            return sb.toString();
        }
    }
}
