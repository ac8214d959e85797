/*
 * POSTs to ApiUrls.confirmEduDegreeUrl when the user marks a shown degree check as incorrect, with
 * no body fields and a SuccessResponse reply.
 */
package net.bradelia.api;

import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 学历认证-不正确按钮
 */
public class GeekCheckEduDegreeConfirmRequest extends BaseApiReqeust<SuccessResponse> {
    /**
     * Only passes the callback up; there is no no-argument constructor here.
     */
    public GeekCheckEduDegreeConfirmRequest(ResponseCallback<SuccessResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.confirmEduDegreeUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
