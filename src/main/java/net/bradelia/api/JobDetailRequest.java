/*
 * Query parameters for fetching one job's details by GET into a JobDetailResponse; no constructor
 * is declared, so the implicit one calls BaseApiReqeust's no-arg constructor and no callback is
 * supplied here.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 职位详情
 */
public class JobDetailRequest extends BaseApiReqeust<JobDetailResponse> {
    /**
     * 职位id
     */
    @Expose
    public long jobId;

    @Expose
    public long expectId;
    /**
     * 来源id
     */
    @Expose
    public String lid;
    
    @Override
    public String getUrl() {
        return ApiUrls.jobDetailUrl;
    }
    
    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
    
}
