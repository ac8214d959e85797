/*
 * Request that POSTs comIds to ApiUrls.addMaskCompanyUrl and expects an AddMaskCompanyResponse.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;
import com.mitera.bradelia.config.ApiUrls;

import net.bradelia.base.BaseApiReqeust;

/**
 * 添加屏蔽公司
 */
public class AddMaskCompanyRequest extends BaseApiReqeust<AddMaskCompanyResponse> {
    @Expose
    public String comIds;

    /**
     * Takes no callback; the other constructor passes its callback to BaseApiReqeust.
     */
    public AddMaskCompanyRequest() {
    }

    public AddMaskCompanyRequest(ResponseCallback<AddMaskCompanyResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.addMaskCompanyUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
