/*
 * Fetches the custom server configuration by GET from the custom-config URL; it declares no
 * parameters, and the result is handed to the callback as a ServerConfigResponse.
 */
package net.bradelia.api;

import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 获取定制的服务器配置
 */
public class ServerConfigRequest extends BaseApiReqeust<ServerConfigResponse> {

    public ServerConfigRequest(ResponseCallback<ServerConfigResponse> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.customConfigUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
