/*
 * A GET request to the users by company URL, typed to GetUsersByCompanyResponse. It carries one
 * exposed groupId field.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GetUsersByCompanyRequest extends BaseApiReqeust<GetUsersByCompanyResponse> {

    /**
     * Here groupId is a String, while GroupInfoRequest and the other group requests use long.
     */
    @Expose
    public String groupId;

    public GetUsersByCompanyRequest (ResponseCallback<GetUsersByCompanyResponse> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.usersByCompanyUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
