/*
 * Batches two sub-requests, a wallet request and a bean bag request, into one GET to the batch run
 * URL through BaseBatchApiRequest. The replies are mapped by key into GetWalletBatchResponse.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseBatchApiRequest;

public class GetWalletBatchRequest extends BaseBatchApiRequest<GetWalletBatchResponse> {
    public GetWalletBatchRequest(ResponseCallback<GetWalletBatchResponse> responseCallback) {
        super(responseCallback);
    }

    /**
     * Both sub-requests are public exposed fields that the caller must assign. They are declared
     * after the constructor, but that order has no effect on their use.
     */
    @Expose
    public GetWalletRequest walletRequest;
    /**
     * beanBagRequest picks the boss or geek URL when getUrl runs. GetWalletBatchResponse has one
     * field for each of those two replies.
     */
    @Expose
    public GetWalletBeanBagRequest beanBagRequest;

    @Override
    public String getUrl() {
        return ApiUrls.batchRunUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
