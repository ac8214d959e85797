/*
 * Posts a name and an introduction to the create-group URL and returns a CreateGroupResponse that
 * carries the new group's info.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 创建群
 */
public class CreateGroupRequest extends BaseApiReqeust<CreateGroupResponse> {

    /**
     * This class sets no defaults, so any field left unset stays null.
     */
    @Expose
    public String introduction;
    @Expose
    public String name;

    public CreateGroupRequest(ResponseCallback<CreateGroupResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.createGroupUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
