/*
 * Builds a GET request to syncMembersUrl that carries one group ID and a list of user IDs. It also
 * holds a static example that fills both fields and hands the request to HttpExecutor.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;
import com.lordera.http.error.ErrorReason;

import net.bradelia.base.BaseApiCallback;
import net.bradelia.base.BaseApiReqeust;

public class SyncGroupMembersRequest extends BaseApiReqeust<SyncGroupMembersResponse> {


    /**
     * Example call. The callback does nothing on success, failure or completion, so it only shows
     * that fields are set before HttpExecutor.execute sends the request.
     */
    public static void test() {
        SyncGroupMembersRequest request = new SyncGroupMembersRequest(new BaseApiCallback<SyncGroupMembersResponse>() {

            @Override
            public void onSuccess(HttpResponse2<SyncGroupMembersResponse> response) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onFailed(ErrorReason error) {

            }
        });
        request.groupId = 1;
        // userIds is one string with the IDs joined by commas, here two of them.
        request.userIds = "123,146";
        HttpExecutor.execute(request);
    }


    @Expose
    public long groupId;

    @Expose
    public String userIds;

    public SyncGroupMembersRequest(ResponseCallback<SyncGroupMembersResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.syncMembersUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }

}
