/*
 * A GET request to the group view URL, typed to GroupMaterialResponse. The caller sets groupId
 * after construction.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GroupMaterialRequest extends BaseApiReqeust<GroupMaterialResponse> {

    /**
     * An unassigned groupId stays 0, because it is a primitive long.
     */
    @Expose
    public long groupId;

    public GroupMaterialRequest(ResponseCallback<GroupMaterialResponse> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.groupViewUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
