package net.bradelia.api;

import net.bradelia.base.HttpResponse;
import net.bradelia.api.bean.ServerDialogBean;

public class UploadViaEmailResultResponse extends HttpResponse {
    public int status;
    public ServerDialogBean dialog;
}
