/*
 * Queries resume quality with a GET that has no parameters; the quality value in the reply drives
 * the helper methods of CheckResumeCompleteResponse.
 */
package net.bradelia.api;

import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 简历完整度检测
 */
public class CheckResumeCompleteRequest extends BaseApiReqeust<CheckResumeCompleteResponse> {

    public CheckResumeCompleteRequest(ResponseCallback<CheckResumeCompleteResponse> callback) {
        super(callback);
    }

    /**
     * Implicitly calls the no-argument BaseApiReqeust constructor, so no callback is supplied
     * here.
     */
    public CheckResumeCompleteRequest() {

    }

    @Override
    public String getUrl() {
        return ApiUrls.geekResumeQualityUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
