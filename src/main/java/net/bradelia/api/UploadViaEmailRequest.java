/*
 * POSTs an email address to uploadResumeViaMailUrl to start a resume upload by mail. The
 * UploadViaEmailResponse comes back through the callback.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class UploadViaEmailRequest extends BaseApiReqeust<UploadViaEmailResponse> {


    /**
     * The only value sent; set it before the request is executed.
     */
    @Expose
    public String email;

    public UploadViaEmailRequest(ResponseCallback<UploadViaEmailResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.uploadResumeViaMailUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
