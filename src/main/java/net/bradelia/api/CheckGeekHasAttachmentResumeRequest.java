/*
 * A GET request to the geek mail resume URL that takes no parameters of its own and returns a
 * CheckGeekHasAttachmentResumeResponse; the constructor hands its callback to BaseApiReqeust.
 */
package net.bradelia.api;

import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 查找牛人发送的邮件
 */
public class CheckGeekHasAttachmentResumeRequest extends BaseApiReqeust<CheckGeekHasAttachmentResumeResponse> {

    public CheckGeekHasAttachmentResumeRequest(ResponseCallback<CheckGeekHasAttachmentResumeResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.geekMailResumeUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
