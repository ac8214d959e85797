/*
 * Fetches the resume list by GET; no parameters are declared, and the resumes come back in
 * ResumeListResponse.resumeList, the same bean type the one-step delivery reply uses.
 */
package net.bradelia.api;

import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 简历列表
 */
public class ResumeListRequest extends BaseApiReqeust<ResumeListResponse> {

    public ResumeListRequest(ResponseCallback<ResumeListResponse> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.geekResumeListUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }

}
