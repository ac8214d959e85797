/*
 * Switch reply that adds nothing to HttpResponse.
 */
package net.bradelia.api;

import net.bradelia.base.HttpResponse;

public class GetSwitchResponse extends HttpResponse {
}
