/*
 * Defines a parameterless GET request to ApiUrls.greetingGetUrl, typed so that its callback
 * receives a GetGreetingWordsResponse.
 */
package net.bradelia.api;

import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GetGreetingWordsRequest extends BaseApiReqeust<GetGreetingWordsResponse> {

    public GetGreetingWordsRequest(ResponseCallback<GetGreetingWordsResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.greetingGetUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
