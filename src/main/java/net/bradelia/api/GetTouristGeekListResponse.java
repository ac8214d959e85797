package net.bradelia.api;

import net.bradelia.api.bean.ServerGeekCardBean;
import net.bradelia.base.HttpResponse;

import java.util.List;

/** The sample job seekers a visiting boss sees (visitor/recommendExpect), as the boss's list has them. */
public class GetTouristGeekListResponse extends HttpResponse {
    public List<ServerGeekCardBean> geekList;
    public boolean hasMore;
}
