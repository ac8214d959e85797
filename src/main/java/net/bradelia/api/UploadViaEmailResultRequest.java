/*
 * Uses a GET to uploadResumeViaMailResultUrl to query one mail-based resume upload, identified by
 * emailResumeId, and delivers UploadViaEmailResultResponse to the callback.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class UploadViaEmailResultRequest extends BaseApiReqeust<UploadViaEmailResultResponse> {


    /**
     * Identifier of the mail upload to look up. It is a long that stays 0 until set.
     */
    @Expose
    public long emailResumeId;

    public UploadViaEmailResultRequest(ResponseCallback<UploadViaEmailResultResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.uploadResumeViaMailResultUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
