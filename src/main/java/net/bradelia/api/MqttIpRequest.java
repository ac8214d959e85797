/*
 * Fetches the IP configuration for the MQTT connection by GET; the request declares no parameters
 * and the result arrives through the constructor's callback as an MqttIpResponse.
 */
package net.bradelia.api;

import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * mqtt链接ip
 */
public class MqttIpRequest extends BaseApiReqeust<MqttIpResponse>{


    public MqttIpRequest(ResponseCallback<MqttIpResponse> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.ipsConfigUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
