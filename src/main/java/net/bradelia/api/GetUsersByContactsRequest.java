/*
 * A GET request to the users by contacts URL, typed to GetUsersByContactsResponse. It carries a
 * String groupId and the contact phone numbers.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GetUsersByContactsRequest extends BaseApiReqeust<GetUsersByContactsResponse> {

    /**
     * mobiles, declared just below, is a single String. This class does no joining, splitting or
     * checking of the numbers.
     */
    @Expose
    public String groupId;

    /**
     * 通讯录内的手机号
     */
    @Expose
    public String mobiles;

    public GetUsersByContactsRequest (ResponseCallback<GetUsersByContactsResponse> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.usersByContactsUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
