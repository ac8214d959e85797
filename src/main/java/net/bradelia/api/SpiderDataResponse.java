/*
 * Declares no fields; only the HttpResponse members are present.
 */
package net.bradelia.api;

import net.bradelia.base.HttpResponse;

public class SpiderDataResponse extends HttpResponse {
}
