package net.bradelia.api;

import net.bradelia.base.HttpResponse;
import java.util.List;
import net.bradelia.api.bean.ServerInterviewDetailBean;

public class GetInterviewScheduleResponse extends HttpResponse {
    public boolean hasMore;
    public List<ServerInterviewDetailBean> interviewList;
}
