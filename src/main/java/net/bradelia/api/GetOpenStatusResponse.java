/*
 * Reports one int, openStatus, from the open status call.
 */
package net.bradelia.api;

import net.bradelia.base.HttpResponse;

public class GetOpenStatusResponse extends HttpResponse {
    public int openStatus;
}
