/*
 * Sends contact actions to the server and mirrors successful results into the local contact store.
 * The actions are fetching chat setting cards, marking or unmarking a contact as unsuitable, and
 * adding or removing a contact from the blacklist. Each public method wraps a BaseApiCallback in a
 * request object, fills the request from the ContactBean and hands it to HttpExecutor.execute. The
 * callback turns ErrorReason into the caller's (code, reason) form. markReject and toggleBlack
 * choose add or remove from the contact's current flag, change that same ContactBean on success
 * and save it through ContactManager.addContact under the current user role. markReject also sends
 * a local broadcast so that other screens can update.
 */
package com.mitera.bradelia.module.contacts.entity.actions;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.ContactManager;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.module.contacts.helper.ChatReceivePresenter;
import com.mitera.bradelia.utils.ReceiverUtils;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.callback.ResponseCallback;

import net.bradelia.api.BlackListAddingRequest;
import net.bradelia.api.BlackListRemovingRequest;
import net.bradelia.api.ChatSettingGeekCardRequest;
import net.bradelia.api.ChatSettingGeekCardResponse;
import net.bradelia.api.ChatSettingJobCardRequest;
import net.bradelia.api.ChatSettingJobCardResponse;
import net.bradelia.api.ContactAntiRejectRequest;
import net.bradelia.api.ContactAntiRejectResponse;
import net.bradelia.api.ContactRejectRequest;
import net.bradelia.api.ContactRejectResponse;
import net.bradelia.api.SuccessResponse;

import net.bradelia.base.BaseApiCallback;

/**
 * 联系人动作管理器，统一处理如下动作
 * 1. 获取用户简历（牛人简历和boss职位）
 * 2. 标记/取消不合适
 * 3. 加入/移除黑名单
 *
 */
public class ContactActionManager {

    /**
     * volatile lets the double-checked getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile ContactActionManager instance;
    private Request apiRequest;

    private ContactActionManager() {
        if (apiRequest == null) {
            apiRequest = new Request();
        }
    }

    /**
     * The first check skips locking once the instance exists. The second check, under the class
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static ContactActionManager getInstance() {
        if (instance == null) {
            synchronized (ContactActionManager.class) {
                if (instance == null) {
                    instance = new ContactActionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Requests the job card for this contact, sending friendId as bossId together with jobId.
     * onSuccess reaches the caller only when the response body is non-null, so an empty body
     * yields only onComplete.
     */
    public void setChatSettingJobCard(final ContactBean contact,
                                      final ContactCallback<ChatSettingJobCardResponse> callback) {
        ChatSettingJobCardRequest request = new ChatSettingJobCardRequest(
                new BaseApiCallback<ChatSettingJobCardResponse>() {
                    @Override
                    public void onSuccess(HttpResponse2<ChatSettingJobCardResponse> data) {
                        if (data.resp != null) {
                            callback.onSuccess(data.resp);
                        }
                    }

                    @Override
                    public void onComplete() {
                        callback.onComplete();
                    }

                    @Override
                    public void onFailed(com.lordera.http.error.ErrorReason error) {
                        callback.onFailed(error.getErrCode(), error.getErrReason());
                    }
                });
        request.bossId = contact.friendId;
        request.jobId = contact.jobId;
        HttpExecutor.execute(request);
    }

    /**
     * The geek-side counterpart of setChatSettingJobCard. friendId goes as geekId and jobIntentId
     * as expectId, with the same rules for null bodies and completion.
     */
    public void setChatSettingGeekCard(final ContactBean contact,
                                       final ContactCallback<ChatSettingGeekCardResponse> callback) {
        ChatSettingGeekCardRequest request = new ChatSettingGeekCardRequest(
                new BaseApiCallback<ChatSettingGeekCardResponse>() {
                    @Override
                    public void onSuccess(HttpResponse2<ChatSettingGeekCardResponse> data) {
                        if (data.resp != null) {
                            callback.onSuccess(data.resp);
                        }
                    }

                    @Override
                    public void onComplete() {
                        callback.onComplete();
                    }

                    @Override
                    public void onFailed(com.lordera.http.error.ErrorReason error) {
                        callback.onFailed(error.getErrCode(), error.getErrReason());
                    }
                });
        request.geekId = contact.friendId;
        request.expectId = contact.jobIntentId;
        HttpExecutor.execute(request);
    }

    /**
     * Toggles the unsuitable mark: an anti-reject request is sent when contact.isReject is already
     * true, otherwise a reject request. SimpleCallback has no onComplete, so a response with a
     * null body reaches the caller not at all. On success the caller receives the same contact
     * object, already changed.
     */
    public void markReject(final ContactBean contact, int pageType, int jobAtciveType,
                           long rejectUid,
                           final SimpleCallback<ContactBean> callback) {
        if (contact.isReject) {
            // 已经添加“不合适”标记，执行取消操作
            ContactAntiRejectRequest request = new ContactAntiRejectRequest(
                    new BaseApiCallback<ContactAntiRejectResponse>() {
                        @Override
                        public void onSuccess(HttpResponse2<ContactAntiRejectResponse> data) {
                            // With a non-null body the contact always ends up unmarked and its
                            // reason cleared, whatever unmark says.
                            if (data.resp != null) {
                                if (data.resp.unmark) {
                                    contact.isReject = false;
                                } else {
                                    contact.isReject = false;
                                }
                                contact.rejectReason = "";

                                // The contact is saved before the toast, the callback and the
                                // broadcast, so listeners that read the store see the new flag.
                                ContactManager.getInstance().addContact(contact, UserManager.getUserRole().get());

                                // The toast wording depends on the role: one message for a boss,
                                // one for a job seeker.
                                if (UserManager.isBoss()) {
                                    T.ss("您已取消对该牛人的不合适标记，系统将继续通知TA对你发出的聊天消息");
                                } else {
                                    T.ss("您已取消对该boss的不感兴趣设置，系统将继续通知TA对你发出的聊天消息");
                                }
                                callback.onSuccess(contact);
                                broadcastRejectChange(App.getAppContext(), contact.isReject, contact
                                        .jobId, contact.jobIntentId);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onFailed(com.lordera.http.error.ErrorReason error) {
                            callback.onFailed(error.getErrCode(), error.getErrReason());
                        }
                    });
            request.markType = 1;
            request.markId = contact.friendId;
            request.pageType = pageType;
            request.jobId = contact.jobId;
            request.expectId = contact.jobIntentId;
            // A null or empty lid is sent as "", so the field is never null.
            request.lid = TextUtils.isEmpty(contact.lid) ? "" : contact.lid;
            HttpExecutor.execute(request);
        } else {
            // 没有添加标注，执行添加标记的动作
            ContactRejectRequest request = new ContactRejectRequest(
                    new BaseApiCallback<ContactRejectResponse>() {
                        @Override
                        public void onSuccess(HttpResponse2<ContactRejectResponse> data) {
                            if (data.resp != null) {
                                // isReject becomes true either way. The server's markTip is kept
                                // as the reason only when mark is true; otherwise the reason is
                                // emptied.
                                if (data.resp.mark) {
                                    contact.isReject = true;
                                    contact.rejectReason = data.resp.markTip;
                                } else {
                                    contact.isReject = true;
                                    contact.rejectReason = "";
                                }

                                // ChatReceivePresenter is told about the rejected friendId before
                                // the contact is saved and listeners are notified.
                                ChatReceivePresenter.onFriendRejected(contact.friendId);

                                ContactManager.getInstance().addContact(contact, UserManager.getUserRole().get());

                                callback.onSuccess(contact);
                                broadcastRejectChange(App.getAppContext(), contact.isReject, contact
                                        .jobId, contact.jobIntentId);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onFailed(com.lordera.http.error.ErrorReason error) {
                            callback.onFailed(error.getErrCode(), error.getErrReason());
                        }
                    });
            request.markId = contact.friendId;
            request.pageType = pageType;
            request.jobId = contact.jobId;
            request.expectId = contact.jobIntentId;
            // The narrowing cast keeps only the low 32 bits, e.g. 4294967297L becomes 1.
            request.markReason = (int) rejectUid;
            request.markType = 1L;
            request.lid = TextUtils.isEmpty(contact.lid) ? "" : contact.lid;
            HttpExecutor.execute(request);
        }
    }

    /**
     * Notifies in-process receivers through a local broadcast. dataBoolean carries the new reject
     * state, dataJobId the jobId, and dataLong the expectId, which callers fill from jobIntentId.
     */
    private static void broadcastRejectChange(Context context, boolean isReject, long jobId, long
            expectId) {
        Intent intent = new Intent();
        intent.setAction(AppConstants.receiverFriendRejectAction);
        intent.putExtra(AppConstants.dataBoolean, isReject);
        intent.putExtra(AppConstants.dataJobId, jobId);
        intent.putExtra(AppConstants.dataLong, expectId);
        ReceiverUtils.sendLocalBroadcast(context, intent);
    }

    /**
     * Removes the contact from the blacklist when isBlack is true, otherwise adds it. The caller
     * is notified only through onComplete. Success flips and saves the flag without calling
     * onSuccess, and a failure shows the server's reason as a toast instead of calling onFailed.
     */
    public void toggleBlack(final ContactBean contact, final ContactCallback<SuccessResponse>
            callback) {
        if (contact.isBlack) {
            // 移出黑名单
            BlackListRemovingRequest request = new BlackListRemovingRequest(
                    new BaseApiCallback<SuccessResponse>() {
                        @Override
                        public void onSuccess(HttpResponse2<SuccessResponse> data) {
                            // Negating rather than assigning false keeps both branches alike; this
                            // branch is entered when isBlack was true at call time.
                            contact.isBlack = !contact.isBlack;

                            ContactManager.getInstance().addContact(contact, UserManager.getUserRole().get());
                        }

                        @Override
                        public void onComplete() {
                            callback.onComplete();
                        }

                        @Override
                        public void onFailed(com.lordera.http.error.ErrorReason error) {
                            T.ss(error.getErrReason());
                        }
                    });
            request.blackUserId = contact.friendId;
            // The current role is sent as identity, the same role under which the contact is saved
            // locally.
            request.identity = UserManager.getUserRole().get();
            HttpExecutor.execute(request);
        } else {
            // 添加黑名单
            BlackListAddingRequest request = new BlackListAddingRequest(
                    new BaseApiCallback<SuccessResponse>() {
                        @Override
                        public void onSuccess(HttpResponse2<SuccessResponse> data) {
                            // Mirrors the removal branch: the flag flips from false to true and is
                            // saved under the current role.
                            contact.isBlack = !contact.isBlack;

                            ContactManager.getInstance().addContact(contact, UserManager.getUserRole().get());
                        }

                        @Override
                        public void onComplete() {
                            callback.onComplete();
                        }

                        @Override
                        public void onFailed(com.lordera.http.error.ErrorReason error) {
                            T.ss(error.getErrReason());
                        }
                    });
            request.blackUserId = contact.friendId;
            request.identity = UserManager.getUserRole().get();
            HttpExecutor.execute(request);
        }
    }
}
