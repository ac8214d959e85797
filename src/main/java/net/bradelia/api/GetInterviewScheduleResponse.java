/*
 * The interview schedule as a page of ServerInterviewDetailBean entries, with hasMore for further
 * pages.
 */
package net.bradelia.api;

import net.bradelia.api.bean.ServerInterviewDetailBean;
import net.bradelia.base.HttpResponse;

import java.util.List;

public class GetInterviewScheduleResponse extends HttpResponse {
    public boolean hasMore;
    public List<ServerInterviewDetailBean> interviewList;
}
