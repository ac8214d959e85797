/*
 * POSTs to updateGroupInfoUrl and passes the parsed UpdateGroupChatInfoResponse to the callback.
 * It declares no fields, so the constructor and the two overrides are its whole behavior.
 */
package net.bradelia.api;

import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class UpdateGroupChatInfoRequest extends BaseApiReqeust<UpdateGroupChatInfoResponse> {

    public UpdateGroupChatInfoRequest(ResponseCallback<UpdateGroupChatInfoResponse> callback) {
        super(callback);
    }


    @Override
    public String getUrl() {
        return ApiUrls.updateGroupInfoUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
