/*
 * Pages through the boss interaction list by GET to ApiUrls.bossInteractionGeekUrl. It takes tag
 * and page just as BossGetGeekListByTagRequest does, but uses its own URL and reads the reply as
 * BossGetGeekResponse.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;
import com.mitera.bradelia.config.ApiUrls;

import net.bradelia.base.BaseApiReqeust;

/**
 * 老板互动列表
 */
public class BossGetGeekTagRequest extends BaseApiReqeust<BossGetGeekResponse> {
    @Expose
    public int tag;
    @Expose
    public int page;

    public BossGetGeekTagRequest() {
    }

    public BossGetGeekTagRequest(ResponseCallback<BossGetGeekResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.bossInteractionGeekUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
