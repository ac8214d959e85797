/*
 * Empty subclass that serves as the share timeline call's reply type.
 */
package net.bradelia.api;

import net.bradelia.base.HttpResponse;

public class GetShareTimelineResponse extends HttpResponse {
}
