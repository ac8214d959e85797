/*
 * Empty HttpResponse subclass used as the result type of BossWorkExpUpdateRequest; it adds no
 * fields.
 */
package net.bradelia.api;

import net.bradelia.base.HttpResponse;

public class BossWorkExpUpdateResponse extends HttpResponse {
}
