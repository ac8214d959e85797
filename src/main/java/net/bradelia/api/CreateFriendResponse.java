/*
 * No fields of its own; it subclasses HttpResponse only to type the reply.
 */
package net.bradelia.api;

import net.bradelia.base.HttpResponse;

public class CreateFriendResponse extends HttpResponse {
}
