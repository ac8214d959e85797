/*
 * Fetches full info for one friend with a GET to the friend full info URL, keyed by friendId. A
 * static test helper builds the request, sets a fixed id, executes it and logs the JSON of a
 * successful reply.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.zalsara.lbase.util.L;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;
import com.lordera.http.error.ErrorReason;
import com.lordera.util.GsonHolder;

import net.bradelia.base.BaseApiCallback;
import net.bradelia.base.BaseApiReqeust;

public class GetContactFullInfoRequest extends BaseApiReqeust<GetContactFullInfoResponse> {
    @Expose
    public String friendId;

    public GetContactFullInfoRequest(ResponseCallback<GetContactFullInfoResponse> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.friendFullInfoUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }


    /**
     * Debug helper; only onSuccess does anything, so failures and completion pass silently.
     */
    public static void test() {
        GetContactFullInfoRequest request = new GetContactFullInfoRequest(new BaseApiCallback<GetContactFullInfoResponse>() {
            @Override
            public void onSuccess(HttpResponse2<GetContactFullInfoResponse> response) {
                L.d("test", "==============:" + GsonHolder.getGson().toJson(response));
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onFailed(ErrorReason error) {

            }
        });

        // Assigned after construction but before execute, which is the only point where the
        // request is handed off.
        request.friendId = "6454338";

        HttpExecutor.execute(request);
    }

}
