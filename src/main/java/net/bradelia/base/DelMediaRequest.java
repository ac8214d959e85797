/*
 * Request to delete a media item. It sends the exposed videoId and mediaId with GET to the
 * delete-media URL and expects a DelMediaResponse.
 */
package net.bradelia.base;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

public class DelMediaRequest extends BaseApiReqeust<DelMediaResponse> {

    public DelMediaRequest(ResponseCallback<DelMediaResponse> callback) {
        super(callback);
    }

    @Expose
    public String videoId;
    @Expose
    public String mediaId;

    @Override
    public String getUrl() {
        return ApiUrls.delMediaUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
