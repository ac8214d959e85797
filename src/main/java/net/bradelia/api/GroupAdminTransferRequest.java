/*
 * A POST request to the transfer group URL, typed to GroupAdminTransferResponse. The caller sets
 * groupId and userId, both longs.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GroupAdminTransferRequest extends BaseApiReqeust<GroupAdminTransferResponse> {

    @Expose
    public long groupId;

    /**
     * Like groupId, userId is a primitive long, so an unset value is 0.
     */
    @Expose
    public long userId;

    public GroupAdminTransferRequest(ResponseCallback<GroupAdminTransferResponse> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.transferGroupUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }

}
