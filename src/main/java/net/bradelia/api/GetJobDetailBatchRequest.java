/*
 * Combines a GetJobDetailRequest and a GetChatRemindRequest into one GET to ApiUrls.batchRunUrl,
 * with both results arriving together in a GetJobDetailBatchResponse.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseBatchApiRequest;

public class GetJobDetailBatchRequest extends BaseBatchApiRequest<GetJobDetailBatchResponse> {

    /**
     * Each nested request is built and filled in separately, then assigned here before the batch
     * is sent.
     */
    @Expose
    public GetJobDetailRequest jobDetailRequest;
    @Expose
    public GetChatRemindRequest chatRemindRequest;

    public GetJobDetailBatchRequest(ResponseCallback<GetJobDetailBatchResponse> callback) {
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
