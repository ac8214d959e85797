/*
 * Two ints, beanStatus and beanCount, from the shared bean call.
 */
package net.bradelia.api;

import net.bradelia.base.HttpResponse;

public class GetSharedBeanResponse extends HttpResponse {
    public int beanStatus;
    public int beanCount;
}
