/*
 * Reads settings by GET from the improper-boss settings URL; it declares no fields and the reply
 * arrives as a ResponseReplayResponse, while SaveReplayRequest posts to the matching save-reply
 * URL.
 */
package net.bradelia.api;

import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class ResponseReplayRequest extends BaseApiReqeust<ResponseReplayResponse> {

    public ResponseReplayRequest(ResponseCallback<ResponseReplayResponse> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.improperBossSettingsUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
