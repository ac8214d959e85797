/*
 * Bundles four sub-requests for the main candidate screen into one GET to ApiUrls.batchRunUrl;
 * GeekF1GetListBatchResponse maps each result back by method name.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseBatchApiRequest;

/**
 * 牛人主界面批量请求
 */
public class GeekF1GetListBatchRequest extends BaseBatchApiRequest<GeekF1GetListBatchResponse>{
    /**
     geek.getResumeQuality
     geek.getRecJobList
     adActivity.get
     zhishuo.geekF1Card
     */
    @Expose public CheckResumeCompleteRequest resumeCompleteRequest;
    /**
     * Each sub-request is an exposed field of its own request type, holding the parameters for one
     * batched method.
     */
    @Expose public GeekF1GetJobListRequest jobListRequest;
    @Expose public GetAdvBannerRequest advBannerRequest;
    /**
     * GeekGetF1BossTalkRequest declares no constructor, so it can only be made without a callback.
     */
    @Expose public GeekGetF1BossTalkRequest bossTalkRequest;

    public GeekF1GetListBatchRequest(ResponseCallback<GeekF1GetListBatchResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.batchRunUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
