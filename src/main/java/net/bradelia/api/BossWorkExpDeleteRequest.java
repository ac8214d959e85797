/*
 * Sends a POST to delete one boss work experience entry, identified by workExpId, and reports the
 * outcome as a SuccessResponse.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 删除工作经历
 */
public class BossWorkExpDeleteRequest extends BaseApiReqeust<SuccessResponse> {

    /**
     * Defaults to 0 when not set; nothing in this class checks the value before it is sent.
     */
    public @Expose
    long workExpId;

    public BossWorkExpDeleteRequest(ResponseCallback<SuccessResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.bossDeleteWorkExpUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
