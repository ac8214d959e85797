package net.bradelia.api;

import net.bradelia.base.HttpResponse;
import java.util.List;
import net.bradelia.api.bean.ServerGeekCardBean;

public class BossGetGeekListByTagResponse extends HttpResponse {
    public boolean hasMore;
    public List<ServerGeekCardBean> cardList;
}
