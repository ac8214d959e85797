/*
 * POSTs the messaging account ID held in the weixin field to updateWeixinUrl and returns the
 * answer as a ResultStringResponse through the callback. weixin is the only field the request
 * declares.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class UpdateWeixinRequest extends BaseApiReqeust<ResultStringResponse> {

    @Expose //微信号
    public String weixin;

    public UpdateWeixinRequest(ResponseCallback<ResultStringResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.updateWeixinUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
