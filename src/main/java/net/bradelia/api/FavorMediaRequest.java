/*
 * Marks or unmarks a media item as favored for a boss, sent as a GET to ApiUrls.favorMediaUrl with
 * a FavorMediaResponse reply.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class FavorMediaRequest extends BaseApiReqeust<FavorMediaResponse> {
    @Expose public String bossId;
    @Expose public String mediaId;
    /**
     * favor defaults to false when unset, so callers wanting to favor must set it explicitly.
     */
    @Expose public boolean favor;

    public FavorMediaRequest(ResponseCallback<FavorMediaResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.favorMediaUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
