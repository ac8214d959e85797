/*
 * Reply type for transferring the group admin; it declares no fields.
 */
package net.bradelia.api;

import net.bradelia.base.HttpResponse;

public class GroupAdminTransferResponse extends HttpResponse {
}
