/*
 * Two ServerBlockPage values, page and detail, returned by the tag-based VIP call.
 */
package net.bradelia.api;

import net.bradelia.api.bean.ServerBlockPage;
import net.bradelia.base.HttpResponse;

public class BossVipDetailByTagResponse extends HttpResponse {
    public ServerBlockPage page;
    public ServerBlockPage detail;
}
