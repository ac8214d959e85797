/*
 * Posts a like or dislike of a company: brandId names the company, flag holds the choice and lid
 * is passed along, with a SuccessResponse on completion.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 喜欢或不喜欢公司
 */
public class LikeOrDislikeCompanyRequest extends BaseApiReqeust<SuccessResponse> {
    /**
     * 公司id
     */
    @Expose
    public long brandId;
    /**
     * 标志位,1喜欢,2不喜欢
     */
    @Expose
    public int flag;
    /**
     * 来源id
     */
    @Expose
    public String lid;


    /**
     * flag defaults to 0, which matches neither documented value, so callers set it to 1 or 2
     * before sending.
     */
    public LikeOrDislikeCompanyRequest(ResponseCallback<SuccessResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.geekFocusBrandUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }

}
