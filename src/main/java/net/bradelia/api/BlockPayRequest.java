/*
 * POSTs to ApiUrls.blockPayUrl with no fields of its own and expects a BlockPayResponse.
 */
package net.bradelia.api;

import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;
import com.mitera.bradelia.config.ApiUrls;

import net.bradelia.base.BaseApiReqeust;

/**
 * 阻断页付费，参数经 extra_params 传入
 */
public class BlockPayRequest extends BaseApiReqeust<BlockPayResponse> {

    /**
     * Takes no callback; the other constructor passes its ResponseCallback to BaseApiReqeust.
     */
    public BlockPayRequest() {
    }

    public BlockPayRequest(ResponseCallback<BlockPayResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.blockPayUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
