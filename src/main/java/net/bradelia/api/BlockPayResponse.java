package net.bradelia.api;

import net.bradelia.base.HttpResponse;
import net.bradelia.api.bean.ServerDialogBean;

public class BlockPayResponse extends HttpResponse {
    public boolean freeExperience;
    public int jobStatus;
    public int remainBeanCount;
    public int price;
    public ServerDialogBean dialog;
}
