/*
 * A POST request to the custom greeting update URL, answered with SuccessBooleanResponse. It sends
 * the template's long id together with the new template text.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 更新个性化招呼语
 */
public class GreetingUpdateRequest extends BaseApiReqeust<SuccessBooleanResponse> {

    /**
     * 模板技术ID
     */
    @Expose
    public long templateId;

    /**
     * 招呼语模板内容
     */
    @Expose
    public String template;

    /**
     * The constructor only forwards the callback, so templateId and template must be assigned
     * before the request goes out.
     */
    public GreetingUpdateRequest(ResponseCallback<SuccessBooleanResponse> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.greetingCustomUpdateUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
