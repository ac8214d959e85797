/*
 * VIP guide reply: a detailUrl string and a ServerDialogBean dialog.
 */
package net.bradelia.api;

import net.bradelia.api.bean.ServerDialogBean;
import net.bradelia.base.HttpResponse;

public class VipGuideResponse extends HttpResponse {
    public String detailUrl;
    public ServerDialogBean dialog;
}
