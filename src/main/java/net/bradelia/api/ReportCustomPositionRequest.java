/*
 * Posts a position name together with its category code and a search flag to the custom-position
 * URL, receiving a ReportCustomPositionResponse.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * search is 0 by default, which its note reads as no results, so callers must set it when a search
 * did find matches.
 */
public class ReportCustomPositionRequest extends BaseApiReqeust<ReportCustomPositionResponse> {

    /**
     * 职位名称
     */
    @Expose
    public String name;
    /**
     * 0表示没有任何结果
     */
    @Expose
    public int search;

    /**
     * 职位类别code
     */
    @Expose
    public long occurPositionCode;


    public ReportCustomPositionRequest(ResponseCallback<ReportCustomPositionResponse> responseCallback) {
        super(responseCallback);
    }


    @Override
    public String getUrl() {
        return ApiUrls.customPositionUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
