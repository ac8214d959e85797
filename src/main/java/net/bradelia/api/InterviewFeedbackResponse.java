/*
 * Status code and its text; BossInterviewFeedbackRequest reads its reply as this type.
 */
package net.bradelia.api;

import net.bradelia.base.HttpResponse;

public class InterviewFeedbackResponse extends HttpResponse {
    public int status;
    public String statusDesc;
}
