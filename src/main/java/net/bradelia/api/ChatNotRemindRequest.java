/*
 * Posts a no-more-remind setting for chat with a single remindType flag and expects a
 * SuccessBooleanResponse.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class ChatNotRemindRequest extends BaseApiReqeust<SuccessBooleanResponse> {

    /**
     * A long meant to carry 1 or 0 as the note beside it says; nothing here limits it to those
     * values, and 0 is the default.
     */
    public @Expose
    long remindType;//消息前是否有红点，如果有，传递1，否则传递0

    public ChatNotRemindRequest(ResponseCallback<SuccessBooleanResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.noMoreChatRemindUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
