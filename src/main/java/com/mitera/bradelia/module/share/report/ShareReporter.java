/*
 * Sends a share statistics POST with an integer type and no follow-up. The response is not parsed,
 * completion does nothing and failures are only logged.
 */
package com.mitera.bradelia.module.share.report;

import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback2;
import com.mitera.bradelia.config.ApiUrls;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.util.L;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareReporter {
    public static void reportShare(int shareType){
        // A zero or negative type sends nothing. For example, ShareType.SMS.get() returns 4, which
        // passes this check.
        if(shareType > 0) {
            String api = ApiUrls.shareStatisticsUrl;
            Params params = new Params();
            // The type is sent as a decimal string, so 4 becomes "4".
            params.put("type", shareType +"");
            Request request = new Request();
            request.post(api, Request.buildParams(api, params), new RequestCallback2() {
                @Override
                protected void onFaild(Failed error) {
                    // A null error is skipped and not logged.
                    if(error != null){
                        L.i(error.error());
                    }
                }

                @Override
                protected Object[] onParseByChildThread(JSONObject zpData) throws JSONException, AutoLoginException {
                    // Returns no results because nothing from the reply is used.
                    return null;
                }

                @Override
                protected void onComplete(Object... results) {

                }
            });
        }
    }
}
