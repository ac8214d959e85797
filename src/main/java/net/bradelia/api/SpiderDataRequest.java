/*
 * Fetches the pages awaiting a crawl by GET from the crawl-task URL; it declares no parameters,
 * and its counterpart PushSpiderBackRequest posts crawl results to the spider-result URL.
 */
package net.bradelia.api;

import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 获取需要爬虫的页面
 */
public class SpiderDataRequest extends BaseApiReqeust<SpiderDataResponse> {

    public SpiderDataRequest(ResponseCallback<SpiderDataResponse> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.spiderTaskUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
