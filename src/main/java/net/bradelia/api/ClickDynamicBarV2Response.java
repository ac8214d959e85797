/*
 * Declares nothing, so it carries only the fields of HttpResponse.
 */
package net.bradelia.api;

import net.bradelia.base.HttpResponse;

public class ClickDynamicBarV2Response extends HttpResponse {
}
