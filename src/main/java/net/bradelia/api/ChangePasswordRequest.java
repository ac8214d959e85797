/*
 * Posts the old and new password to the modify-password URL and reports the result as a
 * SuccessResponse.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class ChangePasswordRequest extends BaseApiReqeust<SuccessResponse> {

    public @Expose
    String newPassword;//新密码
    /**
     * Pairs with newPassword; both are plain public Strings that the caller sets before the
     * request is sent.
     */
    public @Expose
    String oldPassword;

    public ChangePasswordRequest(ResponseCallback<SuccessResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.modifyPasswordUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
