/*
 * Holds one page of ServerInterviewDetailBean entries, where hasMore is a boolean here rather than
 * an int flag.
 */
package net.bradelia.api;

import java.util.List;

import net.bradelia.api.bean.ServerInterviewDetailBean;
import net.bradelia.base.HttpResponse;

public class GetInterviewListResponse extends HttpResponse {

    public boolean hasMore;
    public List<ServerInterviewDetailBean> interviewList;
}
