/*
 * A POST request to the custom greeting delete URL, answered with SuccessBooleanResponse. The
 * caller sets templateId and candidateId, both longs.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 删除个性化招呼语
 */
public class GreetingDeleteRequest extends BaseApiReqeust<SuccessBooleanResponse> {

    /**
     * 模板技术ID
     */
    @Expose
    public long templateId;

    /**
     * candidateId is a primitive long, so if it is not assigned the request carries 0 rather than
     * leaving it out.
     */
    @Expose
    public long candidateId;

    public GreetingDeleteRequest(ResponseCallback<SuccessBooleanResponse> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.greetingCustomDeleteUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
