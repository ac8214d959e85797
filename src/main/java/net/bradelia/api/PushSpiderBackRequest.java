/*
 * Posts the outcome of a crawl task back to the server: the task id, a status code, the page's
 * cookie, body and headers, and a base64 flag, answered with a SuccessResponse.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 回传爬虫结果
 */
public class PushSpiderBackRequest extends BaseApiReqeust<SuccessResponse> {
    /**
     * 爬虫任务id
     */
    @Expose
    public String rid;
    /**
     * 爬虫结果状态
     */
    @Expose
    public int status;
    /**
     * 爬虫页面cookie
     */
    @Expose
    public String cookie;
    /**
     * 爬虫页面
     */
    @Expose
    public String body;
    /**
     * 请求头信息
     */
    @Expose
    public String header;
    /**
     * 服务端用来标识爬虫结果的字段，值=1时，后端会对body（爬虫页面）做base64解码
     */
    @Expose
    public int base64;


    /**
     * The caller must keep body and base64 consistent: a Base64-encoded body goes with base64 set
     * to 1, while the int default is 0.
     */
    public PushSpiderBackRequest(ResponseCallback<SuccessResponse> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.spiderResultUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
