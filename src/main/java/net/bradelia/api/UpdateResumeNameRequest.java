/*
 * POSTs a custom display name for one resume to updateResumeNameUrl and reports a SuccessResponse
 * to the callback.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 描述：更新备注名字
 */
public class UpdateResumeNameRequest extends BaseApiReqeust<SuccessResponse> {

    /**
     * Identifies the resume whose remark name changes; customName holds the new name.
     */
    @Expose
    public long resumeId;

    @Expose
    public String customName;

    public UpdateResumeNameRequest(ResponseCallback<SuccessResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.updateResumeNameUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }

}
