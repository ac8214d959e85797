package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;
import com.mitera.bradelia.config.ApiUrls;

import net.bradelia.base.BaseBatchApiRequest;

/**
 * Boss F1 first page: the geek cards and the banner in one batch, answered under
 * boss.recommendExpectV2 and adActivity.get.
 */
public class BossF1GetListBatchRequest extends BaseBatchApiRequest<BossF1GetListBatchResponse> {

    @Expose
    public BossF1GetGeekListRequest geekListRequest;
    @Expose
    public GetAdvBannerRequest bannerRequest;

    public BossF1GetListBatchRequest(ResponseCallback<BossF1GetListBatchResponse> callback) {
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
