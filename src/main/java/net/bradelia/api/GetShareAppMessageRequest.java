/*
 * A GET request to the share app message URL, typed to GetShareAppMessageResponse. The caller sets
 * its five public string fields after construction, and the constructor hands the callback to the
 * base class.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GetShareAppMessageRequest extends BaseApiReqeust<GetShareAppMessageResponse> {
    /**
     * Every identifier here is a String, while GetSharedBeanRequest uses long, so any field the
     * caller leaves unset stays null rather than 0.
     */
    @Expose
    public String geekId;
    @Expose
    public String securityId;
    @Expose
    public String jobId;
    @Expose
    public String expectId;
    @Expose
    public String sourceType;

    public GetShareAppMessageRequest(ResponseCallback<GetShareAppMessageResponse> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.shareAppMessageUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
