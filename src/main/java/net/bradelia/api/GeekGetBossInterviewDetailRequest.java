/*
 * GETs one interview's detail by interviewId from ApiUrls.geekInterviewDetailUrl, using the shared
 * GetInterviewDetailResponse type rather than a class of its own.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GeekGetBossInterviewDetailRequest extends BaseApiReqeust<GetInterviewDetailResponse> {
    /**
     * A long that defaults to 0 when unset; nothing here rejects that.
     */
    @Expose public long interviewId;

    public GeekGetBossInterviewDetailRequest(ResponseCallback<GetInterviewDetailResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.geekInterviewDetailUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
