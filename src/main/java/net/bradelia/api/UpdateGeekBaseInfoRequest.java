/*
 * POSTs to geekUpdateBaseInfoUrl and hands the parsed UpdateGeekBaseInfoResponse to the callback.
 * Unlike its siblings, it declares no @Expose fields of its own.
 */
package net.bradelia.api;

import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class UpdateGeekBaseInfoRequest extends BaseApiReqeust<UpdateGeekBaseInfoResponse> {

    public UpdateGeekBaseInfoRequest(ResponseCallback<UpdateGeekBaseInfoResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.geekUpdateBaseInfoUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }

}
