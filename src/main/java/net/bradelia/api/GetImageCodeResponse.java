package net.bradelia.api;

import net.bradelia.base.HttpResponse;

/** The image whose code the next code request carries (GetVerifyCodeRequest.imgCode). */
public class GetImageCodeResponse extends HttpResponse {
    public String imgUrl;
}
