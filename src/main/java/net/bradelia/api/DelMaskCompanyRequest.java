/*
 * Posts company ids to the mask-removal URL and reports the result as a SuccessResponse.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 取消公司屏蔽
 */
public class DelMaskCompanyRequest extends BaseApiReqeust<SuccessResponse> {

    /**
     * All ids travel in this one String; this class neither splits nor joins them.
     */
    public @Expose
    String comIds;//string	要删除的公司id

    public DelMaskCompanyRequest(ResponseCallback<SuccessResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.delMaskCompanyUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
