/*
 * Posts a greeting template id and its status to the greeting update URL, and returns a
 * ConfigGreetingWordsResponse.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 设置打招呼的状态
 */
public class ConfigGreetingWordsRequest extends BaseApiReqeust<ConfigGreetingWordsResponse> {

    public @Expose
    String templateId;// 打招呼的语言id
    /**
     * A String, so callers pass "1" or "0" as text rather than as numbers, following the note
     * beside it.
     */
    public @Expose
    String status;// 打招呼语可用1，不可用0

    public ConfigGreetingWordsRequest(ResponseCallback<ConfigGreetingWordsResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.greetingUpdateUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
