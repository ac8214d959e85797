/*
 * Request that POSTs contactJson to ApiUrls.addOrUpdateSocialContactUrl; its reply,
 * AddOrUpdateSocialContactResponse, carries the resulting contact list.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;
import com.mitera.bradelia.config.ApiUrls;

import net.bradelia.base.BaseApiReqeust;

/**
 * 添加或更新社交联系方式
 */
public class AddOrUpdateSocialContactRequest extends BaseApiReqeust<AddOrUpdateSocialContactResponse> {
    /**
     * A single string, so every contact travels in this one field, formatted by the caller.
     */
    @Expose
    public String contactJson;

    /**
     * Takes no callback; the other constructor passes one to BaseApiReqeust.
     */
    public AddOrUpdateSocialContactRequest() {
    }

    public AddOrUpdateSocialContactRequest(ResponseCallback<AddOrUpdateSocialContactResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.addOrUpdateSocialContactUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
