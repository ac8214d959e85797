/*
 * Two counts of geeks shared by mates: newCount and totalCount.
 */
package net.bradelia.api;

import net.bradelia.base.HttpResponse;

public class GetMateShareGeekResponse extends HttpResponse {
    public int newCount;
    public int totalCount;
}
