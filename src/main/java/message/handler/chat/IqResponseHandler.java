/*
 * Routes the reply to an IQ query, carried on a ChatBean, to the handler for its query path,
 * passing along the accompanying chatBeans. syncAll batches go to ChatMessageHandler or
 * ChatMessageProcessor by domain, history and share pages go to the history transfer, and
 * suggestion replies are parsed and sent to ChatNLPTransfer.
 */
package message.handler.chat;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.mitera.bradelia.data.db.entry.NLPSuggestBean;
import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.contacts.protocol.TransferManager;
import com.mitera.bradelia.module.contacts.service.nlp.ChatNLPTransfer;
import com.zalsara.lbase.util.LText;
import com.lordera.util.GsonHolder;

import java.util.List;
import java.util.Map;

public class IqResponseHandler {
    private ChatMessageHandler syncHandler;
    private ChatMessageProcessor messageProcessor;

    public IqResponseHandler(ChatMessageHandler syncHandler, ChatMessageProcessor messageProcessor) {
        this.syncHandler = syncHandler;
        this.messageProcessor = messageProcessor;
    }

    public void handleIqResponse(int domain, ChatBean bean, List<ChatBean> chatBeans, long myUserId, int myRole) {
            // Replies with no iqResponse or an empty query are ignored.
            if (bean.iqResponse == null || TextUtils.isEmpty(bean.iqResponse.query)) {
                return;
            }
            final Map<String, String> results = bean.iqResponse.results;
            final String query = bean.iqResponse.query;
            // Domains 0 and 1 take the normal routes. On any other domain, only syncAll is handled, by
            // passing chatBeans straight to ChatMessageProcessor. Other queries are dropped.
            if (domain == 0 || domain == 1) {
                if (TextUtils.equals(query, "/message/syncAll")) {
                    syncHandler.handleMessages(chatBeans, myUserId, myRole);
                } else if (TextUtils.equals(query, "/message/history")
                        || TextUtils.equals(query, "/message/share")) {
                    // has_next equal to 1 tells history observers that more pages follow; the
                    // reply's id lets them match it to their request.
                    final int hasNext = LText.getInt(results.get("has_next"));
                    TransferManager.getInstance()
                            .getChatHistoryTransfer()
                            .notifyObservers(bean.iqResponse.id, hasNext == 1, chatBeans);
                } else if (TextUtils.equals(query, "/message/suggest")) {
                    final long msgId = LText.getLong(results.get("msg_id"));
                    final String suggestsJson = results.get("suggestions");
                    // suggestions holds a JSON array; when it is empty, no observer is notified.
                    if (!LText.empty(suggestsJson)) {
                        // The anonymous TypeToken subclass keeps the List element type so Gson
                        // builds NLPSuggestBean items instead of generic maps.
                        TypeToken<List<NLPSuggestBean>> typeToken = new TypeToken<List<NLPSuggestBean>>() {};
                        List<NLPSuggestBean> suggestBeans = GsonHolder.getGson().fromJson(suggestsJson, typeToken.getType());
                        ChatNLPTransfer.getInstance().notifyObservers(suggestBeans, msgId);
                    }
                }
            } else {
                if (TextUtils.equals(query, "/message/syncAll")) {
                    messageProcessor.processChatMessages(chatBeans, myUserId, myRole);
                }
            }

    }
}
