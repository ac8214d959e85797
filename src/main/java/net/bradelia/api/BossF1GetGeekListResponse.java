package net.bradelia.api;

import net.bradelia.base.HttpResponse;
import java.util.List;
import net.bradelia.api.bean.ServerAdvertiseBean;
import net.bradelia.api.bean.ServerGeekCardBean;
import net.bradelia.api.bean.ServerJobSatisfactionBean;

public class BossF1GetGeekListResponse extends HttpResponse {
    public boolean hasMore;
    public List<ServerAdvertiseBean> listAdList;
    public List<ServerGeekCardBean> geekList;
    public ServerJobSatisfactionBean bossF1Feedback;
}
