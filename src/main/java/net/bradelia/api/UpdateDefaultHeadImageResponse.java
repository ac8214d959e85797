/*
 * Returns result as a string after the default head image update.
 */
package net.bradelia.api;

import net.bradelia.base.HttpResponse;

public class UpdateDefaultHeadImageResponse extends HttpResponse {
    public String result;
}
