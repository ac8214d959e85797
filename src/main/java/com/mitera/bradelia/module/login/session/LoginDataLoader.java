/*
 * Loads the logged-in user's profile and related data in one signed batch request, choosing a boss
 * or geek batch by the current role, and turns the reply into login state. parseResponse fills the
 * UserBean, reads the highest stored message ids for the user and saves a complete group card. It
 * packs uid and the two ids into the ApiResult at indexes 0 to 2, and onComplete reads them back
 * to set role, login status and saved ids. Both outcomes report to the LoginCallback and may
 * broadcast a user-center refresh, and a completed request also runs LoginGuard's security check.
 */
package com.mitera.bradelia.module.login.session;

import android.content.Intent;
import android.text.TextUtils;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback3;
import com.mitera.bradelia.common.pub.entity.ROLE;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.GroupCardStore;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.data.db.entry.GroupUserCardBean;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.utils.BatchRequest;
import com.mitera.bradelia.utils.BatchRequest.BatchRequestItem;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.net.result.ApiResult;
import com.zalsara.lbase.util.L;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import message.handler.dao.MessageDaoFactory;

import net.bradelia.api.SecurityGetRequest;
import net.bradelia.api.SecurityGetResponse;
import net.bradelia.base.BaseApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginDataLoader {

    /**
     * Created lazily on the first loadUserInfo call and reused for later loads.
     */
    private Request request;
    private LoginCallback callback;

    public void setCallback(LoginCallback loginCallback) {
        callback = loginCallback;
    }

    public void loadUserInfo() {
        // A negative user id ends the load only when a callback is set to be told; with no
        // callback the request is still sent.
        if (UserManager.getUserId() < 0 && callback != null) {
            callback.onLoginResult(false, "请登录后再获取用户信息");
            return;
        }
        if (request == null) {
            request = new Request();
        }
        // Any role other than GEEK, including an unset one, takes the boss path.
        if (UserManager.getRole() == ROLE.GEEK) {
            loadGeekData();
        } else {
            loadBossData();
        }
    }

    /**
     * Builds a new nine-item batch on every call, and the detail item passes userId 0.
     * parseResponse reads the group card result under the key group.getGroupCard.
     */
    public static BatchRequest buildBossBatch() {
        BatchRequest batch = new BatchRequest();
        BatchRequestItem detail = new BatchRequestItem().path("user/bossDetail").param("userId", 0);
        BatchRequestItem dynamicBar = new BatchRequestItem().path("user/getDynamicBarV2");
        BatchRequestItem uniteList = new BatchRequestItem().path("boss/getItemUnite");
        BatchRequestItem limitList = new BatchRequestItem().path("user/getLimit");
        BatchRequestItem sortedJobs = new BatchRequestItem().path("boss/getJobSortedList");
        BatchRequestItem fastReply = new BatchRequestItem().path("fastreply/get");
        BatchRequestItem f1Guide = new BatchRequestItem().path("boss/getF1PageGuide");
        BatchRequestItem security = new BatchRequestItem().path("security/get");
        BatchRequestItem groupMember = new BatchRequestItem().path("group/getGroupCard");
        batch.add(detail).add(dynamicBar).add(uniteList).add(limitList)
                .add(sortedJobs).add(fastReply).add(f1Guide).add(security).add(groupMember);
        return batch;
    }

    private void loadBossData() {
        String apiUrl = ApiUrls.batchRunUrl;
        Params params = new Params();
        // The batch is serialised into the single batch_method_feed parameter, and the whole
        // parameter set is signed against the batch URL.
        params.put("batch_method_feed", buildBossBatch().toString());
        request.get(apiUrl, Request.sign(apiUrl, params), new RequestCallback3() {
            @Override
            protected ApiResult parseResponse(JSONObject response) throws JSONException, AutoLoginException {
                // A null response yields a null result rather than an error.
                if (response == null) return null;
                ApiResult apiResult = Request.parseResult(response);
                if (apiResult.isNotError()) {
                    // Reuses the current UserBean when one exists; otherwise it parses into a new
                    // one.
                    UserBean user = UserManager.getUser();
                    if (user == null) {
                        user = new UserBean();
                    }
                    user.parseJson(ROLE.BOSS, response);
                    long uid = UserManager.getUid(user);
                    // Both ids come from the local group message store for this uid, and the first
                    // is also filtered by the boss role value.
                    long maxMessageId = MessageDaoFactory.getGroupMessageDao().getMaxMessageIdForRole(uid, ROLE.BOSS.get());
                    long maxGroupMessageId = MessageDaoFactory.getGroupMessageDao().getMaxGroupMessageIdForUser(uid);
                    JSONObject jsonObject = response.optJSONObject("group.getGroupCard");
                    if (jsonObject != null) {
                        try {
                            GroupUserCardBean groupCard = GroupUserCardBean.fromJson(jsonObject.toString());
                            // Only a complete group card is saved. A card that fails to parse is
                            // logged and skipped, so it never fails the load.
                            if (groupCard != null && groupCard.isGroupCardComplete()) {
                                GroupCardStore.getInstance().save(groupCard);
                            }
                        } catch (Exception e) {
                            L.d("GroupUserCardBean", "序列化GroupMemberBean错误");
                        }
                    }
                    // Indexes 0, 1 and 2 carry uid, the max message id and the max group message
                    // id over to onComplete.
                    apiResult.add(0, uid);
                    apiResult.add(1, maxMessageId);
                    apiResult.add(2, maxGroupMessageId);
                }
                return apiResult;
            }

            @Override
            protected void onFailure(Failed error) {
                // On this path onLoginResult comes before onFinish, the reverse of the order in
                // onComplete.
                if (callback != null) {
                    callback.onLoginResult(false, error.error());
                    callback.onFinish();
                }
                notifyIfComplete();
            }

            @Override
            protected void onComplete(ApiResult result) {
                // onFinish is sent before the result is checked, so callers see it ahead of
                // onLoginResult on this path.
                if (callback != null) {
                    callback.onFinish();
                }
                if (Request.isSuccess(result)) {
                    long uid = result.getLong(0);
                    // A negative uid leaves role and login status untouched and reports no result
                    // to the callback, though the refresh check below still runs.
                    if (uid >= 0) {
                        UserManager.setRole(ROLE.BOSS);
                        UserManager.setLoginStatus(1);
                        long maxMessageId = result.getLong(1);
                        // Index 1 feeds saveMaxMessageId and index 2 feeds saveMaxGroupMessageId.
                        MessageDaoFactory.saveMaxMessageId(true, maxMessageId);
                        maxMessageId = result.getLong(2);
                        MessageDaoFactory.saveMaxGroupMessageId(true, maxMessageId);
                        if (callback != null) {
                            callback.onLoginResult(true, null);
                        }
                    }
                    notifyIfComplete();
                } else {
                    if (callback != null) {
                        callback.onLoginResult(false, "登录失败，请稍后再试");
                    }
                    notifyIfComplete();
                }
                // Runs after both success and error replies, so any stored security URL is acted
                // on once the load completes; the onFailure path does not run it.
                LoginGuard.getInstance().handleSecurityCheck();
            }
        });
    }

    /**
     * Serialised geek batch kept in a static field, so one cached copy serves every instance.
     */
    private static String cachedBatchFeed;

    /**
     * Unlike buildBossBatch, this builds only while the cache is empty and returns the cached
     * string afterwards. It has eight items and places fastReply before limitList.
     */
    private static String buildGeekBatch() {
        if (TextUtils.isEmpty(cachedBatchFeed)) {
            BatchRequest batch = new BatchRequest();
            BatchRequestItem detail = new BatchRequestItem().path("geek/getDetail").param("userId", 0);
            BatchRequestItem dynamicBar = new BatchRequestItem().path("user/getDynamicBarV2");
            BatchRequestItem uniteList = new BatchRequestItem().path("geek/getItemUnite");
            BatchRequestItem limitList = new BatchRequestItem().path("user/getLimit");
            BatchRequestItem fastReply = new BatchRequestItem().path("fastreply/get");
            BatchRequestItem interviewCount = new BatchRequestItem().path("interview/geekFitCount");
            BatchRequestItem security = new BatchRequestItem().path("security/get");
            BatchRequestItem groupMember = new BatchRequestItem().path("group/getGroupCard");
            batch.add(detail).add(dynamicBar).add(uniteList).add(fastReply)
                    .add(limitList).add(interviewCount).add(security).add(groupMember);
            cachedBatchFeed = batch.toString();
        }
        return cachedBatchFeed;
    }

    private void loadGeekData() {
        String apiUrl = ApiUrls.batchRunUrl;
        Params params = new Params();
        params.put("batch_method_feed", buildGeekBatch());
        request.get(apiUrl, Request.sign(apiUrl, params), new RequestCallback3() {
            @Override
            protected ApiResult parseResponse(JSONObject response) throws JSONException, AutoLoginException {
                if (response == null) return null;
                ApiResult apiResult = Request.parseResult(response);
                if (apiResult.isNotError()) {
                    UserBean user = UserManager.getUser();
                    if (user == null) {
                        user = new UserBean();
                    }
                    // Same steps as the boss parser, using the GEEK role both for parsing and for
                    // the per-role message id lookup.
                    user.parseJson(ROLE.GEEK, response);
                    long uid = UserManager.getUid(user);
                    long maxMessageId = MessageDaoFactory.getGroupMessageDao().getMaxMessageIdForRole(uid, ROLE.GEEK.get());
                    long maxGroupMessageId = MessageDaoFactory.getGroupMessageDao().getMaxGroupMessageIdForUser(uid);
                    JSONObject jsonObject = response.optJSONObject("group.getGroupCard");
                    if (jsonObject != null) {
                        try {
                            GroupUserCardBean groupCard = GroupUserCardBean.fromJson(jsonObject.toString());
                            if (groupCard != null && groupCard.isGroupCardComplete()) {
                                GroupCardStore.getInstance().save(groupCard);
                            }
                        } catch (Exception e) {
                            L.d("GroupUserCardBean", "序列化GroupMemberBean错误");
                        }
                    }
                    apiResult.add(0, uid);
                    apiResult.add(1, maxMessageId);
                    apiResult.add(2, maxGroupMessageId);
                }
                return apiResult;
            }

            @Override
            protected void onFailure(Failed error) {
                if (callback != null) {
                    callback.onLoginResult(false, error.error());
                    callback.onFinish();
                }
                notifyIfComplete();
            }

            @Override
            protected void onComplete(ApiResult result) {
                if (callback != null) {
                    callback.onFinish();
                }
                // Mirrors the boss handler but sets the GEEK role; minMessageId holds the value at
                // index 1 and then the one at index 2.
                if (Request.isSuccess(result)) {
                    long uid = result.getLong(0);
                    if (uid >= 0) {
                        UserManager.setRole(ROLE.GEEK);
                        UserManager.setLoginStatus(1);
                        long minMessageId = result.getLong(1);
                        MessageDaoFactory.saveMaxMessageId(true, minMessageId);
                        minMessageId = result.getLong(2);
                        MessageDaoFactory.saveMaxGroupMessageId(true, minMessageId);
                        if (callback != null) {
                            callback.onLoginResult(true, null);
                        }
                    }
                    notifyIfComplete();
                } else {
                    if (callback != null) {
                        callback.onLoginResult(false, "登录失败，请稍后再试");
                    }
                    notifyIfComplete();
                }
                LoginGuard.getInstance().handleSecurityCheck();
            }
        });
    }

    /**
     * Broadcasts only when logged in, a user exists and the info object for the current role is
     * loaded; any non-BOSS role is checked against geekInfo. Otherwise nothing is sent.
     */
    private void notifyIfComplete() {
        if (UserManager.isLoggedIn()) {
            UserBean user = UserManager.getUser();
            if (user != null) {
                if (UserManager.getRole() == ROLE.BOSS) {
                    if (user.bossInfo != null) {
                        sendLoginBroadcast();
                    }
                } else if (user.geekInfo != null) {
                    sendLoginBroadcast();
                }
            }
        }
    }

    private void sendLoginBroadcast() {
        Intent intent = new Intent();
        intent.setAction(AppConstants.receiverRefreshUserCenterAction);
        // FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in stopped applications get the broadcast
        // too.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // Sent from the application context, so it does not depend on any activity.
        App.get().getApplicationContext().sendBroadcast(intent);
    }

    /**
     * Fetches the security URL on its own, stores it and runs the security check at once. Failures
     * and completion are ignored, leaving any stored URL as it was.
     */
    public void fetchSecurityUrl() {
        HttpExecutor.execute(new SecurityGetRequest(new BaseApiCallback<SecurityGetResponse>() {
            @Override
            public void onSuccess(HttpResponse2<SecurityGetResponse> response) {
                UserManager.setSecurityUrl(response.body.securityUrl);
                LoginGuard.getInstance().handleSecurityCheck();
            }

            @Override
            public void onFailed(ErrorReason errorReason) {

            }

            @Override
            public void onComplete() {

            }
        }));
    }

    /**
     * Results of a user-info load: success with a null message, or failure with a displayable
     * message. onFinish marks the end of a request, but the early no-user exit calls onLoginResult
     * without onFinish.
     */
    public interface LoginCallback {
        void onLoginResult(boolean success, String errorMsg);

        void onFinish();
    }
}
