/*
 * Bundles a GetContactBaseInfoListRequest into one GET to the batch-run URL, with the combined
 * reply typed as GetContactAndGroupBatchResponse.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseBatchApiRequest;

public class GetContactAndGroupBatchRequest extends BaseBatchApiRequest<GetContactAndGroupBatchResponse> {
    /**
     * Nested request carried as an exposed field; GetContactBaseInfoListRequest offers a
     * no-argument constructor for building it without a callback.
     */
    @Expose
    public GetContactBaseInfoListRequest getContactBaseInfoListRequest;

    public GetContactAndGroupBatchRequest(ResponseCallback<GetContactAndGroupBatchResponse> responseCallback) {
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
