/*
 * A paged GET request to the wallet detail URL, typed to GetWalletDealListResponse. The caller
 * sets page and pageSize on the public fields.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GetWalletDealListRequest extends BaseApiReqeust<GetWalletDealListResponse> {

    /**
     * Both paging values are ints, so an unset value is 0.
     */
    @Expose
    public int page;

    @Expose
    public int pageSize;

    public GetWalletDealListRequest(ResponseCallback<GetWalletDealListResponse> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.walletDetailUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
