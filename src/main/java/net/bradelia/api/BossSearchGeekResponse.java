/*
 * A search result given only as a list of friend ids.
 */
package net.bradelia.api;

import net.bradelia.base.HttpResponse;

import java.util.List;

public class BossSearchGeekResponse extends HttpResponse {
    public List<Long> friendIdList;
}
