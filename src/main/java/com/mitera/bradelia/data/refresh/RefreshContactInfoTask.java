/*
 * Refreshes one locally stored contact from the server. It stops if the given role differs from
 * the current one or if no local contact exists for that id and role. Otherwise it requests the
 * contact's full info, copies the response into the local bean, and saves it under the role
 * checked at the start. onComplete then notifies contact observers and broadcasts an update for
 * the id; onFailed does nothing.
 */
package com.mitera.bradelia.data.refresh;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.data.account.ContactManager;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.module.contacts.protocol.TransferManager;
import com.zalsara.lbase.util.L;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import net.bradelia.api.GetContactFullInfoRequest;
import net.bradelia.api.GetContactFullInfoResponse;
import net.bradelia.base.BaseApiCallback;

/**
 * 收到服务器消息，刷新数据库中好友信息任务
 * <br/>
 */
public class RefreshContactInfoTask implements Runnable {
    private long contactId;
    private int role;

    public RefreshContactInfoTask(long contactId, int role) {
        this.contactId = contactId;
        this.role = role;
    }

    @Override
    public void run() {
        // Read once, so the callbacks below use this role even if the user switches role before
        // the response arrives.
        int currentRole = UserManager.getUserRole().get();
        if (currentRole != role) {
            L.d("RefreshContactInfoTask", "接收到与现在信息不符的数据同步消息，不允许继续执行");
            return;
        }

        // The bean found here is the one the success callback later changes in place.
        final ContactBean contact = ContactManager.getInstance().getContact(contactId, currentRole);
        if (contact == null) {
            L.d("RefreshContactInfoTask", "本地当前无此好友，不允许继续执行");
            return;
        }

        GetContactFullInfoRequest request = new GetContactFullInfoRequest(new BaseApiCallback<GetContactFullInfoResponse>() {
            @Override
            public void onSuccess(HttpResponse2<GetContactFullInfoResponse> response) {
                // A response without data or fullInfo leaves the local contact unchanged.
                if (response.data == null || response.data.fullInfo == null) {
                    return;
                }
                contact.fromServerContactFullInfoBean(response.data.fullInfo, response.data.userId, response.data.identity);
                // Saves under currentRole, the role checked above, not whatever role is current
                // when the response arrives.
                ContactManager.getInstance().updateRole(contact, currentRole);

            }

            @Override
            public void onComplete() {
                //通知观察者并广播好友信息更新
                TransferManager.getInstance().getContactTransfer().notifyObservers();
                // Sends the update for the id the task was built with.
                ContactManager.sendContactUpdate(App.getAppContext(), contactId);
            }

            @Override
            public void onFailed(ErrorReason reason) {
            }
        });
        // Set after the callback is attached and before execute, sent as the id in string form.
        request.friendId = String.valueOf(contactId);
        HttpExecutor.execute(request);
    }
}
