/*
 * Posts usage-state data to the log URL as three string fields, data, user_id and kz_c, with a
 * SuccessResponse as the reply.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class ReportRequest extends BaseApiReqeust<SuccessResponse> {

    @Expose
    public String data;
    @Expose
    public String user_id;
    @Expose
    public String kz_c;


    public ReportRequest(ResponseCallback<SuccessResponse> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.logUseStateUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
