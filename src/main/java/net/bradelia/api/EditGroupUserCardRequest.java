/*
 * Sends a POST to the group card update URL with no fields of its own, so this class adds no card
 * data; it returns a SuccessResponse to the callback passed in.
 */
package net.bradelia.api;

import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 编辑群内用户卡片
 */
public class EditGroupUserCardRequest extends BaseApiReqeust<SuccessResponse> {

    public EditGroupUserCardRequest(ResponseCallback<SuccessResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.updateGroupCardUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
