/*
 * Contract for sending a request: execute receives the Request object, its params, a listener, a
 * result callback and a caller-supplied object.
 */
package com.mitera.bradelia.common.pub.request;

import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback2;
import com.zalsara.lbase.net.Params;

/**
 * 发送请求的任务类
 */
public interface RequestExecutor {
    void execute(Request request,
                 Params params,
                 RequestCallback2 listener,
                 ResultCallback cb,
                 Object object);
}
