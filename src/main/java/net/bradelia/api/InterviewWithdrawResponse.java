/*
 * Status and statusDesc, the same pair the cancel and feedback replies carry.
 */
package net.bradelia.api;

import net.bradelia.base.HttpResponse;

public class InterviewWithdrawResponse extends HttpResponse {
    public int status;
    public String statusDesc;
}
