/*
 * A status code, its text, and a cancelCutoffTime long for the interview.
 */
package net.bradelia.api;

import net.bradelia.base.HttpResponse;

public class InterviewAcceptOrRejectResponse extends HttpResponse {
    public int status;
    public String statusDesc;
    public long cancelCutoffTime;
}
