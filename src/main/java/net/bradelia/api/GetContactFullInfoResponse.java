/*
 * Holds one friend's full info bean, plus the identity and user id of the reply.
 */
package net.bradelia.api;

import net.bradelia.api.bean.ServerContactFullInfoBean;
import net.bradelia.base.HttpResponse;

public class GetContactFullInfoResponse extends HttpResponse {
    public ServerContactFullInfoBean fullInfo;
    public int identity;
    public long userId;
}
