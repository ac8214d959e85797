/*
 * GET request to ApiUrls.resumeCanPreviewUrl with url and fileSize;
 * AttachmentResumeCheckingResponse tells whether preview is allowed and where to jump.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;
import com.mitera.bradelia.config.ApiUrls;

import net.bradelia.base.BaseApiReqeust;

/**
 * 检查附件简历能否预览
 */
public class AttachmentResumeCheckingRequest extends BaseApiReqeust<AttachmentResumeCheckingResponse> {
    @Expose
    public String url;
    /**
     * A long, so sizes beyond Integer.MAX_VALUE bytes still fit.
     */
    @Expose
    public long fileSize;

    /**
     * Takes no callback; the other constructor passes one to BaseApiReqeust.
     */
    public AttachmentResumeCheckingRequest() {
    }

    public AttachmentResumeCheckingRequest(ResponseCallback<AttachmentResumeCheckingResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.resumeCanPreviewUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
