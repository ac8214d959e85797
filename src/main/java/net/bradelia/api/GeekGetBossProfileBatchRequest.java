/*
 * Fetches a boss's talk items, profile and job list in one GET to ApiUrls.batchRunUrl;
 * GeekGetBossProfileBatchResponse splits the reply by method name.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseBatchApiRequest;

/**
 * 批量获取boss信息
 */
public class GeekGetBossProfileBatchRequest extends BaseBatchApiRequest<GeekGetBossProfileBatchResponse> {
    /**
     * Each exposed sub-request holds one batched method's parameters; the profile and job-list
     * requests have no-argument constructors for building them without callbacks.
     */
    @Expose public GetBossTalkRequest bossTalkRequest;
    @Expose public GeekGetBossProfileRequest profileRequest;
    @Expose public GeekGetBossProfileJobListRequest jobListRequest;

    public GeekGetBossProfileBatchRequest(ResponseCallback<GeekGetBossProfileBatchResponse> callback) {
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
