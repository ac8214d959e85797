package net.bradelia.api;

import net.bradelia.base.HttpResponse;
import net.bradelia.api.bean.ServerDialogBean;

public class VipGuideResponse extends HttpResponse {
    public String detailUrl;
    public ServerDialogBean dialog;
}
