/*
 * Gets a count for the tag named by tagName with a GET to ApiUrls.bossInteractionInfoUrl. Unlike
 * the list requests, the tag here is a String, not an int, and the reply is GetTagCountResponse.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;
import com.mitera.bradelia.config.ApiUrls;

import net.bradelia.base.BaseApiReqeust;

/**
 * 老板互动数量
 */
public class BossGetTagCountRequest extends BaseApiReqeust<GetTagCountResponse> {
    @Expose
    public String tagName;

    public BossGetTagCountRequest() {
    }

    public BossGetTagCountRequest(ResponseCallback<GetTagCountResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.bossInteractionInfoUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
