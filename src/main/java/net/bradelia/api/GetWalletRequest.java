/*
 * A parameterless GET to the get wallet URL, typed to GetWalletResponse. With no callback
 * constructor it uses the base no-argument constructor, and its type serves as walletRequest in
 * GetWalletBatchRequest.
 */
package net.bradelia.api;

import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 查询用户钱包信息
 */
public class GetWalletRequest extends BaseApiReqeust<GetWalletResponse> {

    @Override
    public String getUrl() {
        return ApiUrls.getWalletUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
