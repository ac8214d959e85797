/*
 * A GET request to the recruit gift URL, typed to GetRecruitGiftResponse. It takes no parameters
 * and has no callback constructor, so it is built through the base class's no-argument
 * constructor.
 */
package net.bradelia.api;

import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GetRecruitGiftRequest extends BaseApiReqeust<GetRecruitGiftResponse> {
    @Override
    public String getUrl() {
        return ApiUrls.vipRecruitGiftUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
