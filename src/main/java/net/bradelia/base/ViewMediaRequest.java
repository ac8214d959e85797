/*
 * POSTs videoId, type, mediaId and bossId to the view-media URL. The reply is read as a
 * ViewMediaResponse.
 */
package net.bradelia.base;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

public class ViewMediaRequest extends BaseApiReqeust<ViewMediaResponse> {

    public ViewMediaRequest(ResponseCallback<ViewMediaResponse> callback) {
        super(callback);
    }

    @Expose
    public String videoId;
    @Expose
    public String type;
    @Expose
    public String mediaId;
    @Expose
    public String bossId;

    @Override
    public String getUrl() {
        return ApiUrls.viewMediaUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
