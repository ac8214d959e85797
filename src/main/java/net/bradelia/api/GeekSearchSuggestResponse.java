package net.bradelia.api;

import net.bradelia.base.HttpResponse;
import java.util.List;
import net.bradelia.api.bean.ServerHlShotDescBean;

public class GeekSearchSuggestResponse extends HttpResponse {
    public List<ServerHlShotDescBean> itemList;
}
