/*
 * A keyword match-list GET whose endpoint is chosen by the caller: the constructor stores the
 * given URL, getUrl returns it, and query carries the keyword.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 请求匹配列表
 * */

public class QueryMatchListRequest extends BaseApiReqeust<QueryMatchListResponse> {
    public String url;

    /**
     * 关键字
     */
    @Expose
    public String query;

    public QueryMatchListRequest(String url, ResponseCallback<QueryMatchListResponse> responseCallback) {
        super(responseCallback);
        this.url = url;
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
