package net.bradelia.api;

import net.bradelia.base.HttpResponse;
import java.util.List;
import net.bradelia.api.bean.ServerBrandListItemBean;

public class GetBrandListResponse extends HttpResponse {
    public boolean hasMore;
    public List<ServerBrandListItemBean> brandList;
}
