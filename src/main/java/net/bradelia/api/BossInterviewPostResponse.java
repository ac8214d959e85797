/*
 * Answer to an invite: the new interviewId plus a numeric status and its text.
 */
package net.bradelia.api;

import net.bradelia.base.HttpResponse;

public class BossInterviewPostResponse extends HttpResponse {
    public long interviewId;
    public int status;
    public String statusDesc;
}
