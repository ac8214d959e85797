/*
 * Wraps a single ServerInterviewDetailBean, which Gson reads from the JSON key interviewDetail.
 */
package net.bradelia.api;

import net.bradelia.api.bean.ServerInterviewDetailBean;
import net.bradelia.base.HttpResponse;

public class GetInterviewDetailResponse extends HttpResponse {

    public ServerInterviewDetailBean interviewDetail;
}
