/*
 * Pins or unpins a contact by POST: friendId names the contact and isTop carries the choice, with
 * a SetTopContactResponse as the reply.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 设置联系人置顶
 * */
public class SetTopContactRequest extends BaseApiReqeust<SetTopContactResponse> {

    //0 设置为取消置顶   1 设置为置顶
    @Expose
    public String isTop;
    //联系人id
    @Expose
    public String friendId;

    /**
     * isTop is a String, not a number, so callers pass "1" to pin or "0" to unpin.
     */
    public SetTopContactRequest(ResponseCallback<SetTopContactResponse> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.friendTopUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
