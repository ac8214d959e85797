/*
 * Fetches base info for a set of friends with a GET to the friend base info list URL, sending
 * their ids as one string. It can run alone with a callback or sit callback-free inside
 * GetContactAndGroupBatchRequest.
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

public class GetContactBaseInfoListRequest extends BaseApiReqeust<GetContactBaseInfoListResponse> {
    /**
     * All ids go in this single String field, and this class does not check its format.
     */
    @Expose
    public String friendIds;

    public GetContactBaseInfoListRequest() {
    }

    public GetContactBaseInfoListRequest(ResponseCallback<GetContactBaseInfoListResponse> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.friendBaseInfoListUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }


    /**
     * Debug helper that executes at once without setting friendIds, so that field stays null. Only
     * success is handled, by logging the serialized response; failure and completion do nothing.
     */
    public static void test() {
        GetContactBaseInfoListRequest request = new GetContactBaseInfoListRequest(new BaseApiCallback<GetContactBaseInfoListResponse>() {
            @Override
            public void onSuccess(HttpResponse2<GetContactBaseInfoListResponse> response) {
                L.d("test", "==============:" + GsonHolder.getGson().toJson(response));
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onFailed(ErrorReason error) {

            }
        });

        HttpExecutor.execute(request);
    }

}
