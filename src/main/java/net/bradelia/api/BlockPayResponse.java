/*
 * Reply to BlockPayRequest: the free-experience flag, job status, bean balance, price and a
 * ServerDialogBean.
 */
package net.bradelia.api;

import net.bradelia.api.bean.ServerDialogBean;
import net.bradelia.base.HttpResponse;

public class BlockPayResponse extends HttpResponse {
    public boolean freeExperience;
    public int jobStatus;
    public int remainBeanCount;
    public int price;
    public ServerDialogBean dialog;
}
