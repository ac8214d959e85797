/*
 * Email upload outcome: an int status and a ServerDialogBean dialog.
 */
package net.bradelia.api;

import net.bradelia.api.bean.ServerDialogBean;
import net.bradelia.base.HttpResponse;

public class UploadViaEmailResultResponse extends HttpResponse {
    public int status;
    public ServerDialogBean dialog;
}
