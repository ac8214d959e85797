/*
 * Posts one socialContactId to the social contact delete URL and reports the outcome as a
 * SuccessResponse.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class DeleteSocicalContactRequest extends BaseApiReqeust<SuccessResponse> {

    /**
     * A String, left null if it is never assigned.
     */
    public @Expose
    String socialContactId;

    public DeleteSocicalContactRequest(ResponseCallback<SuccessResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.deleteSocialContactUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
