/*
 * Two credit values: selfCredit for the caller and oppositeCredit for the other party.
 */
package net.bradelia.api;

import net.bradelia.base.HttpResponse;

public class BossGetGeekInterviewStatusResponse extends HttpResponse {
    public int selfCredit;
    public int oppositeCredit;
}
