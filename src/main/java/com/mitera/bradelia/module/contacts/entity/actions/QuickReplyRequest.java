package com.mitera.bradelia.module.contacts.entity.actions;

import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback3;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.module.contacts.entity.NewQuickReplyBean;
import com.mitera.bradelia.request.QuickReplyEventListener;
import com.mitera.bradelia.request.RequestResult;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.net.result.ApiResult;
import com.zalsara.lbase.util.LText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves (adds or changes) and deletes the user's quick replies on the server. The listener hears
 * the result: type 1002 when the saved reply is to be put into the input (keep editing, mode 2),
 * 1001 when the list only needs a refresh, with the reply as data.
 */
public class QuickReplyRequest {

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
        send(ApiUrls.fastReplyDeleteUrl, params, reply, listener, 1001, false, false);
    }

    private void update(NewQuickReplyBean reply, QuickReplyEventListener listener, boolean modify, int mode) {
        Params params = new Params();
        if (modify) {
            params.put("fastReplyId", String.valueOf(reply.fastReplyId));
        }
        params.put("title", LText.empty(reply.title) ? "" : reply.title);
        params.put("content", reply.content);
        send(ApiUrls.fastReplyUpdateUrl, params, reply, listener, mode == 2 ? 1002 : 1001, mode == 2, !modify);
    }

    private void send(String url, Params params, final NewQuickReplyBean reply, final QuickReplyEventListener listener,
                      final int type, final boolean autoSelect, final boolean forAdd) {
        new Request().post(url, Request.buildParams(url, params), new RequestCallback3() {
            @Override
            protected ApiResult parseResponse(JSONObject json) throws JSONException, AutoLoginException {
                ApiResult result = Request.parseResult(json);
                if (json != null && json.has("fastReplyId")) {
                    reply.fastReplyId = json.optLong("fastReplyId");
                }
                return result;
            }

            @Override
            protected void onComplete(ApiResult result) {
                if (listener == null) {
                    return;
                }
                if (result != null && result.isNotError()) {
                    listener.onRequestResult(new RequestResult(0, "", type, reply), autoSelect, forAdd);
                } else {
                    listener.onRequestResult(new RequestResult(result == null ? -1 : result.message.code,
                            result == null ? "" : result.message.message, type, null), autoSelect, forAdd);
                }
            }

            @Override
            protected void onFailure(Failed failed) {
                if (listener != null) {
                    listener.onRequestResult(new RequestResult(-1, failed.error(), type, null), autoSelect, forAdd);
                }
            }
        });
    }
}
