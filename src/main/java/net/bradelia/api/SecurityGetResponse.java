/*
 * Returns one string, securityUrl, from the security get call.
 */
package net.bradelia.api;

import net.bradelia.base.HttpResponse;

public class SecurityGetResponse extends HttpResponse {
    public String securityUrl;
}
