/*
 * Friend status reply that declares no fields of its own.
 */
package net.bradelia.api;

import net.bradelia.base.HttpResponse;

public class GetFriendStatusResponse extends HttpResponse {
}
