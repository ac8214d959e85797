/*
 * A response body with three ServerInteractBean entries, interested, newer and viewed, each null
 * until assigned.
 */
package net.bradelia.api;

import net.bradelia.api.bean.ServerInteractBean;
import net.bradelia.base.HttpResponse;

public class GetTagCountResponse extends HttpResponse {

    public ServerInteractBean interested;
    public ServerInteractBean newer;
    public ServerInteractBean viewed;
}
