/*
 * Combines a banner request and a brand list request into one GET to the batch-run URL, with the
 * joint reply typed as GetF2BrandBatchResponse.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseBatchApiRequest;

/**
 * 一次获取 banner 和公司列表
 */
public class GetF2BrandBatchRequest extends BaseBatchApiRequest<GetF2BrandBatchResponse> {
    /**
     * GetAdvBannerRequest has only a no-argument constructor, so this nested request carries no
     * callback of its own; the batch holds the only callback.
     */
    @Expose
    public GetAdvBannerRequest advBannerRequest;
    @Expose
    public GetBrandListRequest brandListRequest;
    public GetF2BrandBatchRequest(ResponseCallback<GetF2BrandBatchResponse> responseCallback) {
        super(responseCallback);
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
