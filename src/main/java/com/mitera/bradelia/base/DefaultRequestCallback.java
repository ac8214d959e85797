package com.mitera.bradelia.base;

import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.result.ApiResult;

/**
 * A callback for fire-and-forget requests: the reply is read (code 7 still ends the session) and
 * otherwise ignored.
 */
public class DefaultRequestCallback extends RequestCallback3 {

    public static final DefaultRequestCallback callback = new DefaultRequestCallback();

    @Override
    protected void onFailed(Failed failed) {
    }

    @Override
    protected void onComplete(ApiResult result) {
    }
}
