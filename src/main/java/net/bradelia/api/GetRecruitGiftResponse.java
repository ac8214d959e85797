package net.bradelia.api;

import net.bradelia.base.HttpResponse;
import net.bradelia.api.bean.ServerRecruitGiftBean;

public class GetRecruitGiftResponse extends HttpResponse {
    public ServerRecruitGiftBean result;

    public boolean hasData() {
        return result != null;
    }
}
