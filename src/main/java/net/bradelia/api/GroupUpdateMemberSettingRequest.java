/*
 * A POST request to the update member setting URL, typed to GroupUpdateMemberSettingReponse. The
 * constructor only forwards the callback.
 */
package net.bradelia.api;

import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * This class declares no exposed fields of its own.
 */
public class GroupUpdateMemberSettingRequest extends BaseApiReqeust<GroupUpdateMemberSettingReponse> {

    public GroupUpdateMemberSettingRequest(ResponseCallback<GroupUpdateMemberSettingReponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.updateMemberSettingUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
