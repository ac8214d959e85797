package net.bradelia.api;

import net.bradelia.base.HttpResponse;
import java.util.List;
import net.bradelia.api.bean.ServerJobCardBean;

public class GeekGetJobListByJobTagResponse extends HttpResponse {
    public boolean hasMore;
    public List<ServerJobCardBean> cardList;
}
