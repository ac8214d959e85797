/*
 * POSTs isHidden and reason to ApiUrls.geekResumeStatusUpdateUrl and expects a SuccessResponse.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;
import com.mitera.bradelia.config.ApiUrls;

import net.bradelia.base.BaseApiReqeust;

/**
 * 设置附件简历是否隐藏
 */
public class AttachmentResumeVisibilityRequest extends BaseApiReqeust<SuccessResponse> {
    /**
     * An int rather than a boolean; callers choose the values it carries.
     */
    @Expose
    public int isHidden;
    @Expose
    public String reason;

    /**
     * Takes no callback; the other constructor passes one to BaseApiReqeust.
     */
    public AttachmentResumeVisibilityRequest() {
    }

    public AttachmentResumeVisibilityRequest(ResponseCallback<SuccessResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.geekResumeStatusUpdateUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
