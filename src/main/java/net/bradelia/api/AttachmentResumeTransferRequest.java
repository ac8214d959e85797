/*
 * POSTs forwardEmail and resumeId to ApiUrls.geekMailResumeForwardUrl and expects a
 * SuccessResponse, with no reply type of its own.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;
import com.mitera.bradelia.config.ApiUrls;

import net.bradelia.base.BaseApiReqeust;

/**
 * 把附件简历转发到邮箱
 */
public class AttachmentResumeTransferRequest extends BaseApiReqeust<SuccessResponse> {
    @Expose
    public String forwardEmail;
    @Expose
    public long resumeId;

    /**
     * Takes no callback; the other constructor passes its ResponseCallback to BaseApiReqeust.
     */
    public AttachmentResumeTransferRequest() {
    }

    public AttachmentResumeTransferRequest(ResponseCallback<SuccessResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.geekMailResumeForwardUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
