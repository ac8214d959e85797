/*
 * Fetches one page of geek cards for an int tag by GET to ApiUrls.geekTagBossGetGeekUrl, with page
 * choosing the page. BossGetGeekListByTagResponse.hasMore tells the caller whether more pages
 * follow. Unset fields stay 0.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;
import com.mitera.bradelia.config.ApiUrls;

import net.bradelia.base.BaseApiReqeust;

/**
 * 老板按标签获取牛人列表（4 感兴趣，5 沟通中）
 */
public class BossGetGeekListByTagRequest extends BaseApiReqeust<BossGetGeekListByTagResponse> {
    @Expose
    public int tag;
    @Expose
    public int page;

    public BossGetGeekListByTagRequest() {
    }

    public BossGetGeekListByTagRequest(ResponseCallback<BossGetGeekListByTagResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.geekTagBossGetGeekUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
