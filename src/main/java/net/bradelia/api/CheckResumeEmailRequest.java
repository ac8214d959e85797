/*
 * Posts an email address to the boss resume-email check URL and returns a
 * CheckResumeEmailResponse.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 校验简历附件邮箱
 */
public class CheckResumeEmailRequest extends BaseApiReqeust<CheckResumeEmailResponse> {

    /**
     * The address is kept exactly as the caller sets it; this class does no format check.
     */
    public @Expose
    String email;//String	要邮寄简历的邮箱

    public CheckResumeEmailRequest(ResponseCallback<CheckResumeEmailResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.bossCheckResumeEmailUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
