/*
 * The four public save methods all forward to update, which builds the save parameters.
 * deleteReply builds its own parameters. Both then call send, which posts, takes any new
 * fastReplyId from the response, copies a successful change into the logged-in user's stored reply
 * list and reports to the listener. Along with the result, the listener gets a type, an
 * auto-select flag and an add flag.
 */
package com.mitera.bradelia.module.contacts.entity.actions;

import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback3;
import com.mitera.bradelia.common.pub.entity.ROLE;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.contacts.entity.NewQuickReplyBean;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.request.QuickReplyEventListener;
import com.mitera.bradelia.request.RequestResult;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.net.result.ApiResult;
import com.zalsara.lbase.util.LText;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Saves (adds or changes) and deletes the user's quick replies on the server. The listener hears
 * the result: type 1002 when the saved reply is to be put into the input (keep editing, mode 2),
 * 1001 when the list only needs a refresh, with the reply as data.
 */
public class QuickReplyRequest {

    /**
     * These four entry points are the same: each passes its arguments to update unchanged.
     */
    public void saveReply(NewQuickReplyBean reply, QuickReplyEventListener listener, boolean modify, int mode) {
        update(reply, listener, modify, mode);
    }

    public void saveReplyKeepEdit(NewQuickReplyBean reply, QuickReplyEventListener listener, boolean modify, int mode) {
        update(reply, listener, modify, mode);
    }

    public void save(NewQuickReplyBean reply, QuickReplyEventListener listener, boolean modify, int mode) {
        update(reply, listener, modify, mode);
    }

    public void addQuickReply(NewQuickReplyBean reply, QuickReplyEventListener listener, boolean modify, int mode) {
        update(reply, listener, modify, mode);
    }

    public void deleteReply(final NewQuickReplyBean reply, final QuickReplyEventListener listener) {
        Params params = new Params();
        params.put("fastReplyId", String.valueOf(reply.fastReplyId));
        // A delete always reports type 1001, with auto-select and add both false.
        send(ApiUrls.fastReplyDeleteUrl, params, reply, listener, 1001, false, false);
    }

    private void update(NewQuickReplyBean reply, QuickReplyEventListener listener, boolean modify, int mode) {
        Params params = new Params();
        // With no id sent, the request counts as an add, and forAdd is then !modify, so it is
        // true.
        if (modify) {
            params.put("fastReplyId", String.valueOf(reply.fastReplyId));
        }
        // A null or empty title goes out as "". The content is sent as it is.
        params.put("title", LText.empty(reply.title) ? "" : reply.title);
        params.put("content", reply.content);
        // Example: mode 2 with modify false gives type 1002, autoSelect true and forAdd true. Mode
        // 1 with modify true gives 1001, false and false.
        send(ApiUrls.fastReplyUpdateUrl, params, reply, listener, mode == 2 ? 1002 : 1001, mode == 2, !modify);
    }

    private void send(final String url, Params params, final NewQuickReplyBean reply, final QuickReplyEventListener listener,
                      final int type, final boolean autoSelect, final boolean forAdd) {
        new Request().post(url, Request.buildParams(url, params), new RequestCallback3() {
            @Override
            protected ApiResult parseResponse(JSONObject json) throws JSONException, AutoLoginException {
                // Runs before onComplete. Any fastReplyId in the response overwrites the reply's
                // id, so an added reply carries its server id into both the stored list and the
                // listener.
                ApiResult result = Request.parseResult(json);
                if (json != null && json.has("fastReplyId")) {
                    reply.fastReplyId = json.optLong("fastReplyId");
                }
                return result;
            }

            @Override
            protected void onComplete(ApiResult result) {
                if (result != null && result.isNotError()) {
                    // Whether this was a delete comes from comparing url with the delete URL,
                    // because send takes no separate flag for it.
                    remember(reply, ApiUrls.fastReplyDeleteUrl.equals(url));
                }
                // The stored list was already updated above, even when no one listens.
                if (listener == null) {
                    return;
                }
                if (result != null && result.isNotError()) {
                    listener.onRequestResult(new RequestResult(0, "", type, reply), autoSelect, forAdd);
                } else {
                    // A null result reports code -1 and an empty message. Every failure passes
                    // null as the data.
                    listener.onRequestResult(new RequestResult(result == null ? -1 : result.message.code,
                            result == null ? "" : result.message.message, type, null), autoSelect, forAdd);
                }
            }

            @Override
            protected void onFailure(Failed failed) {
                if (listener != null) {
                    // A failed request reports -1 with the failure's text and leaves the stored
                    // list as it was.
                    listener.onRequestResult(new RequestResult(-1, failed.error(), type, null), autoSelect, forAdd);
                }
            }
        });
    }

    /**
     * The account's own list, which the quick-reply panel shows, follows what the server kept: a
     * saved reply goes to the top, in place of its older text.
     */
    private static void remember(NewQuickReplyBean reply, boolean delete) {
        // The list for the current role is used: bossInfo for BOSS, geekInfo for any other role.
        // With no logged-in user, or no info for that role, nothing is stored.
        UserBean user = UserManager.getLoginUser();
        boolean boss = UserManager.getUserRole() == ROLE.BOSS;
        if (user == null || (boss ? user.bossInfo : user.geekInfo) == null) {
            return;
        }
        List<NewQuickReplyBean> list = boss ? user.bossInfo.quickReplyList : user.geekInfo.quickReplyList;
        if (list == null) {
            list = new ArrayList<>();
            if (boss) user.bossInfo.quickReplyList = list;
            else user.geekInfo.quickReplyList = list;
        }
        // Runs backwards so removing an entry does not skip the next one. Every entry with the
        // same id goes, duplicates too. For example, ids [5, 3, 5] with reply 5 become [3], then
        // [5, 3] after the add.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).fastReplyId == reply.fastReplyId) list.remove(i);
        }
        if (!delete) list.add(0, reply);
        // Saved again, so the changed list outlasts this request.
        UserManager.saveLoginUser(user);
    }
}
