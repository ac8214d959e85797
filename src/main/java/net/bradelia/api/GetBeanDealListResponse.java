package net.bradelia.api;

import net.bradelia.base.HttpResponse;
import java.util.List;
import net.bradelia.api.bean.ServerDealBean;

public class GetBeanDealListResponse extends HttpResponse {
    public boolean hasMore;
    public List<ServerDealBean> beanList;
}
