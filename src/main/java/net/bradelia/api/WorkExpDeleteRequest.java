/*
 * POSTs the ID of one work-experience entry to geekDeleteWorkExpUrl to remove it, and reports a
 * SuccessResponse to the callback.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class WorkExpDeleteRequest extends BaseApiReqeust<SuccessResponse> {

    /**
     * Must be set before the request runs; it defaults to 0.
     */
    @Expose
    public long workId;

    public WorkExpDeleteRequest(ResponseCallback<SuccessResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.geekDeleteWorkExpUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
