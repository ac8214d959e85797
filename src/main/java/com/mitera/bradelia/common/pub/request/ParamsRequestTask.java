/*
 * Base for request tasks: each request() call stores the params and passes the one Request built
 * in the constructor to the subclass's execute.
 */
package com.mitera.bradelia.common.pub.request;

import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback2;
import com.zalsara.lbase.net.Params;

public abstract class ParamsRequestTask implements RequestExecutor {
    private Request request;
    private Params params;
    private RequestCallback2 listener;

    public ParamsRequestTask() {
        request = new Request();
    }

    public void request(Params params, ResultCallback cb, Object object) {
        this.params = params;
        // The listener is cleared on every call, so execute always receives null for it.
        listener = null;
        execute(request, this.params, listener, cb, object);
    }
}
