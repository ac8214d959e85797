/*
 * POSTs basic profile changes to updateUserBaseInfoUrl for either user role. It gets back a
 * UserUpdateBaseInfoResponse that may carry block information.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class UserUpdateBaseInfoRequest extends BaseApiReqeust<UserUpdateBaseInfoResponse> {

    /**
     * Going by the role notes, a geek fills name and a boss fills positionName. Both fields are
     * declared so one class serves either role.
     */
    @Expose
    public String name; // 牛人用

    @Expose
    public String positionName; // 老板用

    public UserUpdateBaseInfoRequest(ResponseCallback<UserUpdateBaseInfoResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.updateUserBaseInfoUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }

}
