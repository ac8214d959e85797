package net.bradelia.api;

import net.bradelia.base.HttpResponse;
import java.util.List;
import net.bradelia.api.bean.ServerHotWordBean;

public class GeekHotWordSearchResponse extends HttpResponse {
    public List<ServerHotWordBean> hotSearchList;
}
