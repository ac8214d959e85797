package net.bradelia.api;

import net.bradelia.base.HttpResponse;
import java.util.List;
import net.bradelia.api.bean.ServerCompanyLogBean;

public class GetCompanyLogListResponse extends HttpResponse {
    public boolean hasMore;
    public List<ServerCompanyLogBean> logList;
}
