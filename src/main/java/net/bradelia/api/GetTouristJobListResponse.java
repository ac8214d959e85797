package net.bradelia.api;

import net.bradelia.api.bean.ServerJobCardBean;
import net.bradelia.base.HttpResponse;

import java.util.List;

/** The sample jobs a visitor sees (visitor/recommendJob), as the geek's recommended list has them. */
public class GetTouristJobListResponse extends HttpResponse {
    public List<ServerJobCardBean> jobList;
    public boolean hasMore;
}
