/*
 * A single boolean, success, returned by the media favor call.
 */
package net.bradelia.api;

import net.bradelia.base.HttpResponse;

public class FavorMediaResponse extends HttpResponse {
    public boolean success;
}
